/*
 * Application object that starts the app's shared services once per process. onCreate first stores
 * itself and its context in static fields, then sets up the image loader, registers with the push
 * channel, starts analytics and initializes the map SDK. The last login account lives in the
 * private prefs file userData. The push device id is written to prefs setting, key DeviceId, only
 * after registration succeeds, so readers of that key must handle its absence.
 */
package com.miletra.citybaobase;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The app: holds the application context for code that has none, remembers the last login
 * account, and sets up once what the screens use: Universal Image Loader, the push channel (its
 * device id goes to prefs "setting" key "DeviceId" for the login requests), MAN analytics and the
 * Baidu map SDK.
 */
public class QuameNiaApplication extends Application {

	private static final String TAG = "QuameNiaApplication";

	/** 上次登录的账号 */
	private static final String USER_DATA_PREFS = "userData";
	private static final String USER_ACCOUNT_KEY = "userAccount";

	/**
	 * Both statics are set in onCreate and stay null until it runs; static callers that run
	 * earlier get null.
	 */
	private static QuameNiaApplication mApplication;
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any init call so code reached from the setup below can already use
		// getContext.
		mApplication = this;
		mContext = getApplicationContext();
		initImageLoader();
		initCloudChannel();
		MANServiceProvider.getService().getMANAnalytics().init(this, getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());
	}

	public static QuameNiaApplication getApplication() {
		return mApplication;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * 上次登录的账号，没有时为""
	 */
	public String getSharedPreferencesUserData() {
		return getSharedPreferences(USER_DATA_PREFS, MODE_PRIVATE).getString(USER_ACCOUNT_KEY, "");
	}

	public void setSharedPreferencesUserData(String userAccount) {
		// commit writes synchronously and returns only once the value is stored, so an immediate
		// read sees the new account.
		getSharedPreferences(USER_DATA_PREFS, MODE_PRIVATE).edit().putString(USER_ACCOUNT_KEY, userAccount).commit();
	}

	private void initImageLoader() {
		// Loader threads run below normal priority so the UI thread wins. LIFO serves the newest
		// request first, which favours rows just scrolled into view. Disk cache files are named by
		// the MD5 of the image URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 初始化推送通道，注册成功后保存设备号
	 */
	private void initCloudChannel() {
		PushServiceFactory.init(this);
		final CloudPushService pushService = PushServiceFactory.getCloudPushService();
		// Registration finishes asynchronously; onCreate returns before either callback runs.
		pushService.register(this, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "init cloudchannel success");
				SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
				// Runs only on success; the id is read from the service at this moment and
				// overwrites any earlier value.
				sp.edit().putString("DeviceId", pushService.getDeviceId()).commit();
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				// A failure is only logged, so DeviceId keeps its earlier value or stays unset.
				Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
	}
}
