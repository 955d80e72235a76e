/*
 * Shows an activity's page in a cached web view and lets the user share it. findView builds the
 * layout and puts a MyCacheWebView, loaded from the mURL extra, into show_containerRL. setDate
 * sets the title from the mTitle extra, builds a popup, and makes the share icon open a
 * ShareDialog; control makes the back button finish the activity. Sharing reads the mURL,
 * MainTitle and logoImage extras from the starting Intent, wraps the encoded page URL into a
 * share-page link, and sends it to the target chosen by the tapped item's label.
 */
package com.miletra.citybaobase.activities.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.sharesdk.demo.ShareDialog;
import com.miletra.citybaobase.base.BaseActivity.BaseFragmentActivity;
import com.miletra.citybaobase.base.view.MyCacheWebView;
import com.miletra.citybaobase.beautydali.thirdshare.SinaShareActivity;
import com.miletra.citybaobase.beautydali.thirdshare.WeChatManager;

import java.net.URLEncoder;
import java.util.HashMap;

public class ActivitiesDetailsActivity extends BaseFragmentActivity{

	private RelativeLayout show_container;
	private RelativeLayout common_title_include;
	private ImageButton mBackIB;
	private TextView rightTV;
	String rightText;
	String mTitle;
	String mTitle2;
	String imgurl;
	ImageView share3;
	String mURL;
	private TextView mTitleTV;
	ShareDialog shareDialog;
	private View parentView;
	private LinearLayout share_popup;
	private MyCacheWebView cacheWebView;

	@Override
	protected void findView() {
		parentView = getLayoutInflater().inflate(R.layout.activities_details, null);
		setContentView(parentView);
		show_container = (RelativeLayout) findViewById(R.id.show_containerRL);
		mBackIB = (ImageButton) findViewById(R.id.back_btn);
		common_title_include = (RelativeLayout) findViewById(R.id.show_containerRL);
		mTitleTV = (TextView) findViewById(R.id.title);
		share3 = (ImageView) findViewById(R.id.share3);

		//自定义webview
		cacheWebView = new MyCacheWebView(this, getIntent().getStringExtra("mURL"));
		cacheWebView.setAll();
		// MATCH_PARENT in both directions makes the web view fill the container it is added to
		// below.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		cacheWebView.setLayoutParams(params);
		// Hides the on-screen zoom buttons.
		cacheWebView.getSettings().setDisplayZoomControls(false);
		show_container.addView(cacheWebView);
	}

	@Override
	public void setDate() {
		share3.setVisibility(View.VISIBLE);

		mURL = getIntent().getStringExtra("mURL");
		mTitle = getIntent().getStringExtra("mTitle");
		mTitleTV.setText(mTitle);

		Sharepop = new PopupWindow(this);
		final View view = getLayoutInflater().inflate(R.layout.share_layout, null);
		share_popup = (LinearLayout) view.findViewById(R.id.share_popup);
		Sharepop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		Sharepop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A 1x1 ARGB_8888 bitmap starts out transparent; PopupWindow needs a non-null background
		// so that outside touches and the back key can dismiss it on older platform versions.
		Sharepop.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		Sharepop.setFocusable(true);
		Sharepop.setOutsideTouchable(true);
		Sharepop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.share_parent);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the backdrop closes the popup and stops any animation still running on
				// its panel.
				Sharepop.dismiss();
				share_popup.clearAnimation();
			}
		});

			share3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new dialog is built on every tap, and the field keeps the latest one so
					// the nested listeners dismiss that instance.
					shareDialog = new ShareDialog(ActivitiesDetailsActivity.this);
					shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							shareDialog.dismiss();
						}
					});
					shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

							// Each item is a map whose ItemText entry is the visible label; the
							// branches below match it exactly, so an unmatched label only closes
							// the dialog.
							HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);

							String getStr = getIntent().getStringExtra("mURL");
							// The one-argument encode uses the platform default charset, and a
							// missing mURL extra makes it throw.
							String enStr = URLEncoder.encode(getStr);
							// The encoded page URL becomes the url query parameter, e.g. a/b?x=1
							// is sent as a%2Fb%3Fx%3D1.
							String shareUrl = "http://share.example:3000/web/common/shareModule.html?url="+enStr+"&city=dali&appId=YOUR_APP_ID";
							if (item.get("ItemText").equals("微信好友")) {
								// The early return skips the dismiss at the end, so the dialog
								// stays open when the package is missing.
								if(!isWebchatAvaliable()){
									Toast.makeText(ActivitiesDetailsActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
									return;
								}
								WeChatManager weChatManager = new WeChatManager(ActivitiesDetailsActivity.this);
								// A non-empty logoImage extra goes through downloadWithOKHttp,
								// which also receives the title and share URL; otherwise a webpage
								// share without a thumbnail is sent at once.
								if (getIntent().getStringExtra("logoImage") != null && !getIntent().getStringExtra("logoImage").isEmpty()) {
									weChatManager.downloadWithOKHttp(ActivitiesDetailsActivity.this, 1, getIntent().getStringExtra("logoImage"), getIntent().getStringExtra("MainTitle"), shareUrl);
								}else {
									WeChatManager.ShareContentWebpage shareContent = (WeChatManager.ShareContentWebpage) weChatManager.getShareContentWebpag(getIntent().getStringExtra("MainTitle"), "", shareUrl, null);
									weChatManager.shareByWebchat(shareContent, 0);
								}
							}else if(item.get("ItemText").equals("微信朋友圈")){
								if(!isWebchatAvaliable()){
									Toast.makeText(ActivitiesDetailsActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
									return;
								}
								WeChatManager weChatManager = new WeChatManager(ActivitiesDetailsActivity.this);
								// Same flow as the friend branch, but passes 2 to the download
								// path and 1 to the direct share.
								if (getIntent().getStringExtra("logoImage") != null && !getIntent().getStringExtra("logoImage").isEmpty()) {
									weChatManager.downloadWithOKHttp(ActivitiesDetailsActivity.this, 2, getIntent().getStringExtra("logoImage"), getIntent().getStringExtra("MainTitle"), shareUrl);
								}else {
									WeChatManager.ShareContentWebpage shareContent = (WeChatManager.ShareContentWebpage) weChatManager.getShareContentWebpag(getIntent().getStringExtra("MainTitle"), "", shareUrl, null);
									weChatManager.shareByWebchat(shareContent, 1);
								}

							}else if (item.get("ItemText").equals("新浪微博")) {
								// The title and share URL are joined with no separator as the
								// text, and the logo URL is passed as the image address.
								Intent it = new Intent(ActivitiesDetailsActivity.this, SinaShareActivity.class);
								it.putExtra("sina_type", 1);
								it.putExtra("content", getIntent().getStringExtra("MainTitle")+shareUrl);
								it.putExtra("url",getIntent().getStringExtra("logoImage"));
								startActivity(it);
							}
							// Reached after all three targets and after unmatched labels, but not
							// after an install-check return.
							shareDialog.dismiss();
						}
					});
				}
			});
	}

	@Override
	protected void control() {
		mBackIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	String TAG = "ActivitiesDetailsActivity";
	private PopupWindow Sharepop = null;
	/**
	 * Created with no Looper while the activity is being built, so it binds to that thread; codes
	 * 1, 2 and 3 map to success, cancel and not-installed toasts, and any other code is ignored.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "你还没有安装呢！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 判断微信是否可用
	 */
	private boolean isWebchatAvaliable() {
		// getPackageInfo throws when the package is absent, and any exception here is read as not
		// installed.
		try {
			getPackageManager().getPackageInfo("com.tencent.mm",
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
		}
		return false;
	}
}
