/*
 * Shows the app's About screen: the installed version name, the first few update notes, and a
 * new-version mark when the server reports a higher build number. setDate sends two posts through
 * HttpProxy with action codes 1 (version history, plain JSON) and 2 (app info, AES-encoded), and
 * success routes each reply by that code. The version reply sets appNo, appVersionCode and
 * apkViewNo, which the update row's click handler later reads to choose between an update dialog
 * and a toast. Choosing to update starts an OSS download whose progress goes through mHandler to a
 * progress dialog, and the saved file is handed to the package installer.
 */
package com.miletra.citybaobase.setting.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.oss.OSSHelper;
import com.miletra.citybaobase.base.oss.OSSInterface;
import com.miletra.citybaobase.setting.adapter.AppInformationAdapter;
import com.miletra.citybaobase.setting.bean.updateContentBean;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements NetWorkInterface,OSSInterface{
	private TextView mTitle;
	private TextView mPhone;
	private TextView mAboutTV;
	private TextView mUpdate;
	private TextView mAppNum;
	private TextView mVersion;
	private ProgressDialog progress;
	private AppInformationAdapter mAdapter;
	private ImageView mNewAttention;
	private RelativeLayout newUpdate;
	private String apkViewNo;
	/**
	 * Both build numbers stay 0 until the app-info reply arrives, so tapping the update row before
	 * then shows the up-to-date toast because 0 < 0 is false.
	 */
	private int appNo;
	private int appVersionCode;
	private String TAG = "AboutActivity";
	/**
	 * Inflated once in setDate and reused by every update dialog; it holds the notes list and the
	 * dialog's buttons.
	 */
	RelativeLayout layout;
	LayoutInflater inflaterDl;
	private ListView listView;
	// 定义Dialog布局和参数
	private int heigth;
	private int width;
	private String updateContent;
	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and messages
	 * from onProgress are handled there; what == 1 carries a percent in obj, and at 100 the
	 * progress dialog closes.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				Log.v("OSSDownLoad", msg.obj+"");
				progress.setProgress((int)msg.obj);
				if((int)msg.obj==100){
					progress.dismiss();
				}
			}
			
		}
	};
	@Override
	public void onSuccess(String urlPath) {
		Log.v("OSSDownLoad", "开始安装");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://"+urlPath), "application/vnd.android.package-archive");
        startActivity(intent);
		
	}

	@Override
	public void onProgress(int mProgress) {
		// Hands the percent to mHandler instead of touching the dialog here, so the progress
		// widget is updated only on the handler's thread.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = mProgress;
		mHandler.sendMessage(msg);
		
	}

	@Override
	public void onNetWorkError() {
		Toast.makeText(this, "下载失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure() {
		Toast.makeText(this, "下载失败！", Toast.LENGTH_SHORT).show();
	}

	
	@Override
	protected void findView() {
		setContentView(R.layout.about_layout);
		mTitle = (TextView)findViewById(R.id.title);
		mVersion = (TextView)findViewById(R.id.version_no);
		mPhone = (TextView)findViewById(R.id.take_phone);
		mAboutTV = (TextView)findViewById(R.id.mAbout);
		mUpdate = (TextView)findViewById(R.id.mUpdate);
		mAppNum = (TextView)findViewById(R.id.app_num);
		newUpdate = (RelativeLayout)findViewById(R.id.newUpdate);
		mNewAttention = (ImageView)findViewById(R.id.ic_new_attention);
		
		
	}
	private String mPageName = "关于";
	@Override
	protected void setDate() {
		mTitle.setText("关于");
		inflaterDl = LayoutInflater.from(this);
		// Inflated with a null parent, so it stays detached until a dialog takes it as content.
		layout  =(RelativeLayout) inflaterDl.inflate(R.layout.update_now_layout, null);
		listView = (ListView) layout.findViewById(R.id.app_information); 
		// mList is created at construction, before this runs, and is filled later by the action-1
		// reply; the adapter reads the same list, so notifyDataSetChanged is enough to show new
		// rows.
		mAdapter = new AppInformationAdapter(this, mList);
		listView.setAdapter(mAdapter);
		getAppHistory();
		PackageManager manager;
	    manager = this.getPackageManager();
	    PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mVersion.setText(info.versionName);
		checkAppVersion();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		System.out.println("heigth : " + dm.heightPixels);
		System.out.println("width : " + dm.widthPixels);
		heigth = dm.heightPixels;
		width = dm.widthPixels;
		
		
	}

	/**
	 * Requests the version history with an unencoded body; the reply comes back to success with
	 * action 1.
	 */
	void getAppHistory() {
		JSONObject json = new JSONObject();
		try {
			json.put("appId", "YOUR_APP_ID");
			json.put("appType", 1);

			Log.v(TAG, "加密前==>" + json.toString());
			String s = json.toString();
			Log.v(TAG, "加密后==>" + s);
			HttpProxy mApi = new HttpProxy();
			mApi.makePost(this, s,
					"http://api.service.example:8062/web/app/versions", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requests the latest app info with an AES-encoded body; the reply comes back as action 2 and
	 * is decoded there.
	 */
	void checkAppVersion(){
		JSONObject json = new JSONObject();
		try {
			json.put("appId", "YOUR_APP_ID");

			Log.v(TAG, "加密前==>" + json.toString());
			// 加密
			String s = AES.encode(json.toString());
			Log.v(TAG, "加密后==>" + s);
			HttpProxy mApi = new HttpProxy();
			mApi.makePost(this, s,
					"http://api.service.example:8062/web/app/info", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Compares the installed versionCode with the server's apkNo and stores both for the click
	 * handler. Example: installed 12 and server 14 shows "V" plus apkViewNo and the new-version
	 * mark; installed 14 or higher hides both.
	 */
	private void checkVersion(int mApkLowestNo,int mpkNo) {
		PackageManager manager;
	    manager = this.getPackageManager();
	    PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.v(TAG, "当前版本号"+info.versionCode);
		appVersionCode = info.versionCode;
		appNo = mpkNo;
		if(info.versionCode<mpkNo){
			mAppNum.setText("V"+apkViewNo);
			mAppNum.setVisibility(View.VISIBLE);
			mNewAttention.setVisibility(View.VISIBLE);
		}else{
		    mNewAttention.setVisibility(View.INVISIBLE);
		    mAppNum.setVisibility(View.INVISIBLE);
		}
	}
	
	
	@Override
	protected void control() {
		newUpdate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				Dialog dialog ;
				
				// A dialog is built only when the server build is newer; otherwise the up-to-date
				// toast appears.
				if(appVersionCode<appNo){
				 dialog = new Dialog(AboutActivity.this);
				dialog. requestWindowFeature(Window.FEATURE_NO_TITLE);
				// 布局可能仍挂在上一次的对话框上
				if (layout.getParent() != null) {
					((ViewGroup) layout.getParent()).removeView(layout);
				}
				dialog.setContentView(layout);
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				// Integer division sizes the dialog; on a 1080 x 1920 screen the width is 1080 -
				// 98 = 982 and the height is 1920 - 384 = 1536.
				lp.width = width - width / 11; // 宽度
				lp.height = heigth - heigth / 5; // 高度
				lp.alpha = 1.0f; // 透明度

				dialogWindow.setAttributes(lp);
				dialog.show();
				TextView app_code = (TextView) layout
						.findViewById(R.id.version_code);
				app_code.setText("V"+apkViewNo);
				lp.width = width - width / 7; // 宽度
				lp.height = heigth - heigth / 3; // 高度
				lp.alpha = 1.0f; // 透明度

				Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
				btnOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Log.v("OSSDownLoad", "强制更新.");
						// The target is a CitibaoBase folder in public external storage; mkdirs
						// also returns false when the folder already exists, so this error log
						// does not by itself mean the folder is missing.
						File file = Environment.getExternalStoragePublicDirectory("CitibaoBase");
						
						if (!file.mkdirs()) {
							Log.e("OSSDownLoad","Directory not created");
						}
						
						Log.e(TAG, file.getAbsolutePath());
						// The file is saved in that folder under the app_name string plus .apk,
						// and the remote object key is fixed.
						OSSHelper.downLoad(file.getAbsolutePath()+"/"+getResources().getString(R.string.app_name)+".apk", AboutActivity.this, AboutActivity.this, "download/dali/app-release.apk");
						
						// Created right after the download starts; this is the dialog that
						// mHandler later updates and closes.
						progress = new ProgressDialog(AboutActivity.this);
				        progress.setMessage("下载中");
				        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				        progress.show();	

					}
				});
				ImageView btnCancel = (ImageView) layout
						.findViewById(R.id.dialog_cancel);
				// Set again on every open, so the listener captures the dialog built for this
				// click and not an earlier one.
				btnCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}else{
				Toast.makeText(AboutActivity.this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
			}
		}
		});
		mAboutTV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(AboutActivity.this, AboutHtmlActivity.class);
				i.putExtra("mURL", "http://api.service.example:8062/web/csb/about/versiondes.html?appId=YOUR_APP_ID&appType=1");
				startActivity(i);
			}
			
		});
		mPhone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Asks for confirmation before calling the fixed service number.
				AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this,AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle("温馨提示").setMessage("将要拨打电话: 0000-5550100");
				builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("tel:0000-5550100");
						Intent call = new Intent(Intent.ACTION_CALL, uri);
						// ACTION_CALL needs the call permission; if starting it throws,
						// ACTION_DIAL opens the dialer with the number filled in instead.
						try {
							startActivity(call);
						} catch (Exception e) {
							startActivity(new Intent(Intent.ACTION_DIAL, uri));
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				builder.create();
				builder.show();
			}
			
		});
		
	}
	public void back(View view){
		finish();
	}
	private ArrayList<updateContentBean> mList = new ArrayList<updateContentBean>();
	@Override
	public void success(String s, int action) {
		if(action==2){
			Log.v(TAG,"2原始数据==》"+s);
			try {
				JSONObject j = new JSONObject(s);
				if(j.getInt("errCode")==0){
					// An empty data string skips all processing, and a nonzero errCode shows the
					// server's errMsg instead.
					if(!j.getString("data").isEmpty()){
						String str = j.getString("data");
						//解密
						str = AES.decode(str);
						Log.v(TAG, "str======》"+str);
						JSONObject mJson =new JSONObject(str);
						// apkViewNo is stored before checkVersion runs, because checkVersion shows
						// it next to the new-version mark.
						int mApkLowestNo = mJson.getInt("apkLowestNo");
						apkViewNo = mJson.getString("apkViewNo");
						int mpkNo = mJson.getInt("apkNo");
						checkVersion(mApkLowestNo,mpkNo);
					}
				}else{
					Toast.makeText(this, j.getString("errMsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if (action==1){
			Log.v(TAG,"2原始数据==》"+s);
			try {
				JSONObject j = new JSONObject(s);
				if(j.getInt("errCode")==0){
					if(!j.getString("data").isEmpty()){
						String str = j.getString("data");
						Log.v(TAG, "str>>>>>>>>>>>>" + str);
						JSONArray versions = new JSONArray(str);		
						if(versions.length()==0){
							Log.v(TAG, "aa====="+versions);
						}else{
							// Only the first entry of the version array is used, and its list
							// array holds the update notes.
							JSONArray updates = ((JSONObject) versions.opt(0)).getJSONArray("list");
					          Gson g = new Gson();
					        
					        // At most three notes are added: a list of 5 adds indices 0 to 2, and
					        // a list of 2 adds both. Rows are appended, so each reply adds to what
					        // mList already holds.
					        if(updates.length()>=3){
					        	for(int i=0;i<3;i++){
									updateContentBean bean = g.fromJson(updates.get(i).toString(), updateContentBean.class);
									mList.add(bean);
					        	}
					        }else{
					        	for(int i=0;i<updates.length();i++){
									updateContentBean bean = g.fromJson(updates.get(i).toString(), updateContentBean.class);
									mList.add(bean);
					        	}
					        	
					        }
							mAdapter.notifyDataSetChanged();
						}
					}
				}else{
					Toast.makeText(this, j.getString("errMsg"), Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void failed(String s, int action) {
		
	}

}
