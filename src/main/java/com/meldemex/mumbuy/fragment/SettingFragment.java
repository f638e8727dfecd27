/*
 * Builds the settings screen: the findID, Listener and InData hooks bind four rows, route their
 * taps to onClick and read the installed version name. Password and about rows open their
 * activities. The version row sends an AppVersion request, and a differing server version opens an
 * update prompt whose confirm button starts one download. The clear row starts a thread that
 * empties the ImageLoader disk and memory caches, then posts to mHandler so the toast and dialog
 * calls run on the thread that built the fragment.
 */
package com.meldemex.mumbuy.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.AboutActivity;
import com.meldemex.mumbuy.ModifyPassWordActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.tool.DownloadService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置页面
 * */
public class SettingFragment extends BaseFragment implements Runnable{
	
	/**
	 * Bound in findID; all four rows forward taps to this fragment's onClick.
	 */
	private LinearLayout modify_pwd,clear_layout,about_layout,version_layout;
	private TextView clear_num;
	private Intent intent;
	/**
	 * Set in InData and compared by exact string equality with the server's Version field.
	 */
	private String ApkNum;//当前版本
	/**
	 * Cleared by the first update confirmation and never set back, so later confirmations during
	 * this fragment's life start no second download.
	 */
	private boolean flag = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_setting);
	}
	
	@Override
	public void findID() {
		modify_pwd = (LinearLayout)findViewById(R.id.modify_pwd);
		clear_layout = (LinearLayout)findViewById(R.id.clear_layout);
		clear_num = (TextView)findViewById(R.id.clear_num);
		about_layout = (LinearLayout)findViewById(R.id.about_layout);
		version_layout = (LinearLayout)findViewById(R.id.version_layout);
	}

	@Override
	public void Listener() {
		modify_pwd.setOnClickListener(this);
		clear_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		version_layout.setOnClickListener(this);
	}

	@Override
	public void InData() {
		ApkNum = tool.getVersionName(getActivity());
		DiskCache discache = ImageLoader.getInstance().getDiskCache(); 
		discache.getDirectory();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.modify_pwd:
			intent = new Intent(getActivity(),ModifyPassWordActivity.class);
			startActivity(intent);
			break;
		case R.id.version_layout:
			get_NumValue();
			break;
		case R.id.about_layout:
			intent = new Intent(getActivity(),AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.clear_layout:
			// Clearing the disk cache deletes files, so it runs off the UI thread; mHandler brings
			// the result back.
			new Thread(SettingFragment.this).start();
			break;
		default:
			break;
		}
	}
	/**缓存数据*/
	public String getlist(File f) {  
        // Sums only the direct children of f, not subfolders; e.g. files of 1048576 and 524288
        // bytes give 1572864, formatted as "1.50M".
        long size = 0;  
        File flist[] = f.listFiles();  
        for (int i = 0; i < flist.length; i++) {  
            size = size + flist[i].length();  
        }  
        return FormetFileSize(size);  
    }  
	/** 
     * 转换文件大小 
     *  
     * @param fileS 
     * @return 
     */  
    public String FormetFileSize(long fileS) {  
        DecimalFormat df = new DecimalFormat("#0.00");  
        String fileSizeString = "";  
        if (fileS != 0) {  
            // Divides by 1048576 bytes per megabyte and keeps two decimals: 3145728 gives "3.00M".
            // A size of 0 skips this and returns the empty string.
            fileSizeString = df.format((double) fileS / 1048576) + "M";  
        }  
        return fileSizeString;  
    }
	/**清理缓存文件的线程*/
	@Override
	public void run() {
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		// The message code is not checked by mHandler; any message triggers the same reply.
		mHandler.sendEmptyMessage(1);
	}
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the fragment; handleMessage then runs there, not on the clearing thread.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			tool.ShowToast("清空完成");
			tool.CancelDialog();
		};
	};
	/**获取最新版本号*/
	private void get_NumValue() {
		RequestParams params = new RequestParams();
		// The response is expected as JSON with an error code and a data object holding Version;
		// only error 0 leads to a comparison, other codes end silently and parse errors are only
		// printed.
		params.put("OS", Constants.OS);
		Constants.httpClient.get(Constants.DATA_PORT+"AppVersion", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				Log.e("TAG", new String(responseBody)+"..............");
				try {
					org.json.JSONObject json = new org.json.JSONObject(new String(responseBody));
					int error = json.getInt("error");
					if(error==0){
						json = json.getJSONObject("data");
						String Version = json.getString("Version");//最新版本号
						// Plain string inequality: "1.2" against "1.3" opens the prompt, while
						// equal strings show the up-to-date toast.
						if(!ApkNum.equals(Version)){
							ShowVersion();
						}else{
							tool.ShowToast("已经是最新版本啦  ^_^");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				tool.ShowToast("网络连接失败");
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}		
		});
		
	}
	/**显示是否更新版本*/
	private void ShowVersion() {
		// Both buttons close the dialog; only the positive one starts the download of
		// Constants.APKURL into mumbuy.apk.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("有最新的版本，是否更新？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(flag){
					flag=false;
					DownloadService.downNewFile(Constants.APKURL, 366, "亲妈购安装包", "mumbuy.apk"); 
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show(); // 显示
	}
}
