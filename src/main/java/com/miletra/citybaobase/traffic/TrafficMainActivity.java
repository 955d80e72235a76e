/*
 * Hosts a parking-search web page in a WebView and bridges it to native navigation screens, other
 * apps and the dialer. onCreate appends the signed-in user's token to rootUrl, wires the title-bar
 * buttons, may post a notice-clear request, and then initWebView configures the WebView and loads
 * rootUrl. Every link the page follows passes through shouldOverrideUrlLoading, which turns custom
 * schemes into intents for external apps or store listings and loads any other URL in place. Page
 * script calls JSkit; rightClick stores a page name in mParkUrl and signals mHandler to show or
 * hide mRightTV, whose click later loads that page. Back handling walks the WebView history before
 * finishing.
 */
package com.miletra.citybaobase.traffic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficMainActivity extends Activity{
    private WebView webView;
    private TextView mRightTV;
    /**
     * Ends with "userToken=" so onCreate can append the token; onCreate appends to it once, and
     * the retry button and initWebView both load the result.
     */
    private String rootUrl="http://parking.example:8080/JTbao/html/ttzz.html?userToken=";
    private ProgressBar wvProgressBar;  
    private Button mTryAgainB;
	private static final String TGA = "TrafficMainActivity";
    RelativeLayout mErrorRL;
    //跳转地图、交通宝及拨号所需的包名与协议
    private final String AMAP="com.autonavi.minimap";
    private final String AMAP_SCHEME="androidamap";

    private final String BAIDUMAP="com.baidu.BaiduMap";
    private final String BAIDUMAP_SCHEME="bdapp";
    //百度地图须升级到此最新版本
    private final int BAIDUMAP_LATEST_VERSIONCODE=766;

    /**
     * Prefixed to a package name to open its store listing, for example MARKET_BASE+BAIDUMAP.
     */
    private final String MARKET_BASE="market://details?id=";

    private final String JTB="cn.jtb";
    private final String JTB_SCHEME="enjoyorjtb";
    /**
     * Query parameter names read from JTB_SCHEME links and, below, TEL_SCHEME links; each holds a
     * whole URI that is opened as given.
     */
    private final String DOWNLOAD_ADDRESS="address";

    private final String TEL_SCHEME="enjoyortel";
    private final String TEL_ADDRESS="phonecall";
    /**
     * Set only by JSkit.rightClick from page script and read when mRightTV is clicked; it stays
     * null until the page reports a value.
     */
    private String mParkUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //未登录时userToken为空
        final String userToken=UserInfoManager.getUser(this)==null?"":UserInfoManager.getUser(this).getUserToken();
        // With no user the token is empty, so the loaded URL ends in "userToken=" with nothing
        // after it.
        rootUrl+=userToken;
        setContentView(R.layout.traffic_main);
        mErrorRL=((RelativeLayout)findViewById(R.id.mErrorRL));
        mErrorRL.setVisibility(View.GONE);
        mTryAgainB=(Button)findViewById(R.id.mTryAgainB);
        mTryAgainB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// webView is assigned later in initWebView; this listener only dereferences it on
				// click, after onCreate has finished.
				try {
					webView.loadUrl(rootUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mErrorRL.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		});
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);  //进入页面时隐藏输入法   
        wvProgressBar=(ProgressBar)findViewById(R.id.wvProgressBar);
        TextView mTitleTV=(TextView)findViewById(R.id.mTitleTV);
        mTitleTV.setText("停停找找");
        mRightTV= ((TextView) findViewById(R.id.mRightTV));
        ImageButton mBackIB=(ImageButton)findViewById(R.id.mBackIB);
        mBackIB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        mRightTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds the address from mParkUrl and the token captured in onCreate; for
				// mParkUrl "a.html" and token "t" it loads ".../JTbao/html/a.html?userToken=t".
				webView.loadUrl("http://parking.example:8080/JTbao/html/"+mParkUrl+"?userToken="+userToken);
		         String strEventLabel="http://parking.example:8080/JTbao/html/"+mParkUrl+"?userToken="+userToken;
			}
		});
        
        // The extra defaults to 0 when absent, so only an explicit value of 1 triggers
        // clearMessageCount.
        int selectedItem=getIntent().getIntExtra("Selected",0);
        if(selectedItem==1)
        {
        	clearMessageCount();
        }
		// Must run after setContentView, because it looks up the WebView from the inflated layout.
		initWebView();
    }
    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView()
    {

    	   webView=(WebView)findViewById(R.id.webView);
    	   WebSettings webSettings = webView.getSettings();
    	   webSettings.setJavaScriptEnabled(true);
    	   webSettings.setDatabaseEnabled(true); 
    	   // A private app directory that serves as the geolocation database path below.
    	   final String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); 
    	   
    	   webSettings.setGeolocationEnabled(true);
    	   webSettings.setGeolocationDatabasePath(dir);
    	   webSettings.setDomStorageEnabled(true);
    	   JSkit jsobject=new JSkit(this);
    	   webView.getSettings().setJavaScriptEnabled(true);
    	   // Page script reaches JSkit under the name "QuameNia"; only its @JavascriptInterface
    	   // methods are callable.
    	   webView.addJavascriptInterface(jsobject, "QuameNia");
    	   // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
    	   webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    	   webView.setWebViewClient(new WebViewClient(){ 
    				@Override
    				public boolean shouldOverrideUrlLoading(WebView view, String url) {
    					
    					 Uri uri=Uri.parse(url);
    		        	 String uriScheme=uri.getScheme();
    		        	 // Each map branch opens the link in the installed app, or opens the app's
    		        	 // store listing when it is missing.
    		        	 if(uriScheme.equals(AMAP_SCHEME))     
    		        	 {	
    		        		Intent i=new Intent(Intent.ACTION_VIEW);
    		        		if(getAppIn(AMAP))
    		        		{
    		        			i.setData(uri);
    		        			startActivity(i);
    		        		}
    		        		else
    		        		{
    		        			i.setData(Uri.parse(MARKET_BASE+AMAP));
    		        			startActivity(i);
    		        		}
    		        	 }
    		        	 else if(uriScheme.equals(BAIDUMAP_SCHEME))
    		        	 {
    		        		 Intent i=new Intent(Intent.ACTION_VIEW);
    		        		 if(getAppIn(BAIDUMAP))
    		        		 {
    		        			 //如果找到百度地图，判断版本号，若低于最新版本，则alertToast提示并要求跳转到应用商店升级版本。否则直接跳转百度地图
    		        			 if(getAppVersionCode(BAIDUMAP)<BAIDUMAP_LATEST_VERSIONCODE)
    		        			 {
    		        				 Toast.makeText(view.getContext(),"百度地图版本过低请先升级到最新版本！",Toast.LENGTH_LONG).show();
    		    	        		 i.setData(Uri.parse(MARKET_BASE+BAIDUMAP));
    		        			 }
    		        			 else
    		        			 {
    		        				 i.setData(uri);
    		        			 }
    		        			 startActivity(i);
    		        		 }
    		        		 else
    		        		 {
    		        			 i.setData(Uri.parse(MARKET_BASE+BAIDUMAP));
    		        			 startActivity(i);
    		        		 }
    		        	 }
    		        	 else if(uriScheme.equals(JTB_SCHEME))
    		        	 {
    		        		// When JTB is installed it is launched at its entry screen and the
    		        		// link's content is ignored; otherwise a non-empty address parameter
    		        		// is opened, and with none nothing happens.
    		        		if(getAppIn(JTB))
			           		{
			               		 openOtherApp(JTB);
			           		}
			           		else
			           		{
			           			Intent i=new Intent(Intent.ACTION_VIEW);
			           			String address=uri.getQueryParameter(DOWNLOAD_ADDRESS);
			           			if(address!=null && !address.equals(""))
			               		{
			       					 i.setData(Uri.parse(address));
			       					 startActivity(i);
			               		}
			           		}
    		        	 }
    		        	 else if(uriScheme.equals(TEL_SCHEME))
    		        	 {
    		        		// The phonecall parameter is passed unchanged to ACTION_VIEW, so its
    		        		// value decides which app handles it.
    		        		String address=uri.getQueryParameter(TEL_ADDRESS);
    		        		if(address!=null && !address.equals(""))
    		        		{
    		        			Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse(address));
       						 	startActivity(i);
    		        		}
    		        	 }
    		        	 else
    		        	 {
    		        		 // Any other scheme stays inside this WebView; returning true tells
    		        		 // the WebView that the app handled the navigation itself.
    		        		 view.loadUrl(url); 
    		        	 }
    					return true; 
    				}
    	    	   
    	    	   
    	    	});
    	   webView.setWebChromeClient(new WebChromeClient()
    	   {
    		   
    		    @Override
    		    public void onProgressChanged(WebView view, int newProgress) {  
    		         // The bar disappears at 100 and reappears for any lower value, so a new page
    		         // load shows it again.
    		         if(newProgress==100){  
    		             wvProgressBar.setVisibility(View.GONE);//加载完网页进度条消失  
    		         }else{  
    		             if(View.GONE == wvProgressBar.getVisibility()){  
    		                 wvProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条  
    		             }  
    		             wvProgressBar.setProgress(newProgress);//设置进度值  
    		         }  
    		            super.onProgressChanged(view, newProgress);  
    		        }
    		 
    		    @Override
    		    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    		        // Grants geolocation to every origin; false means the grant is not retained,
    		        // so this callback runs again on later requests.
    		        callback.invoke(origin,true,false);
    		        super.onGeolocationPermissionsShowPrompt(origin, callback);
    		    }
    	   });
	       try {
	           webView.loadUrl(rootUrl);
	       } catch (Exception e) {
	           e.printStackTrace();
	       }
       
    }

    /**
     * The WebView calls these methods on its own bridge thread, not the main thread, which is why
     * rightClick messages mHandler instead of touching views.
     */
    class JSkit
    {
    	private TrafficMainActivity context;
    	public JSkit(TrafficMainActivity context)
    	{
    		this.context=context;
    	}
	     @JavascriptInterface
	     public void walkingNAVI(double lon,double lat) {
	    	 System.out.println(lon);
	    	 System.out.println(lat);
	     	Intent intent = new Intent(TrafficMainActivity.this,
	                 BDlocationActivity.class);
	         intent.putExtra("lon", lon);
	         intent.putExtra("lat", lat);
	         startActivity(intent);
	     }
	     @JavascriptInterface
	     public void drivingNAVI(double oLng,double oLat,double dLng,double dLat)
	     {
	    	 System.out.println(oLng);
	    	 System.out.println(oLat);
	    	 System.out.println(dLng);
	    	 System.out.println(dLat);
	    	 Intent intent = new Intent(TrafficMainActivity.this,
	                 BNDMainActivity.class);
	    	 intent.putExtra("oLng", oLng);
         	 intent.putExtra("oLat", oLat);
	         intent.putExtra("dLng", dLng);
	         intent.putExtra("dLat", dLat);
	         startActivity(intent);
	     }
	     @JavascriptInterface
	     public void rightClick(String url)
	     {
	    	mParkUrl = url;
    		if (mParkUrl==null) {
    			mHandler.sendEmptyMessage(2);
    		}else {
        		   Log.v(TGA, "URL==="+mParkUrl);
        		   mHandler.sendEmptyMessage(1);
			}
	      }
    }
    /**
     * Returns true when PackageManager knows the package; NameNotFoundException yields false.
     */
    public boolean getAppIn(String appname)
    {
    	boolean b=false;
    	PackageInfo packageInfo;
    	try
    	{
    		packageInfo = getPackageManager().getPackageInfo(appname, 0 );
    	}
    	catch (PackageManager.NameNotFoundException e)
    	{
    		packageInfo = null;
    		e.printStackTrace();
    	}
    	if(packageInfo ==null)
    	{
    		b=false;
    	}
    	else
    	{
    		b=true;
    	}
    	return b;
    }
    /**
     * Returns 0 when the package is missing, which is below BAIDUMAP_LATEST_VERSIONCODE.
     */
    public int getAppVersionCode(String appname)
    {
    	int versionCode=0;
    	PackageInfo packageInfo;
    	try
    	{
    		packageInfo = getPackageManager().getPackageInfo(appname, 0 );
    	}
    	catch (PackageManager.NameNotFoundException e)
    	{
    		packageInfo = null;
    		e.printStackTrace();
    	}
    	if(packageInfo !=null)
    	{
    		versionCode=packageInfo.versionCode;
    	}
    	return versionCode;
    }


    private void openOtherApp(String packeageName)
    {
         Intent mIntent = new Intent();
         PackageManager mPackageManager = getPackageManager();
	     // Replaces the empty intent with the package's launch intent; the flags then start it in
	     // its own task.
	     mIntent = mPackageManager.getLaunchIntentForPackage(packeageName);
         mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
         startActivity(mIntent);
    }
    /**
     * Runs only when a user is signed in: it builds JSON from the token and a fixed moduleId,
     * AES-encodes it and posts it through HttpProxy; the reply is parsed but its errCode is not
     * acted on, and failures are ignored.
     */
    void clearMessageCount()
    {
    	JSONObject requestJsonObject=new JSONObject();
    	if(UserInfoManager.getUser(this)!=null)
    	{
    		try {
    			requestJsonObject.put("userToken", UserInfoManager.getUser(this).getUserToken());
    			requestJsonObject.put("moduleId", "31CC4AD9532833A65FB02A5B23F797E2");
    			
      			String encodeDatapack=AES.encode(requestJsonObject.toString());
      			Log.v(TGA, "加密后=1=>"+encodeDatapack);
      			HttpProxy mHttpProxy=new HttpProxy();
  	        	mHttpProxy.makePost(new NetWorkInterface() {
  					
  					@Override
  					public void success(String backinfo, int flag) {
  						try {
  							// 仅解析返回结果，不处理错误码
  							JSONObject jo=new JSONObject(backinfo);
  							jo.getInt("errCode");
  						} catch (JSONException e) {
  							e.printStackTrace();
  						}
  					}
  					
  					@Override
  					public void failed(String backinfo, int flag) {
  					}
  				}, encodeDatapack, "http://api.notice.example:8062/web/userNotice/updateUserNotice", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    	}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first and finishes with the slide animation only when
		// there is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
				this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}

		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
			this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}

	/**
	 * Same history-then-finish rule as the back key, for a View-based caller.
	 */
	public void back(View v) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
			this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}
	/**
	 * Created on the main thread, so handleMessage runs there and may change mRightTV; message 1
	 * shows the button and message 2 hides it and clears its text.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mRightTV.setVisibility(View.VISIBLE);
				mRightTV.setText("周边停车场");
				break;
			case 2:
				mRightTV.setVisibility(View.GONE);
				mRightTV.setText("");
				break;
			default:
				break;
			}

		}
	};


	@Override
	protected void onResume() {
		super.onResume();
	    // Page start and end are paired in onResume and onPause under the same TGA tag.
	    MobclickAgent.onPageStart(TGA);
        MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TGA);
        MobclickAgent.onPause(this);
	}
}
