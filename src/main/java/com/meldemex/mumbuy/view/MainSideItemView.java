/*
 * Builds the app's side drawer. It shows either third-party login buttons or the stored user's
 * name and avatar, a badge with the news count, and entries that open screens or switch the main
 * fragment. InData sizes a filler line so the drawer reaches the screen height, then calls
 * JudgeUser and setNumber and registers for events, so later LoginEvent and MessageEvent refresh
 * the same views. A login click records ThirdPartyType and hands this view to LoginTool;
 * handleMessage gets the platform result and saves name and icon, then dispose packs them with an
 * auth header for ThirdPartyLogin, which posts them and stores the returned user id. Preferences
 * accessed through tool hold the login state between these steps.
 */
package com.meldemex.mumbuy.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.ChildrenMoreActivity;
import com.meldemex.mumbuy.ClassifyActivity;
import com.meldemex.mumbuy.FavoritesActivity;
import com.meldemex.mumbuy.MainActivity;
import com.meldemex.mumbuy.NewsActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.SettingActivity;
import com.meldemex.mumbuy.SuggestionsActivity;
import com.meldemex.mumbuy.SwitchAgeActivity;
import com.meldemex.mumbuy.TaoBaoActivity;
import com.meldemex.mumbuy.UserActivity;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.event.LoginEvent;
import com.meldemex.mumbuy.event.MessageEvent;
import com.meldemex.mumbuy.fragment.LadybroFragment;
import com.meldemex.mumbuy.fragment.MainFragment;
import com.meldemex.mumbuy.info.AuthHeaderInfo;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.EditLoginInfo;
import com.meldemex.mumbuy.info.LoginUserInfo;
import com.meldemex.mumbuy.listener.MyAnimateFirstDisplayListener;
import com.meldemex.mumbuy.tool.LoginTool;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * The activity, tool, findViewById and the click and start-activity helpers used below come from
 * BaseContent; implementing Handler.Callback is what lets LoginTool hand the authorization result
 * back through handleMessage.
 */
public class MainSideItemView extends BaseContent implements Handler.Callback {
    /**
     * Same object as activity, cast in findID; it is used for fragment switching and for closing
     * the drawer after every click.
     */
    private MainActivity mMain;
    private Intent intent;

    private LinearLayout side_layout, login_layout, user_layout;
    private LinearLayout main_layout,

    ladybro_layout, favorites_layout, children_layout, classify_layout, switchage_layout, news_layout, setting_layout, suggestions_layout;
    private TextView user_name, main_number, ladybro_number,

    favorites_number, news_number, taobao_order, taobao_car, taobao_Logistics;
    private TextView side_line;
    private ImageView user_image, ladybro_img, weixin, sina, qq;
    private RelativeLayout ladybro_img_layout; // 大秀台图片区域


    /**
     * Cleared only once both the measured drawer height and Constants.Height are positive, so the
     * filler line is sized a single time.
     */
    private boolean isFrist = true; // 第一次打开时，先读取侧边栏高度
    private MyAnimateFirstDisplayListener listener; // 动画显示
    /**
     * Created only in JudgeUser when no user id is stored, which is also the only state in which
     * the login buttons are visible.
     */
    private LoginTool mLoginTool;
    /**
     * Set by the clicked login button before GetValue and read later in dispose, so it must hold
     * until the platform result arrives.
     */
    private String ThirdPartyType; // 第三方类型标识
    /**
     * Request body built by dispose and serialized to JSON by ThirdPartyLogin.
     */
    private EditLoginInfo mEditLoginInfo;

    public MainSideItemView(BaseActivity activity) {
        super(activity, R.layout.view_main_side_item);
    }

    @Override
    public void findID() {
        // The cast ties this view to MainActivity; hosting it in any other activity throws
        // ClassCastException here.
        mMain = (MainActivity) activity;
        side_layout = (LinearLayout) findViewById(R.id.side_layout);
        login_layout = (LinearLayout) findViewById(R.id.login_layout);
        user_name = (TextView) findViewById(R.id.user_name);
        user_image = (ImageView) findViewById(R.id.user_image);
        user_layout = (LinearLayout) findViewById(R.id.user_layout);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        main_number = (TextView) findViewById(R.id.main_number);
        ladybro_layout = (LinearLayout) findViewById(R.id.ladybro_layout);
        ladybro_number = (TextView) findViewById(R.id.ladybro_number);
        ladybro_img_layout = (RelativeLayout) findViewById(R.id.ladybro_img_layout);
        ladybro_img = (ImageView) findViewById(R.id.ladybro_img);
        favorites_layout = (LinearLayout) findViewById(R.id.favorites_layout);
        favorites_number = (TextView) findViewById(R.id.favorites_number_z);
        children_layout = (LinearLayout) findViewById(R.id.children_layout);
        classify_layout = (LinearLayout) findViewById(R.id.classify_layout);
        switchage_layout = (LinearLayout) findViewById(R.id.switchage_layout);
        news_layout = (LinearLayout) findViewById(R.id.news_layout);
        news_number = (TextView) findViewById(R.id.news_number);
        taobao_order = (TextView) findViewById(R.id.taobao_order);
        taobao_car = (TextView) findViewById(R.id.taobao_car);
        taobao_Logistics = (TextView) findViewById(R.id.taobao_Logistics);
        setting_layout = (LinearLayout) findViewById(R.id.setting_layout);
        suggestions_layout = (LinearLayout) findViewById(R.id.suggestions_layout);
        side_line = (TextView) findViewById(R.id.side_line);
        weixin = (ImageView) findViewById(R.id.weixin);
        sina = (ImageView) findViewById(R.id.sina);
        qq = (ImageView) findViewById(R.id.qq);
    }

    @Override
    public void Listener() {
        // Every view registered here is handled in onClick's switch.
        user_layout.setOnClickListener(this);
        main_layout.setOnClickListener(this);
        ladybro_layout.setOnClickListener(this);
        favorites_layout.setOnClickListener(this);
        classify_layout.setOnClickListener(this);
        switchage_layout.setOnClickListener(this);
        news_layout.setOnClickListener(this);
        taobao_order.setOnClickListener(this);
        taobao_car.setOnClickListener(this);
        taobao_Logistics.setOnClickListener(this);
        setting_layout.setOnClickListener(this);
        suggestions_layout.setOnClickListener(this);
        children_layout.setOnClickListener(this);
        weixin.setOnClickListener(this);
        sina.setOnClickListener(this);
        qq.setOnClickListener(this);
    }

    @Override
    public void InData() {
        listener = new MyAnimateFirstDisplayListener(2);
        // The pre-draw listener stays registered and runs before every draw, but isFrist limits
        // the work to the first pass with a real height. Example: Constants.Height 1920 and drawer
        // 1500 gives side_line a height of 420 so the column fills the screen; a drawer of 2000
        // leaves side_line unchanged.
        ViewTreeObserver vto = side_layout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (isFrist) {
                    int height = side_layout.getMeasuredHeight();
                    if (height > 0 && Constants.Height > 0) {
                        isFrist = false;
                        if (height < Constants.Height) // 侧边栏高度小于屏幕高度
                            side_line
                                    .setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            Constants.Height - height));
                    }
                }
                // Returning true lets each draw go ahead.
                return true;
            }
        });
        // The first state shown comes from stored preferences; later changes reach the drawer
        // through the onEvent methods registered below.
        JudgeUser();
        setNumber();
        activity.registerEventBugs(this);// 注册事件
    }

    /**
     * 收到登录的消息
     *
     * @param event
     */
    public void onEvent(LoginEvent event) {
        // Re-reads the stored user id, so a login completed on another screen swaps the login
        // buttons for the user row.
        JudgeUser();
    }

    /**
     * 收到消息数量变化
     *
     * @param event
     */
    public void onEvent(MessageEvent event) {
        // Refreshes the news badge from the stored count.
        setNumber();
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; ids not listed in the switch do nothing here, and the drawer
        // is still closed afterwards.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_layout:
                // 设置
                intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.user_layout:
                // 用户信息
                intent = new Intent(activity, UserActivity.class);
                startActivityForResult(intent, Constants.UserCode);
                break;
            case R.id.weixin:
                // 微信登录
                ThirdPartyType = "0";
                // Passing this makes handleMessage the receiver of the authorization outcome.
                mLoginTool.GetValue(Wechat.NAME, this);
                break;
            case R.id.sina:
                // 微博登录
                ThirdPartyType = "3";
                mLoginTool.GetValue(SinaWeibo.NAME, this);
                break;
            case R.id.qq:
                // QQ登录
                ThirdPartyType = "2";
                mLoginTool.GetValue(QQ.NAME, this);
                break;
            case R.id.main_layout:
                // If MainActivity already holds a fragment under Main_N it is passed back with the
                // flag true; otherwise a new MainFragment is added with false.
                if (mMain.GetFragment(MainActivity.Main_N) == null) {
                    // 主页
                    MainFragment main = new MainFragment();
                    mMain.AddFragmemt(main, MainActivity.Main_N, false);
                } else
                    mMain.AddFragmemt(
                            mMain.GetFragment(MainActivity.Main_N),
                            MainActivity.Main_N, true);
                break;
            case R.id.ladybro_layout:
                // Same reuse-or-create rule as the main page, keyed by Ladybro_N.
                if (mMain.GetFragment(MainActivity.Ladybro_N) == null) {
                    // 大秀台
                    LadybroFragment ladybro = new LadybroFragment();
                    mMain.AddFragmemt(ladybro, MainActivity.Ladybro_N, false);
                } else
                    mMain.AddFragmemt(
                            mMain.GetFragment(MainActivity.Ladybro_N),
                            MainActivity.Ladybro_N, true);
                break;
            case R.id.children_layout:
                // 育儿
                intent = new Intent(activity, ChildrenMoreActivity.class);
                startActivityForResult(intent, Constants.ChildrenCode);
                break;

            case R.id.classify_layout:
                // 分类
                intent = new Intent(activity, ClassifyActivity.class);
                startActivity(intent);
                break;
            case R.id.favorites_layout:
                // 我的收藏
                if (tool.IsLoginFavourite(activity)) {
                    intent = new Intent(activity, FavoritesActivity.class);
                    startActivityForResult(intent, Constants.FavoritesCode);
                }
                break;
            case R.id.switchage_layout:
                // 切换身份
                intent = new Intent(activity, SwitchAgeActivity.class);
                startActivityForResult(intent, Constants.SwitchAgeCode);
                break;
            case R.id.news_layout:
                // 动态消息
                intent = new Intent(activity, NewsActivity.class);
                startActivity(intent);
                break;
            case R.id.taobao_order:
                // 淘宝订单
                intent = new Intent(activity, TaoBaoActivity.class);
                intent.putExtra("title", "淘宝订单");
                intent.putExtra("url",
                        "http://h5.m.taobao.com/awp/mtb/mtb.htm?sta=4#!/awp/mtb/olist.htm?sta=4");
                startActivity(intent);
                break;
            case R.id.taobao_car:
                // 购物车
                intent = new Intent(activity, TaoBaoActivity.class);
                intent.putExtra("title", "购物车");
                intent.putExtra("url",
                        "http://h5.m.taobao.com/awp/base/bag.htm");
                startActivity(intent);
                break;
            case R.id.taobao_Logistics:
                // 物流
                intent = new Intent(activity, TaoBaoActivity.class);
                intent.putExtra("title", "物流");
                intent.putExtra("url",
                        "http://h5.m.taobao.com/awp/mtb/mtb.htm?sta=5#!/awp/mtb/olist.htm?sta=5");
                startActivity(intent);
                break;
            case R.id.suggestions_layout:
                // 意见反馈
                intent = new Intent(activity, SuggestionsActivity.class);
                startActivity(intent);
                break;
        }
        // Runs after every case, including unmatched ids, so any click handled here closes the
        // drawer.
        mMain.getDrawer().closeDrawers();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast runs for every message before arg1 is checked, so obj must be a Platform or
        // null even for failure and cancel results.
        Platform plat = (Platform) msg.obj;
        switch (msg.arg1) {
            /** 成功 **/
            case 1: {

                // 头像
                String imageUrl = plat.getDb().getUserIcon();
                // 名字
                String name = plat.getDb().getUserName();
                // 获取Id
                String id = plat.getDb().getUserId();

                user_name.setText(name);
                ImageLoader.getInstance().displayImage(imageUrl, user_image,
                        listener);

                // Name and icon are committed before dispose because dispose reads them back from
                // preferences to fill the request.
                tool.setShareValue("user_name",
                        name);
                tool.setShareValue("user_icon",
                        imageUrl);
                tool.setCommit();
                // The user row appears at once, before the server replies; onFinish later calls
                // JudgeUser, which shows the login buttons again if no user_id got stored.
                login_layout.setVisibility(View.GONE);
                user_layout.setVisibility(View.VISIBLE);

                dispose(id);
            }
            break;
            /** 失败 **/
            case 2: {
                tool.ShowToast("授权失败");
            }
            break;
            /** 取消 **/
            case 3: {
                tool.ShowToast("授权取消");
            }
            break;
        }
        // Returning false tells the Handler that its own handleMessage may also run for this
        // message.
        return false;
    }

    /**
     * 设置动态消息数
     */
    public void setNumber() {
        // The badge value is the int stored under Constants.News.
        setValue(Constants.News, news_number);
    }

    // 设置提示数字
    private void setValue(String key, TextView value) {
        // Zero hides the badge; any other stored value, for example 5, is shown as the text "5".
        // The preference is read once for the check and again for the text.
        if (tool.getIntShareValue(key) == 0)
            value.setVisibility(View.GONE);
        else {
            value.setText(String.valueOf(tool.getIntShareValue(key)));
            value.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    private void ThirdPartyLogin() {
        // If UTF-8 encoding fails the exception is only printed and entity stays null, and the
        // post below still runs with it.
        StringEntity entity = null;
        try {
            entity = new StringEntity(new Gson().toJson(mEditLoginInfo),
                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String strUserAgent = "Mozilla/5.0 (Linux; Android 4.2.1; en-us; Nexus 5 Build/JOP40D)" +
                " AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";

        // Headers are added to the shared Constants.httpClient, so AsyncHttpClient keeps sending
        // them on later requests made through that client too.
        Constants.httpClient.addHeader("User-Agent", strUserAgent);
        Constants.httpClient.addHeader("Content-Type", "application/json");
        // Posts the JSON to the ThirdPartyLogin endpoint under Constants.DATA_PORT; the result
        // arrives on the handler below, and onFinish runs after either success or failure.
        Constants.httpClient.post(
                activity,
                Constants.DATA_PORT + "ThirdPartyLogin",
                entity,
                "application/json",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        tool.ShowToast("网络连接失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Parses the body into BaseBean<LoginUserInfo>; when IsTrue rejects it,
                        // nothing is stored and only onFinish's JudgeUser follows.
                        BaseBean<LoginUserInfo> userInfo = tool
                                .CreateJsonObject(LoginUserInfo.class,
                                        new String(responseBody));
                        if (tool.IsTrue(userInfo)) {
                            LoginUserInfo info = userInfo.GetBean();

                            // When IsVerified is "1" the server profile (id, introduction, baby
                            // sex, nick) is saved and the nick replaces the platform name;
                            // otherwise only the id is stored, and the platform name and icon
                            // saved in handleMessage remain.
                            if ("1".equals(info.IsVerified)) {
                                tool.setShareValue(
                                        "user_id",
                                        info.User._id);
                                tool.setShareValue(
                                        "user_personality",
                                        info.User.introduction);
                                tool.setShareValue(
                                        "bodySex",
                                        info.User.babySex);
                                tool.setShareValue(
                                        "user_name",
                                        info.User.nick);
                                user_name.setText(info.User.nick);
                            } else {
                                tool.setShareValue(
                                        "user_id",
                                        info.User._id);
                            }
                            // One commit covers both branches.
                            tool.setCommit();
                            tool.ShowToast("登录成功");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Without a stored user_id (failed or refused login) the login buttons come back.
                        JudgeUser();
                    }
                });
    }

    /**
     * 判断是否登录，隐藏或显示相关区域
     */
    public void JudgeUser() {
        // 判断是否登录过，以Id是否为空判断
        if ("".equals(tool.getShareValue("user_id"))) {
            // A new LoginTool is made on each call while logged out, then the user row is hidden
            // and the login buttons shown.
            mLoginTool = new LoginTool(activity);
            user_layout.setVisibility(View.GONE);
            login_layout.setVisibility(View.VISIBLE);
        } else {
            // A non-empty user_id means logged in; name and icon come from preferences as last
            // saved by handleMessage or the server response.
            user_name.setText(tool
                    .getShareValue("user_name"));
            ImageLoader.getInstance().displayImage(
                    tool.getShareValue("user_icon"),
                    user_image, listener);
            login_layout.setVisibility(View.GONE);
            user_layout.setVisibility(View.VISIBLE);
        }
    }

    // 第三方登录处理
    private void dispose(String id) {
        // Builds the request from the platform user id, the name and icon just stored by
        // handleMessage, and the ThirdPartyType of the last clicked button.
        mEditLoginInfo = new EditLoginInfo();
        // Request is an inner class, so creating it needs an enclosing EditLoginInfo instance; a
        // separate one is made just for that.
        mEditLoginInfo.request = new EditLoginInfo().new Request();
        mEditLoginInfo.request.openId = id;
        mEditLoginInfo.request.headImg = tool
                .getShareValue("user_icon");
        mEditLoginInfo.request.thirdPartyType = ThirdPartyType;
        mEditLoginInfo.request.nick = tool
                .getShareValue("user_name");

        // The auth header starts from the stored Uid and is completed by tool.getAuthHeader before
        // it is attached to the request.
        AuthHeaderInfo info = new AuthHeaderInfo();
        info.uid = tool.getShareValue("Uid");
        info = tool.getAuthHeader(info);
        mEditLoginInfo.authHeader = info;
        // The request is sent as soon as it is built.
        ThirdPartyLogin();
    }
}
