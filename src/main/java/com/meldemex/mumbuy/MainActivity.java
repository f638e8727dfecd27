/*
 * Hosts the main screen: a navigation drawer beside a content area where AddFragmemt swaps in
 * fragments by tag. During setup it starts DownloadService and asks the server for the current app
 * version, offering an update dialog when it differs. It also builds an action bar with a centred
 * custom title and a drawer-arrow icon that shows an unread count, refreshed on resume and on each
 * EventBus MessageEvent. The first MainFragment is added straight away if a Uid is saved.
 * Otherwise it is added from the finish callback of the DeviceUid request, whether that request
 * succeeded or not. oldName holds the tag now on screen, so the next AddFragmemt call knows which
 * fragment to hide or remove.
 */
package com.meldemex.mumbuy;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.meldemex.mumbuy.adapter.MainSideItemAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.event.MessageEvent;
import com.meldemex.mumbuy.fragment.BaseFragment;
import com.meldemex.mumbuy.fragment.FavoritesFragment;
import com.meldemex.mumbuy.fragment.MainFragment;
import com.meldemex.mumbuy.tool.ActionBarDrawerToggle;
import com.meldemex.mumbuy.tool.DownloadService;
import com.meldemex.mumbuy.tool.DrawerArrowDrawable;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Both are fetched again on every AddFragmemt call, so each call works on a fresh transaction.
     */
    private FragmentTransaction tx;
    private FragmentManager fm;
    private MainFragment main;
    private BaseFragment mBasefragment;
    /**
     * An empty value means no fragment has been added yet, which sends AddFragmemt down its
     * first-add branch.
     */
    private String oldName = "";
    private String newName = "";
    /**
     * These tags name fragments in the FragmentManager and are also the values held in oldName.
     * Only Main_N and Ladybro_N are hidden rather than removed when another page replaces them.
     */
    public static String Main_N = "main";
    public static String Ladybro_N = "ladybro";
    public static String Favorites_N = "favorites";
    public static String Classify_N = "classify";
    public static String SwitchAge_N = "switchage";
    public static String News_N = "news";
    public static String TaoBao_order_N = "taobao_order";
    public static String TaoBao_car_N = "taobao_car";
    public static String TaoBao_Logistics_N = "taobao_logistics";
    public static String Setting_N = "setting";
    public static String Suggestions_N = "suggestions";

    /**
     * Read in InData and in DeviceUid's finish callback, so that no second MainFragment is added
     * when the activity is recreated with saved state.
     */
    private Bundle savedInstanceState;
    /**
     * Stays true until a DeviceUid request succeeds or its single retry has been used.
     */
    private boolean isFrist = true;
    /**
     * Cleared by the update dialog's confirm button, so this activity instance starts at most one
     * download.
     */
    private boolean flag = true;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private MainSideItemAdapter adapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerArrowDrawable drawerArrow;
    private String ApkNum;
    private TextView titleTextView;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sample);
        // 让Service在后台开启
        Intent intent = new Intent(this, DownloadService.class);
        // Runs on every onCreate, including recreation after a configuration change.
        startService(intent);

        // Stored before super.onCreate, so the field is already set if InData runs from there.
        this.savedInstanceState = savedInstanceState;

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void FindID() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.navdrawer);
    }

    @Override
    protected void Listener() {

    }

    @Override
    protected void InitIntent() {

    }

    @Override
    protected void InData() {
        // Constants.AppVersion must be set before DeviceUid is called below, because that request
        // sends it. ApkNum is what the version check compares against.
        ApkNum = tool.getVersionName(this);
        Constants.AppVersion = ApkNum;
        // The request is asynchronous; the comparison happens later in its callback.
        get_NumValue();//获取版本号，如果不是最新，弹出更新系统
        tool.getDeviceID();
        final ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setLogo(new ColorDrawable(Color.rgb(239, 97, 83)));
        ab.setBackgroundDrawable(new ColorDrawable(Color.rgb(239, 97, 83)));
        ab.setDisplayShowHomeEnabled(true);
        // 设置Title样式
        ab.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        View view = LayoutInflater.from(this).inflate(R.layout.action_bar,
                null);

        titleTextView = (TextView) view.findViewById(R.id.titletext);

        ab.setCustomView(view, params);

        // Only isLayoutRtl is overridden here, so it reports left-to-right.
        drawerArrow = new DrawerArrowDrawable(this) {
            public boolean isLayoutRtl() {
                return false;
            }
        };

        mDrawerToggle = new ActionBarDrawerToggle(this, // host Activity
                mDrawerLayout, // DrawerLayout object
                drawerArrow, // nav drawer icon to replace 'Up' caret
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // This sync runs again in onPostCreate, after any saved drawer state has been restored.
        mDrawerToggle.syncState();

        adapter = new MainSideItemAdapter(this);
        mDrawerList.setAdapter(adapter);

        // 获取抽屉的高度
        ViewTreeObserver vto = mDrawerLayout.getViewTreeObserver();
        // The listener is never removed and runs before every draw. Because Constants.Height is
        // written only while it is 0, the first nonzero measured height is kept. Returning true
        // lets each draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (Constants.Height == 0) {
                    Constants.Height = mDrawerLayout.getMeasuredHeight();
                }
                return true;
            }
        });

        EventBus.getDefault().register(this);
        // An empty saved Uid sends the device details to the server first, and DeviceUid adds
        // MainFragment when that request finishes. With a Uid already saved, the fragment is added
        // here, unless saved state exists or it was already created.
        if ("".equals(tool.getShareValue("Uid"))) {
            DeviceUid();
        } else {
            if (savedInstanceState == null && main == null) {
                main = new MainFragment();
                AddFragmemt(main, Main_N, false);
            }
        }

    }

    /**
     * Called through EventBus for each MessageEvent. The event's contents are ignored, and the
     * badge is recomputed from tool.getTotalMessage().
     */
    public void onEvent(MessageEvent event) {
        setActionbarHomeButtonNumber(tool.getTotalMessage());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer, and the item is still passed to super in every case.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList))
                mDrawerLayout.closeDrawer(mDrawerList);
            else
                mDrawerLayout.openDrawer(mDrawerList);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The first call (oldName empty) only adds the fragment with commitAllowingStateLoss. Later
     * calls hide or remove the previous tag, then either show mFragment (isFlag true) or add it if
     * it is not yet added. Example: from main, AddFragmemt(fav, Favorites_N, false) hides main and
     * adds fav. A later AddFragmemt(main, Main_N, true) removes fav, shows main and calls
     * InitView. mFragment must be a BaseFragment, or the cast throws.
     */
    public void AddFragmemt(Fragment mFragment, String Name, boolean isFlag) {
        // Kept as the current page so onActivityResult can forward MainFavoritesCode results to
        // it.
        mBasefragment = (BaseFragment) mFragment;
        // 初始化Fragment
        newName = Name;
        fm = getFragmentManager();
        tx = fm.beginTransaction();

        if ("".equals(oldName)) {
            if (!mFragment.isAdded()) {
                tx.add(R.id.layout, mFragment, newName);
                tx.commitAllowingStateLoss();
            }
        } else {
            // 上一个是首页或ladybro页面时隐藏保留，其他页面直接移除
            if (Ladybro_N.equals(oldName) || Main_N.equals(oldName)) {
                tx.hide(fm.findFragmentByTag(oldName));
            } else {
                tx.remove(fm.findFragmentByTag(oldName));
            }
            // After the hide or remove above, the transaction holds an operation, so isFlag alone
            // decides between show and add here.
            if (isFlag && !tx.isEmpty()) {
                tx.show(mFragment);
            } else {
                if (!mFragment.isAdded()) {
                    tx.add(R.id.layout, mFragment, newName);
                }
            }
            // Unlike commitAllowingStateLoss in the first branch, commit throws
            // IllegalStateException if called after the activity state has been saved.
            tx.commit();

            if (Main_N.equals(newName)) {
                ((MainFragment) mFragment).InitView();
            }
        }
        // Updated on both branches, so the next call acts on this page.
        oldName = Name;
    }

    /**
     * Returns null when no fragment carries that tag. Any exception from the lookup is swallowed
     * and also gives null.
     */
    public Fragment GetFragment(String fragName) {
        fm = getFragmentManager();
        Fragment frag = null;
        try {
            frag = fm.findFragmentByTag(fragName);
        } catch (Exception E) {
        }
        return frag;
    }

    public void setActionbarTitile(String title, int position) {
        super.setActionbarTitile(title, position);
        // Position 0 ignores the title passed in and shows the superclass's firstpagetitle.
        if (position != 0) {
            titleTextView.setText(title);
        } else {
            titleTextView.setText(firstpagetitle);
        }
    }

    public void setActionbarHomeButtonNumber(int number) {
        drawerArrow.setNumber(number);
    }

    public DrawerLayout getDrawer() {
        return mDrawerLayout;
    }

    @Override
    protected void onResume() {
        // Recomputed here so the badge reflects messages counted while the activity was paused.
        setActionbarHomeButtonNumber(tool.getTotalMessage());
        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击返回键的时间，后退
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
                return true;
            } else {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    tool.ShowToast("再按一次退出程序");
                    mExitTime = System.currentTimeMillis();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped, and nothing is routed until MainFragment has been
        // created.
        if (resultCode != RESULT_CANCELED) {
            if (main != null) {
                switch (requestCode) {
                    case Constants.FavoritesCode:
                        main.onActivityResult(requestCode, resultCode, data);
                        break;
                    case Constants.SwitchAgeCode:
                        main.onActivityResult(requestCode, resultCode, data);
                        break;
                    case Constants.MainPLACode:
                        main.onActivityResult(requestCode, resultCode, data);
                        break;
                    // This case casts the current page to FavoritesFragment, so it relies on
                    // favorites being the page last passed to AddFragmemt.
                    case Constants.MainFavoritesCode:
                        ((FavoritesFragment) mBasefragment).onActivityResult(requestCode, resultCode, data);
                        break;
                    case Constants.AritcleDetailCode:
                        // An article opened from 大秀台 hands its like state to the talent pages,
                        // as ChildrenActivity does.
                        GetFragment(Ladybro_N).onActivityResult(requestCode, resultCode, data);
                        break;
                }
            }
        }
    }

    /**
     * 获取/上报设备UID
     **/
    private void DeviceUid() {
        // The Uid sent is the saved one, which is empty when InData calls this.
        RequestParams mParams = new RequestParams();
        mParams.put("IDFA", Constants.IDFA);
        mParams.put("MAC", Constants.Mac);
        mParams.put("OS", Constants.OS);
        mParams.put("DeviceType", Constants.DeviceType);
        mParams.put("AppVersion", Constants.AppVersion);
        mParams.put("Uid", tool.getShareValue("Uid"));
        Constants.httpClient.get(Constants.DATA_PORT + "DeviceUid",
                mParams, new AsyncHttpResponseHandler() {
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        try {
                            JSONObject mJsonObject = new JSONObject(new String(
                                    arg2));
                            // An error of 0 means success. Only then is the returned Uid saved and
                            // isFrist cleared, which also skips the retry in onFinish.
                            int error = mJsonObject.getInt("error");
                            if (error == 0) {
                                isFrist = false;
                                mJsonObject = mJsonObject.getJSONObject("data");
                                tool.setShareValue("Uid",
                                        mJsonObject.getString("Uid"));
                                tool.setCommit();
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged. The Uid stays unsaved and isFrist
                            // stays true, so onFinish still retries.
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        tool.ShowToast("网络连接失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // One retry: the first attempt's failure asks once more.
                        if (isFrist) {
                            isFrist = false;
                            DeviceUid();
                        }

                        // onFinish runs after both success and failure, so the first attempt adds
                        // MainFragment even if it failed. Example: the first call fails, the toast
                        // shows, onFinish clears isFrist, starts the retry and adds main. When the
                        // retry finishes, main is no longer null, so nothing more happens.
                        if (savedInstanceState == null && main == null) {
                            main = new MainFragment();
                            AddFragmemt(main, Main_N, false);
                        }
                    }
                });
    }

    /**
     * 获取服务器上的APP软件版本号
     **/
    private void get_NumValue() {
        RequestParams mParams = new RequestParams();
        mParams.put("OS", Constants.OS);
        Constants.httpClient.get(Constants.DATA_PORT + "AppVersion",
                mParams, new AsyncHttpResponseHandler() {
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        try {
                            JSONObject mJsonObject = new JSONObject(new String(
                                    arg2));
                            int error = mJsonObject.getInt("error");
                            // Any Version string that differs from ApkNum raises the dialog, not
                            // only a newer one. A missing key makes getString throw, which is
                            // caught below, so no dialog is shown.
                            if (error == 0) {
                                mJsonObject = mJsonObject.getJSONObject("data");
                                //Apk版本不是最新版本时，弹框提示安装
                                if (!ApkNum.equals(mJsonObject
                                        .getString("Version"))) {
                                    ShowVersion(mJsonObject.getString("Download"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        tool.ShowToast("网络连接失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * The dialog is built and shown each time this is called. The confirm button starts a download
     * only on its first use, because flag is then cleared.
     */
    private void ShowVersion(final String downloadurl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("有最新的版本，是否更新？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (flag) {
                    flag = false;
                    // A null address falls back to Constants.APKURL.
                    if (downloadurl != null) {
                        DownloadService.downNewFile(
                                downloadurl, 366,
                                "亲妈购安装包", "mumbuy.apk");
                    } else {
                        DownloadService.downNewFile(
                                Constants.APKURL, 366,
                                "亲妈购安装包", "mumbuy.apk");
                    }
                }


            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
