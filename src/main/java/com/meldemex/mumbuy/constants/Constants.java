/*
 * Holds app-wide static settings: the shared HTTP client and base address that fragments join with
 * endpoint names, device fields, storage key names, and request codes matched in onActivityResult.
 */
package com.meldemex.mumbuy.constants;

import com.loopj.android.http.AsyncHttpClient;

public class Constants {

    public static String APPLICATIONNAME = "shopapp";
    public static String MD5String = "YOUR_MD5_SALT";
    public static String OS = "Android";

    public static String AppVersion = "1.0.5";

    public static String APKURL = "http://static.shopapp.example/mumbuy/1.0.6/mumbuy.apk";

    public static String DATA_PORT = "http://api.shopapp.example/";

    /**
     * A single client instance that the fragments reuse for their requests.
     */
    public static AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * These get no initial value here: the strings stay null and Height stays 0 until something
     * assigns them.
     */
    public static String DeviceType;
    public static String IDFA;
    public static String Mac;
    public static int Height;

    public static String DOWNLOAD_PORT1 = "http://img1.images.example/120_120/";

    public static String News = "news_num";
    public static String Speak = "speak_num";
    public static String Favorite = "favorite_num";
    public static String Nums = "nums";

    public static String Main = "main_nums";

    public static String FirstPage = "public static ";

    public static String isHot = "isHot";

    public static final String SearchWords = "SearchWords";

    /**
     * Request codes compared against requestCode in onActivityResult; FavoritesFragment handles
     * MainFavoritesCode (11).
     */
    public static final int SearchCode = 30;

    public static final int SpecialCode = 20;

    public static final int ArticleCode = 40;

    public static final int AritcleDetailCode = 41;

    public static final int MainPLACode = 10;

    public static final int MainFavoritesCode = 11;

    public static final int UserCode = 60;

    public static final int SwitchAgeCode = 50;

    public static final int FavoritesCode = 70;

    public static final int ChildrenCode = 80;


}
