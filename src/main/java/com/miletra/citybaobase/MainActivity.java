/*
 * Home screen of the app. onCreate routes a deep link, binds the logged-in account to push and
 * analytics, wires the service grid, side drawer and header buttons, shows cached news, and asks
 * once for version info. Every onResume re-requests news, weather, the unread count, banner
 * adverts and election data. Each request goes through HttpProxy.makePost with a numeric code, and
 * the reply comes back to success or failed with that same code, where one branch updates views or
 * shared fields such as list, homeBean, hasPastElects and newsListBeanDao. An upgrade downloads an
 * APK through OSSHelper, shows progress through onProgress and mHandler, and installs only after a
 * signature check in onSuccess.
 */
package com.miletra.citybaobase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.activities.ui.ActivitiesMainActivity;
import com.miletra.citybaobase.base.BaseActivity.BaseHtmlActivity;
import com.miletra.citybaobase.base.BaseActivity.BaseHtmlActivity2;
import com.miletra.citybaobase.base.BaseActivity.IntoDaliHtmlActivity;
import com.miletra.citybaobase.base.BaseActivity.MainGridView;
import com.miletra.citybaobase.base.BaseActivity.MyBaseHtmlActivity;
import com.miletra.citybaobase.base.BaseActivity.SameNameSerachActivity;
import com.miletra.citybaobase.base.buriedpoint.MyBuriedPoint;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.myreceiver.bean.RemindMessage;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.oss.OSSHelper;
import com.miletra.citybaobase.base.oss.OSSInterface;
import com.miletra.citybaobase.beautydali.banner.AdBanner;
import com.miletra.citybaobase.beautydali.bean.BeautyDaliHomeBeanItem;
import com.miletra.citybaobase.beautydali.bean.HomeBean;
import com.miletra.citybaobase.beautydali.bean.MainAdvertBean;
import com.miletra.citybaobase.beautydali.ui.BeautyDaliActivity;
import com.miletra.citybaobase.beautydali.ui.DetailHtmlActivity;
import com.miletra.citybaobase.bus.ui.BusLineLocationActivity;
import com.miletra.citybaobase.govermentaffairs.ui.GovAffairsDetailsActivity;
import com.miletra.citybaobase.govermentaffairs.ui.GovermentAffairsActivity;
import com.miletra.citybaobase.interaction.ui.InteractionMainActivity;
import com.miletra.citybaobase.interaction.ui.MyInteractionActivity;
import com.miletra.citybaobase.loginandregister.ui.IndividualCenterActivity;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.miletra.citybaobase.news.ui.HomeNewsActivity;
import com.miletra.citybaobase.news.ui.NewsDetailsActivity;
import com.miletra.citybaobase.notice.ui.NoticeMainListActivity;
import com.miletra.citybaobase.services.IdentificationCardActivity;
import com.miletra.citybaobase.services.IllegaActicity;
import com.miletra.citybaobase.setting.ui.FeedBackActivity;
import com.miletra.citybaobase.setting.ui.SettingActivity;
import com.miletra.citybaobase.smartcardpass.ui.SmartCardPassActivity;
import com.miletra.citybaobase.traffic.TrafficMainActivity;
import com.miletra.citybaobase.vote.ui.VoteHtmlActivity;
import com.miletra.citybaobase.vote.ui.VoteMainActivity;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.NewsListBean;
import com.miletra.greendao.NewsListBeanDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NetWorkInterface,OSSInterface{
    //轮播图使用
    private static final String TAG = "MainActivity";
    private String AdvertLogoPath ;//下载地址
    String AdvertLogoUrl;
    /**
     * advertLogo, advertTitle and advertUrl are overwritten for every element while the advert
     * reply (code 6) is parsed, so afterwards they hold the last advert's values; the banner reads
     * from list instead.
     */
    private String advertLogo ;//图片路径
    private String advertTitle ;//标题
    private String advertUrl;//跳转路径
    /**
     * Holds the adverts in server order and is refilled on every code 6 reply. Banner and pager
     * click positions index into it, so its order must match the image order handed to the banner
     * in init.
     */
    private List<MainAdvertBean> list = new ArrayList<>();//轮播图数据
    /**
     * Set to the advert count by the code 6 reply and decremented by each finished
     * downloadWithOKHttp call; the download that brings it to zero or below posts init to the UI
     * thread.
     */
    int imgCount = 0;//轮播图计数
    DaoMaster.OpenHelper helper;
    SQLiteDatabase db;
    DaoMaster daoMaster;
    DaoSession daoSession;
    /**
     * Rebuilt on every getNews call. The news-list reply (code 1) clears and refills the cache
     * table through this DAO, so getNews must have run before that reply arrives; it always does,
     * because getNews is what sends the request.
     */
    NewsListBeanDao newsListBeanDao;
    /**
     * Number of cached news rows found by the last getNews; failed uses it so that the error view
     * replaces the list only when no cached news is on screen.
     */
    int newsCount;//首页新闻计数
    /**
     * Stays null until init runs for the first time, which is why onResume checks it before
     * starting auto-scroll.
     */
    AdBanner mBanner;

    /**
     * Created in onCreate and used by downloadWithOKHttp, so that method must not be called before
     * onCreate.
     */
    OkHttpClient client ;
    MyPagerAdapter adapter;

    Drawable drawable1;
    Drawable drawable2;
    Drawable drawable3;

    private LinearLayout mExpressLL,mIllegalLL,mIdentificationCardLL;

    private LinearLayout mServer,mStopAndFind,mGover,mGoverVote,mGoverOpen;
    private PullToRefreshScrollView mScrollView;
    //left
    private ImageView headIV,mSerBtn,imageIV,iv_weathe,mScroView,mArr1,mArr2,mLeftIV;
    private TextView userNameTV,ic_wendu,mMessageTV,mTopMessageCountTV,mLeftMessageCountTV,mBrokeNewsTV;
    private LinearLayout mLeftLL,ll_events,ll_into_dali,mNewsContainerLL,ll_zw;
    private RelativeLayout ll_notice,mLeftMessageCountRL,mBrokeNewsRL;
    private DrawerLayout drawer;
    Button btn ;
    MainGridView gridview ;
    private TextView mMoreNews,accumulateTV;
    /**
     * Replaced at the start of every election reply (code 7) and passed serialized to
     * BeautyDaliActivity when grid cell 3 is tapped while hasPastElects is true.
     */
    private HomeBean homeBean;
    private RelativeLayout settingsRL;
    /**
     * Created only when the user accepts an upgrade; mHandler sets its progress and dismisses it
     * at 100.
     */
    private ProgressDialog progress;
    private File sdDir;
    private String path;

    int[] images = null;
    String[] titles = null;
    /**
     * imageSource supplies the pager's page views by position, and dots holds one indicator view
     * per page; both must line up index for index with images and titles.
     */
    ArrayList<ImageView> imageSource = null;
    ArrayList<View> dots = null;
    TextView title = null;
    ViewPager viewPager;

    /**
     * currPage is the page the auto-advance moves to next; oldPage remembers the last selected
     * page so that its dot can be reset when another page is selected.
     */
    private int currPage = 0;
    private int oldPage = 0;

    /**
     * 上拉跳转新闻列表监听器
     */
    PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // The scroll view is set to pull-up-only in onCreate, so this just ends any refresh
            // state at once.
            mScrollView.onRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // A pull-up does not load more items: it records the tap, opens the full news list
            // with a slide-up animation, and completes the refresh at once so the footer is reset
            // when the user comes back.
            MyBuriedPoint.setBuriedPoint("本地新闻");
            Intent intent = new Intent(MainActivity.this,HomeNewsActivity.class);
            startActivity(intent);
            // The transition override has to follow startActivity directly to apply to that
            // launch.
            overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
            mScrollView.onRefreshComplete();
        }
    };

    /**
     * Runs first in onCreate, before the layout exists, so it only starts activities. It reads the
     * moduleId extra of the launching intent and does nothing when that extra is absent. A known
     * moduleId picks the target screen, and the url extra is URL-decoded and passed on as mURL
     * together with a fixed title.
     */
    private void HtmlOpenApp() {

        String moduleId=getIntent().getStringExtra("moduleId");
        if (moduleId!=null) {
            if (moduleId.equals("1A630A66986B90646F0BC0104A89FBF7")) {//投票通用

                Intent voteIntent=new Intent();
                voteIntent.setClass(MainActivity.this, VoteHtmlActivity.class);
                Log.v("MainActivity","mURL=="+URLDecoder.decode(MainActivity.this.getIntent().getStringExtra("url")));
                // An empty userToken parameter is appended with '&', so the url extra is expected
                // to carry a query string already.
                voteIntent.putExtra("mURL",URLDecoder.decode(MainActivity.this.getIntent().getStringExtra("url"))+ "&userToken=");
                voteIntent.putExtra("mTitle","投票");
                voteIntent.putExtra("myjoin", "我的参与");
                startActivity(voteIntent);
            }

            else if (moduleId.equals("412074EA9CEFA5CB198C9EE0FBB65F64")){//新闻通用

                Intent newsIntent=new Intent();
                newsIntent.setClass(MainActivity.this, NewsDetailsActivity.class);
                newsIntent.putExtra("mURL",URLDecoder.decode(MainActivity.this.getIntent().getStringExtra("url")));
                newsIntent.putExtra("mTitle","本地新闻");
                startActivity(newsIntent);
            }

            else if (moduleId.equals("1A630A66986B90646F0BC0104A89FBF7")){//政务新闻
                Intent govNewsIntent = new Intent();

                govNewsIntent.setClass(MainActivity.this, GovAffairsDetailsActivity.class);
                govNewsIntent.putExtra("mURL", URLDecoder.decode(MainActivity.this.getIntent().getStringExtra("url")));
                govNewsIntent.putExtra("mTitle", "政务新闻");
                startActivity(govNewsIntent);
            }

        }
    }

    /**
     * Chooses what grid cell 3 opens. It starts false, becomes true only when a code 7 reply has a
     * non-empty pastElects array, and goes back to false on any other reply or parse error.
     */
    boolean hasPastElects = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume are reported to the analytics SDK on every resume.
        MobclickAgent.onPageStart("MainActivity"); //统计页面
        MobclickAgent.onResume(this);
        if (UserInfoManager.getUser(this) != null) {//判断是否登录或者token失效
            userNameTV.setText(UserInfoManager.getUser(this).getNickName());
            ImageLoader.getInstance().displayImage(UserInfoManager.getUser(MainActivity.this).getHeadImg(),headIV,HeadImageOptions);
            mBrokeNewsTV.setTextColor(Color.BLACK);
            mMessageTV.setTextColor(Color.BLACK);
            mBrokeNewsRL.setClickable(true);
            mLeftMessageCountRL.setClickable(true);
        } else {
            startActivity(new Intent(MainActivity.this,LoginPreActivity.class));
        }
        getNews();//获取新闻列表
        getWeather();//获取天气
        getRemindMessageCount();//获取提醒信息数量和通知数量
        getAdvertList();//轮播图数据
        // mBanner is set only by init, after the first advert reply, so on the first resume there
        // is nothing to scroll yet.
        if (mBanner!=null) {
            mBanner.startAutoScroll();
        }
        // Election data needs a user token, so it is requested only for a logged-in user whose
        // token is non-null.
        if (UserInfoManager.getUser(MainActivity.this) != null) {
            if (UserInfoManager.getUser(MainActivity.this).getUserToken() != null)
            {
                getBeautyDaliData();
            }
        }
    }

    /**
     * 获取最美大理数据
     */
    public void getBeautyDaliData() {
        JSONObject json = new JSONObject();
        try {
            json.put("regionCode", "532901");
            json.put("appId", "YOUR_APP_ID");
            json.put("userToken", UserInfoManager.getUser(MainActivity.this).getUserToken());
            Log.v("yjq", "加密前==>");
            HttpProxy mHttpProxy = new HttpProxy();
            mHttpProxy.makePost(this, json.toString(), "http://www.portal.example:3000/elect/getList", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 下载轮播图
     * @param src
     * @param bean
     */
    public void downloadWithOKHttp(final String src, MainAdvertBean bean){
        Request request = new Request.Builder().url(src).build();
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback(){
            @Override
            public void onFailure(Request request, IOException e) {
                Log.v("yjq",e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream inputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
                    // false means the stream is fully decoded into pixels, not only measured for
                    // its size.
                    mBitmapOptions.inJustDecodeBounds = false;
                    BitmapFactory.decodeStream(inputStream, null, mBitmapOptions);
                    // The decrement runs on OkHttp worker threads, so concurrent responses may
                    // interleave here.
                    imgCount -- ;
                    if (imgCount <= 0 ){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                init();
                            }
                        });

                    }
                    if (inputStream == null) {
                        return;
                    }
                } catch (Exception e) {
                    Log.v("yjq","downloadAdvert error: " + e.getMessage());
                    return;
                }
                inputStream.close();
            }
        });
    }



    private Bitmap bitmap;

    /**
     * Fetches and decodes the image synchronously over HttpURLConnection, so it blocks the calling
     * thread; the platform rejects network access on the main thread. It returns null when any
     * IOException occurs, and being static it touches no activity state.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            Log.e("src",src);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            Log.e("Bitmap","returned");
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
            Log.e("Exception",e.getMessage());
        }
        return bitmap;
    }

    /**
     * 上滑时跳转新闻列表
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        // lastY is the finger's Y position at ACTION_DOWN and stays fixed for the whole gesture;
        // currentY is updated only once upward travel passes touchSlop.
        float lastY = 0;
        float currentY = 0;
        int lastDirection = 0;
        /* 0：默认值
         * >0：手指向上滑动的距离 */
        int currentDirection = 0;

        // Works on upward travel measured from the touch-down point. Example: down at y=500 and a
        // move to y=460 gives 500-460=40, which is more than touchSlop (30), so currentDirection
        // becomes 40. That differs from lastDirection (0) and is not negative, so HomeNewsActivity
        // is started. Downward moves give a negative difference and are ignored. DOWN, UP and
        // CANCEL reset both direction values.
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    currentY = event.getY();
                    currentDirection = 0;
                    lastDirection = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    currentDirection = 0;
                    lastDirection = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float tmpCurrentY = event.getY();
                    if(lastY - tmpCurrentY > touchSlop)
                    {
                        currentY = tmpCurrentY;
                        currentDirection = (int)(lastY - currentY);
                        if(lastDirection != currentDirection)
                        {
                            if(currentDirection >= 0)
                            {
                                Intent intent = new Intent(MainActivity.this,HomeNewsActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view keeps its normal scrolling
            // and click handling.
            return false;
        }
    };

    /**
     * A fixed threshold in the same pixel units that MotionEvent.getY reports, not the device's
     * scaled touch slop.
     */
    int touchSlop = 30;

    /**
     * Download-complete callback from OSSHelper with the local path of the APK. The package
     * installer is launched only if the file passes isSignedLikeThisApp; otherwise the same
     * failure toast as a failed download is shown. NEW_TASK is added to the install intent.
     */
    @Override
    public void onSuccess(String urlPath) {
        Log.v("OSSDownLoad","开始安装");
        if (!isSignedLikeThisApp(urlPath)) {
            Log.e("OSSDownLoad", "安装包签名不一致");
            onFailure();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + urlPath),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Returns true only when the archive can be parsed, declares this app's own package name,
     * carries signatures, and its signature array equals the installed package's array element by
     * element, in the same order and of the same length. Any missing piece, including a
     * NameNotFoundException for the installed package, gives false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Wraps the percentage in a what=1 message so that mHandler updates the dialog on the main
     * thread whatever thread reports progress.
     */
    @Override
    public void onProgress(int mProgress) {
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
    public void success(String s, int action) {
        if (action == 0) {
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0)
                {
                    // An empty data field is skipped, so AES.decode is never given an empty
                    // string.
                    if (!j.getString("data").isEmpty()) {
                        String str = AES.decode(j.getString("data"));
                        JSONObject jsonObject = new JSONObject(str);
                        JSONObject j1 = jsonObject.getJSONObject("realtime");
                        JSONObject j2 = j1.getJSONObject("weather");
                        ic_wendu.setText(j2.getString("temperature") + "℃");
                        // The icon code arrives as a string and is converted to int;
                        // setWeatherImage ignores codes it has no icon for.
                        setWeatherImage(Integer.valueOf(j2.getString("img")));
                    }
                } else {
                    Toast.makeText(this, j.getString("errMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 1) {
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    Log.v(TAG, "解密前==》" + j.getString("data"));
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后======》" + str);
                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    // Only a non-empty array replaces anything. A reply with zero items leaves the
                    // cached rows and the views from getNews on screen.
                    if (al.length() > 0) {
                        // Clearing and then inserting every item keeps the table an exact copy of
                        // the latest first page, which getNews shows at once on its next call,
                        // before the network answers.
                        newsListBeanDao.deleteAll();
                        mNewsContainerLL.removeAllViews();
                        for (int i = 0 ; i < al.length(); i++) {
                            final NewsListBean bean = g.fromJson(al.get(i).toString(), NewsListBean.class);
                            newsListBeanDao.insert(bean);
                            View mNewsItem = View.inflate(MainActivity.this, R.layout.news_item1,null);
                            TextView tvTitle = (TextView) mNewsItem.findViewById(R.id.tvTitle);
                            ImageView ivNewsImg = (ImageView) mNewsItem.findViewById(R.id.ivNewsImg);
                            ImageView tvHotNews = (ImageView) mNewsItem.findViewById(R.id.tvHotNews);
                            ImageView tvTopNews = (ImageView) mNewsItem.findViewById(R.id.tvTopNews);
                            TextView mReadTV = (TextView) mNewsItem.findViewById(R.id.mReadTV);
                            TextView mTimeTV = (TextView) mNewsItem.findViewById(R.id.mTimeTV);

                            mTimeTV.setText(bean.getCreate_time());
                            tvTitle.setText(bean.getMain_title());
                            ImageLoader.getInstance().displayImage(bean.getLogo(), ivNewsImg, newsImageOptions);
                            // A level of 1 shows the hot badge and a level of 3 shows the top
                            // badge; any other value hides both.
                            if (Integer.valueOf(bean.getLevel()) == 1) {
                                tvHotNews.setVisibility(View.VISIBLE);
                            } else {
                                tvHotNews.setVisibility(View.GONE);
                            }
                            if (Integer.valueOf(bean.getLevel()) == 3) {
                                tvTopNews.setVisibility(View.VISIBLE);
                            } else {
                                tvTopNews.setVisibility(View.GONE);
                            }
                            mReadTV.setText(bean.getView_num() + "浏览");

                            // A tap fires the news-detail request (code 5, whose reply is only
                            // logged) and opens the detail screen at once without waiting for that
                            // reply.
                            mNewsItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(MainActivity.this,NewsDetailsActivity.class);
                                    intent.putExtra("mURL",bean.getUrl());
                                    intent.putExtra("MainTitle",bean.getMain_title());
                                    intent.putExtra("newsText",bean.getMini_title());
                                    intent.putExtra("logoImage",bean.getLogo());
                                    intent.putExtra("newsId", bean.getPkid());
                                    intent.putExtra("mTitle", "本地新闻");


                                    // The body is sent as plain JSON, and the log labels before
                                    // and after print the same string.
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("regionCode", "532901");
                                        json.put("newsId", bean.getPkid());
                                        json.put("appId", "YOUR_APP_ID");
                                        Log.v(TAG, "加密前==>" + json.toString());
                                        String s = json.toString();
                                        Log.v(TAG, "加密后==>" + s);
                                        HttpProxy mHttpProxy = new HttpProxy();
                                        mHttpProxy.makePost(MainActivity.this, s, "http://api.portal.example:8062/web/appnews/getnewsDetail", 5);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }
                            });
                            mNewsContainerLL.addView(mNewsItem);
                        }
                    }

                } else {
                    Toast.makeText(this, j.getString("errMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 2) {
            Log.v(TAG,"2原始数据=="+ s);
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {

                    if(!j.getString("data").isEmpty())
                    {
                        String str = AES.decode(j.getString("data"));

                        Log.v(TAG,"======》"+str);
                        JSONObject mJson = new JSONObject(str);

                        // apkLowestNo and apkNo are the two thresholds that checkVersion compares
                        // with the installed versionCode.
                        int mApkLowestNo = mJson.getInt("apkLowestNo");
                        int mpkNo = mJson.getInt("apkNo");

                        checkVersion(mApkLowestNo,mpkNo);
                    }
                } else {
                    Toast.makeText(this, j.getString("errMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 3) {
            // Only the logged-in branch of grid cell 4 sends this request, so the user
            // dereferenced below exists. errCode 0 opens the list page, 40086 opens the index
            // page, and any other code does nothing.
            Log.v(TAG,"3原始数据===》》3");
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    Intent i = new Intent();
                    i.setClass(MainActivity.this,IllegaActicity.class);
                    i.putExtra("mURL", "http://api.portal.example:8062/web/csb/weizhang/list.html?userToken=" + UserInfoManager.getUser(MainActivity.this).getUserToken());
                    i.putExtra("mTitle", "违章查询");
                    startActivity(i);
                } else if(j.getInt("errCode") == 40086){
                    Intent i = new Intent();
                    i.setClass(MainActivity.this,IllegaActicity.class);
                    i.putExtra("mURL", "http://api.portal.example:8062/web/csb/weizhang/index.html?userToken=" + UserInfoManager.getUser(MainActivity.this).getUserToken());
                    i.putExtra("mTitle", "违章查询");
                    startActivity(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 4) {
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    if(!j.getString("data").isEmpty())
                    {
                        String str = AES.decode(j.getString("data"));
                        Log.v(TAG,"====1==》"+str);
                        JSONObject j2 = new JSONObject(str);
                        // Example: num 150 shows "99+", num 7 shows "7", and 0 or less hides both
                        // badges and empties their text. An empty text is what onEventMainThread
                        // looks for when it counts up from 1.
                        int num =j2 .getInt("num");
                        if (num > 99) {
                            mTopMessageCountTV.setText("99+");
                            mLeftMessageCountTV.setText("99+");
                            mLeftMessageCountTV.setVisibility(View.VISIBLE);
                            mTopMessageCountTV.setVisibility(View.VISIBLE);
                        } else
                        if (num <= 0){
                            mLeftMessageCountTV.setText("");
                            mTopMessageCountTV.setText("");
                            mLeftMessageCountTV.setVisibility(View.GONE);
                            mTopMessageCountTV.setVisibility(View.GONE);
                        } else {
                            mTopMessageCountTV.setText(num + "");
                            mLeftMessageCountTV.setText(num + "");
                            mLeftMessageCountTV.setVisibility(View.VISIBLE);
                            mTopMessageCountTV.setVisibility(View.VISIBLE);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 5) {
            // The reply to the detail request fired by a news tap is only logged.
            Log.v(TAG,"加密后==>"+s);
        } else if (action == 6) {

            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    Log.v(TAG,j.getString("data").isEmpty()+"解密前====");
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG,"轮播页解密后===》》》》"+str);
                    JSONArray adverts = new JSONArray(str);
                    // The count is stored for downloadWithOKHttp, which decrements it to decide
                    // when to call init.
                    imgCount = adverts.length();
                    // Whichever way it is taken, the previous adverts are gone before the new ones
                    // are parsed, so list never mixes two replies.
                    if(list !=null && list.size() > 0){
                        list.clear();
                    } else {
                        list = new ArrayList<>();
                    }
                    for (int i = 0 ; i < adverts.length(); i++) {
                        MainAdvertBean bean = new MainAdvertBean();
                        JSONObject advert = (JSONObject) adverts.opt(i);
                        advertLogo = advert.getString("advertLogo");
                        Log.v(TAG,"advertLogo=="+advertLogo);
                        advertTitle = advert.getString("advertTitle");
                        Log.v(TAG,"advertTitle=="+advertTitle);
                        advertUrl = advert.getString("advertUrl");
                        Log.v(TAG,"advertUrl=="+advertUrl);
                        bean.setAdvertLogo(advertLogo);
                        bean.setAdvertTitle(advertTitle);
                        bean.setAdvertUrl(advertUrl);
                        list.add(bean);
                    }
                    // init is called straight after parsing, so the banner is rebuilt from the new
                    // list on every advert reply.
                    init();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (action == 7) {
            try {
                // homeBean is replaced before parsing, so a reply with an error leaves an empty
                // bean and hasPastElects false, and grid cell 3 then opens DetailHtmlActivity.
                homeBean = new HomeBean();
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    Log.v("yjq","解密前==》"+ j.getString("data"));
                    // Unlike the other branches, data is parsed directly and not AES-decoded.
                    JSONObject jsonObject = new JSONObject(j.getString("data"));
                    if (jsonObject.has("curElect"))
                    {
                        JSONObject curElect = jsonObject.getJSONObject("curElect");
                        Gson gson = new Gson();
                        BeautyDaliHomeBeanItem item = gson.fromJson(curElect.toString(), BeautyDaliHomeBeanItem.class);
                        homeBean.setCurElect(item);
                    }
                    // The array must be present and non-empty before hasPastElects becomes true.
                    if (jsonObject.has("pastElects") && jsonObject.getJSONArray("pastElects").length() > 0) {
                        JSONArray pastElects = jsonObject.getJSONArray("pastElects");
                        Gson gson = new Gson();
                        ArrayList<BeautyDaliHomeBeanItem> list = new ArrayList<>();
                        for (int i = 0; i < pastElects.length(); i++) {
                            BeautyDaliHomeBeanItem item = gson.fromJson(pastElects.get(i).toString(), BeautyDaliHomeBeanItem.class);
                            list.add(item);
                        }
                        homeBean.setPastElects(list);
                        hasPastElects = true;
                    } else {
                        hasPastElects = false;
                    }

                } else {
                    hasPastElects = false;
                }
            } catch (JSONException e) {
                Toast.makeText(MainActivity.this, "网络不给力，稍后再试", Toast.LENGTH_LONG).show();
                hasPastElects = false;
                e.printStackTrace();
            }

        }
    }

    /**
     * Created with the activity on the main thread, so messages are handled there. what=1 carries
     * an Integer percentage; at exactly 100 the dialog is dismissed, and any other value only
     * moves the bar.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Log.v("OSSDownLoad", msg.obj+"");
                progress.setProgress((Integer) msg.obj);
                if ((Integer) msg.obj == 100) {
                    progress.dismiss();
                }
            }
        }
    };

    /**
     * A versionCode below apkLowestNo forces an upgrade: the dialog cannot be cancelled, and
     * Cancel finishes this activity. A versionCode at or above that but below apkNo offers an
     * optional upgrade whose Cancel only closes the dialog. Example: installed 5, lowest 6, latest
     * 8 forces; installed 7 offers; installed 8 shows nothing. Both Upgrade buttons start the same
     * OSS download.
     */
    private void checkVersion(int mApkLowestNo, int mpkNo) {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.v(TAG,"当前版本号"+info.versionCode);
        if(info.versionCode < mApkLowestNo)//强制升级
        {
            new android.app.AlertDialog.Builder(MainActivity.this,AlertDialog.THEME_HOLO_DARK).setTitle("版本升级")
                    .setMessage("当前版本过低需要升级")
                    .setCancelable(false)
                    .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.v("OSSDownLoad", "强制更新.");
                            // The folder lives in shared external storage. File.delete fails on a
                            // directory that is not empty, and mkdirs also returns false when the
                            // directory already exists, so the "not created" log does not always
                            // mean failure.
                            File Folder = Environment.getExternalStoragePublicDirectory("CitibaoBase");
                            if (Folder.exists())
                                Folder.delete();
                            if (!Folder.mkdirs()) {
                                Log.e("OSSDownLoad", "Directory not created");
                            }
                            Log.e(TAG, Folder.getAbsolutePath() );

                            // Arguments are the local target path (app name plus .apk), this
                            // activity as both the context and the OSSInterface that gets
                            // onProgress, onSuccess and onFailure, and the remote object key.
                            OSSHelper.downLoad(Folder.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + ".apk",MainActivity.this,MainActivity.this,"download/dali/app-release.apk");
                            // The dialog is assigned during this click handler on the main thread.
                            // Since mHandler handles progress messages on that same thread, none
                            // of them can reach progress before it is set.
                            progress = new ProgressDialog(MainActivity.this);
                            progress.setMessage("下载中");
                            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progress.show();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            Log.v("OSSDownLoad", "取消更新");
                        }
                    }).show();
        } else if (info.versionCode < mpkNo)//选择升级
        {
            new android.app.AlertDialog.Builder(MainActivity.this,AlertDialog.THEME_HOLO_DARK).setTitle("版本升级")
                    .setMessage("当前版本过低需要升级")
                    .setCancelable(false)
                    .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.v("OSSDownLoad", "强制更新.");

                            File Folder = Environment.getExternalStoragePublicDirectory("CitibaoBase");
                            if (!Folder.mkdirs()) {
                                Log.e("OSSDownLoad", "Directory not created");
                            }

                            Log.e(TAG, Folder.getAbsolutePath() );
                            OSSHelper.downLoad(Folder.getAbsolutePath()+"/"+getResources().getString(R.string.app_name) + ".apk",MainActivity.this,MainActivity.this,"download/dali/app-release.apk");
                            progress = new ProgressDialog(MainActivity.this);
                            progress.setMessage("下载中");
                            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progress.show();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.v("OSSDownLoad", "取消更新");
                        }
                    }).show();
        }


    }

    /**
     * Maps code n to the mipmap icon dN for 0 to 20, 29, 30 and 53; any other code leaves the
     * current background unchanged.
     */
    void setWeatherImage(int n) {
        switch (n) {
            case 0:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d0));
                break;
            case 1:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d1));
                break;
            case 2:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d2));
                break;
            case 3:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d3));
                break;
            case 4:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d4));
                break;
            case 5:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d5));
                break;
            case 6:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d6));
                break;
            case 7:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d7));
                break;
            case 8:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d8));
                break;
            case 9:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d9));
                break;
            case 10:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d10));
                break;
            case 11:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d11));
                break;
            case 12:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d12));
                break;
            case 13:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d13));
                break;
            case 14:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d14));
                break;
            case 15:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d15));
                break;
            case 16:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d16));
                break;
            case 17:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d17));
                break;
            case 18:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d18));
                break;
            case 19:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d19));
                break;
            case 20:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d20));
                break;
            case 29:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d29));
                break;
            case 30:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d30));
                break;
            case 53:
                iv_weathe.setBackground(getResources().getDrawable(R.mipmap.d53));
                break;
            default:
                break;

        }
    }

    @Override
    public void failed(String s, int action) {
        switch (action) {
            case 1:
                if (newsCount <= 0) {
                    View mErrorV = View.inflate(MainActivity.this,R.layout.html_error,null);
                    Button mTryAgainB = (Button) mErrorV.findViewById(R.id.mTryAgainB);
                    RelativeLayout mErrorRL = (RelativeLayout) mErrorV.findViewById(R.id.mErrorRL);
                    // The error panel is shown explicitly instead of relying on the layout's
                    // default visibility.
                    mErrorRL.setVisibility(View.VISIBLE);
                    mTryAgainB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getNews();
                        }
                    });
                    mNewsContainerLL.removeAllViews();
                    mNewsContainerLL.addView(mErrorV);
                }
                break;

            default:
               break;

        }
    }




    /**
     * Serves the ready-made views in imageSource by position; each page reuses the same view
     * instance, so destroyItem removes exactly the view that instantiateItem added. Clicks index
     * list at the same zero-based position, while the AdBanner path in init uses one-based
     * positions.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            System.out.println("getCount");
            // The count comes from images while the page views come from imageSource, so both must
            // have the same length.
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            System.out.println("isViewFromObject");
            // The page key returned by instantiateItem is the view itself, so identity comparison
            // is enough.
            return view == object;
        }
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            System.out.println("destroyItem==" + position);
            container.removeView(imageSource.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(imageSource.get(position));
            System.out.println("instantiateItem===" + position + "====" + container.getChildCount());
            // The listener is reattached every time a page is instantiated, and it captures that
            // page's position.
            imageSource.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.v("aaa",position+"<==");
                    MainAdvertBean advertBean =  list.get(position);
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this,MyBaseHtmlActivity.class);
                    intent.putExtra("mTitle",advertBean.getAdvertTitle());
                    Log.v("MainActivity","轮播页URL====="+advertBean.getAdvertUrl());
                    // Builds advertUrl?userToken=...&appId=..., with both values empty when logged
                    // out, so advertUrl must not contain a query string already.
                    intent.putExtra("mURL",advertBean.getAdvertUrl()+"?userToken=" + (UserInfoManager.getUser(MainActivity.this) == null ? "" : UserInfoManager.getUser(MainActivity.this).getUserToken())+"&appId="+ (UserInfoManager.getUser(MainActivity.this) == null ? "" : UserInfoManager.getUser(MainActivity.this).getAppId()));
                    startActivity(intent);
                }
            });
            return imageSource.get(position);
        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Example: with oldPage 0, selecting page 2 focuses dot 2, resets dot 0, and sets oldPage
         * and currPage to 2, so the auto-advance continues from the page the user swiped to.
         */
        @Override
        public void onPageSelected(int position) {

            title.setText(titles[position]);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);
            oldPage = position;
            currPage = position;
        }

    }

    /**
     * Lets ViewPagerTask move the pager on the main thread; it ignores the message content and
     * jumps to currPage.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currPage);
        }
    };

    /**
     * HtmlOpenApp and the analytics and push account binding run before super.onCreate, so they
     * must not touch views. The layout then has to be set before any findViewById. EventBus
     * registration here is paired with unregistration in onDestroy. The version check runs once
     * per creation, not on every resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        HtmlOpenApp();

        if (UserInfoManager.getUser(this) != null) {
            MANService manService = MANServiceProvider.getService();
            // The logged-in user's nickname and account are sent to the analytics service.
            manService.getMANAnalytics().updateUserAccount(UserInfoManager.getUser(this).getNickName(),UserInfoManager.getUser(this).getUserAccount());
        }

        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        if (UserInfoManager.getUser(this) != null) {
            Log.v(TAG,"绑定账号==>"+UserInfoManager.getUser(this).getUserAccount());
            // Binds push delivery to the user's account; success needs no action and failure is
            // only logged.
            cloudPushService.bindAccount(UserInfoManager.getUser(this).getUserAccount(), new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    //绑定成功
                }

                @Override
                public void onFailed(String s, String s1) {
                    Log.v(TAG,"绑定账号失败");
                }
            });
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        client=new OkHttpClient();
        gridview = (MainGridView) findViewById(R.id.grid_view);
        // Each case below matches its grid position index, even though the cases are not written
        // in position order.
        gridview.setAdapter(new MainGridAdapter(MainActivity.this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        //智能门禁
                        Intent i = new Intent();
                        i.setClass(MainActivity.this, SmartCardPassActivity.class);
                        startActivity(i);
                        break;
                    case 1:
                        //赶集
                        MyBuriedPoint.setBuriedPoint("赶集");
                        Intent intent3 = new Intent();
                        intent3.setClass(MainActivity.this,ActivitiesMainActivity.class);
                        startActivity(intent3);
                        break;
                    case 5:
                        //公交
                        Intent intent9 = new Intent(MainActivity.this,BusLineLocationActivity.class);
                        startActivity(intent9);
                        break;
                    case 2:
                        //快递查询

                        MyBuriedPoint.setBuriedPoint("快递");
                        Intent intent10 = new Intent();
                        intent10.setClass(MainActivity.this,BaseHtmlActivity.class);
                        intent10.putExtra("mURL", "http://api.portal.example:8062/web/csb/kuaidi/index.html");
                        intent10.putExtra("mTitle", "快递查询");
                        startActivity(intent10);
                        break;
                    case 3:
                        //最美大理
                        if (hasPastElects) {
                            MyBuriedPoint.setBuriedPoint("最美大理");
                            //有往期票选，跳“大理”页
                            Intent intent8 = new Intent();
                            intent8.setClass(MainActivity.this,BeautyDaliActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("homebean",homeBean);
                            intent8.putExtras(bundle);
                            startActivity(intent8);
                        } else {
                            //没有的话，跳“最美大理”页
                            MyBuriedPoint.setBuriedPoint("最美大理");
                            Intent intent8 = new Intent();
                            intent8.setClass(MainActivity.this,DetailHtmlActivity.class);
                            intent8.putExtra("type",3);
                            startActivity(intent8);
                        }
                        break;
                    case 4:
                        //违章查询

                        if(UserInfoManager.getUser(MainActivity.this) == null){
                            Intent intent1 = new Intent();
                            intent1.setClass(MainActivity.this, IllegaActicity.class);
                            intent1.putExtra("mURL", "http://api.portal.example:8062/web/csb/weizhang/index.html?userToken=");
                            intent1.putExtra("mTitle", "违章查询");
                            startActivity(intent1);
                        } else {//已经登录开始按照流程查询违章信息
                            JSONObject json = new JSONObject();
                            try {
                                json.put("userToken", UserInfoManager.getUser(MainActivity.this).getUserToken());
                                json.put("carNo", "");
                                json.put("engineNo", "");
                                json.put("classNo", "");
                                String s = json.toString();
                                Log.v(TAG, "所需的数据==>");
                                //请求接口
                                HttpProxy mHttpProxy = new HttpProxy();
                                mHttpProxy.makePost(MainActivity.this,s, "http://api.portal.example:8062/web/query/wzCars", 3);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 6:
                        //火车时刻表
                        MyBuriedPoint.setBuriedPoint("火车时刻表");
                        Intent intent2 = new Intent();
                        intent2.setClass(MainActivity.this,BaseHtmlActivity.class);
                        // appId and userToken are empty when logged out; only the appId part of
                        // the URL goes to the log.
                        intent2.putExtra("mURL","http://api.portal.example:8062/web/csb/huocheshike/index.html?appId=" + (UserInfoManager.getUser(MainActivity.this) == null ? "" : UserInfoManager.getUser(MainActivity.this).getAppId()) + "&userToken=" + (UserInfoManager.getUser(MainActivity.this) == null ? "" : UserInfoManager.getUser(MainActivity.this).getUserToken()));
                        Log.v(TAG,"火车时刻mURL===========http://api.portal.example:8062/web/csb/huocheshike/index.html?appId=" + (UserInfoManager.getUser(MainActivity.this) == null ? "" : UserInfoManager.getUser(MainActivity.this).getAppId()));
                        intent2.putExtra("mTitle", "火车时刻");
                        startActivity(intent2);
                        break;
                    case 7:
                        //停车
                        MyBuriedPoint.setBuriedPoint("停停找找");
                        Intent intent6 = new Intent();
                        intent6.setClass(MainActivity.this,TrafficMainActivity.class);
                        startActivity(intent6);
                        break;
                    case 8:
                        MyBuriedPoint.setBuriedPoint("重名查询");
                        Intent intent7 = new Intent();
                        intent7.setClass(MainActivity.this,SameNameSerachActivity.class);
                        intent7.putExtra("mURL","http://api.portal.example:8062/web/quamenia/dali/name/index.html");
                        intent7.putExtra("mTitle", "重名查询");
                        startActivity(intent7);
                        break;
                    case 9:
                        //旅游
                        MyBuriedPoint.setBuriedPoint("旅游");
                        Intent intent4 = new Intent();
                        intent4.setClass(MainActivity.this, BaseHtmlActivity2.class);
                        // Logged-out users get the plain travel site; logged-in users get the
                        // mobile site with their token attached.
                        if (UserInfoManager.getUser(MainActivity.this) == null) {
                            intent4.putExtra("mURL", "http://www.travel.example/");
                            Log.v(TAG, "http://www.travel.example/");
                        } else {
                            intent4.putExtra("mURL", "http://m.travel.example?userToken=" + UserInfoManager.getUser(MainActivity.this).getUserToken());
                            Log.v(TAG, "mURL===http://m.travel.example");
                        }
                        intent4.putExtra("mTitle","旅游");

                        startActivity(intent4);
                        break;
                    case 10:
                        //身份证
                        MyBuriedPoint.setBuriedPoint("身份证");
                        Intent intent5 = new Intent();
                        intent5.setClass(MainActivity.this, IdentificationCardActivity.class);
                        intent5.putExtra("mURL", "http://api.portal.example:8062/web/csb/shenfenzheng/index.html");
                        intent5.putExtra("mTitle", "身份证");
                        startActivity(intent5);
                        break;
                    case 11:
                        //意见反馈
                        MyBuriedPoint.setBuriedPoint("意见反馈");
                        Intent intent11 = new Intent();
                        intent11.setClass(MainActivity.this,FeedBackActivity.class);
                        startActivity(intent11);
                        break;
                }
            }

        });

        settingsRL = (RelativeLayout) findViewById(R.id.settingsRL);
        mBrokeNewsRL = (RelativeLayout) findViewById(R.id.mBrokeNewsRL);
        mLeftMessageCountRL = (RelativeLayout) findViewById(R.id.mLeftMessageCountRL);
        mBrokeNewsTV = (TextView) findViewById(R.id.mBrokeNewsTV);
        mMessageTV = (TextView) findViewById(R.id.mMessageTV);
        mTopMessageCountTV = (TextView) findViewById(R.id.mTopMessageCountTV);
        mLeftMessageCountTV = (TextView) findViewById(R.id.mLeftMessageCountTV);
        // Both badges stay hidden until a count reply (code 4) or a RemindMessage event sets them.
        mLeftMessageCountTV.setVisibility(View.GONE);
        mTopMessageCountTV.setVisibility(View.GONE);
        mLeftMessageCountRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("通知");
                Intent i = new Intent();
                i.setClass(MainActivity.this,NoticeMainListActivity.class);
                startActivity(i);
            }
        });
        // Registration is needed for onEventMainThread to receive RemindMessage events, and it
        // must stay paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        mBrokeNewsRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("我的圈子");
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,MyInteractionActivity.class);
                startActivity(intent);
            }
        });
        mMoreNews= (TextView) findViewById(R.id.mMoreNews);
        mMoreNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("本地新闻");
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,HomeNewsActivity.class);
                startActivity(intent);
            }
        });
        mLeftIV = (ImageView) findViewById(R.id.mLeftIV);
        userNameTV = (TextView) findViewById(R.id.userNameTV);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        headIV = (ImageView) findViewById(R.id.headIV);
        mNewsContainerLL = (LinearLayout) findViewById(R.id.mNewsContainerLL);
        mLeftLL = (LinearLayout) findViewById(R.id.mLeftLL);
        // Consuming every touch stops taps on empty parts of the drawer panel from reaching the
        // home content beneath it.
        mLeftLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ic_wendu = (TextView) findViewById(R.id.ic_wendu);
        iv_weathe = (ImageView) findViewById(R.id.iv_weather);
        LinearLayout ic_weather = (LinearLayout) findViewById(R.id.ic_weather);
        ic_weather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("天气");
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,BaseHtmlActivity.class);
                intent.putExtra("mTitle", "天气");
                // The city name is fixed in the URL.
                intent.putExtra("mURL", "http://api.portal.example:8062/web/csb/weather/index.html?cityName=大理");
                startActivity(intent);
            }
        });
        ll_into_dali = (LinearLayout) findViewById(R.id.ll_into_dali);
        ll_into_dali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,IntoDaliHtmlActivity.class);
                intent.putExtra("mTitle", "走进大理");
                intent.putExtra("mURL", "http://www.portal.example:3000/web/dali/intodali/index.html?userToken=" + (UserInfoManager.getUser(MainActivity.this) == null ? "" : UserInfoManager.getUser(MainActivity.this).getUserToken()));
                startActivity(intent);
            }
        });
        mArr1 = (ImageView) findViewById(R.id.arrow1);
        ll_zw = (LinearLayout) findViewById(R.id.ll_zw);
        ll_zw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("政务");
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,GovermentAffairsActivity.class);
                startActivity(intent);
            }
        });
        ll_notice = (RelativeLayout) findViewById(R.id.ll_notice);
        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("圈子");
                Intent intent = new Intent(MainActivity.this,InteractionMainActivity.class);
                intent.putExtra("mTitle", "圈子");
                startActivity(intent);
            }
        });
        mNewsContainerLL = (LinearLayout) findViewById(R.id.mNewsContainerLL);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.ps_scrollview);
        btn = (Button) findViewById(R.id.btn);
        settingsRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("设置");
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,SettingActivity.class);
                startActivity(intent);
            }
        });

        headIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManager.getUser(MainActivity.this) != null) {
                    MyBuriedPoint.setBuriedPoint("个人信息");
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, IndividualCenterActivity.class);
                    intent.putExtra("title", "我");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                } else {
                    // Tapping the avatar while logged out calls UserInfoManager.logainAgain
                    // instead of opening the profile.
                    UserInfoManager.logainAgain(MainActivity.this,true);
                }

            }
        });
        mLeftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });



        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this,"aaaaaaaaa",Toast.LENGTH_SHORT).show();
                drawer.closeDrawer(Gravity.START);
            }
        });

        mArr2 = (ImageView) findViewById(R.id.arrow2);
        //右上角问卷调查
        mSerBtn = (ImageView) findViewById(R.id.imageView4);
        mSerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBuriedPoint.setBuriedPoint("调查");
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,VoteMainActivity.class);
                startActivity(intent);
            }
        });

        // (true, false) selects the pull-down header labels and (false, true) the pull-up footer
        // labels.
        ILoadingLayout startLabels = mScrollView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉中");
        startLabels.setReleaseLabel("放开以跳转");

        ILoadingLayout endLabels = mScrollView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉中");
        endLabels.setReleaseLabel("放开以跳转");
        //设置监听器
        mScrollView.setOnRefreshListener(mOnRefreshListener2);

        // With pull-up only, onPullUpToRefresh is the listener method that carries the behaviour.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);//只允许上拉
        // Shows the cached news before the first resume and sends the first news request; onResume
        // calls getNews again right after.
        getNews();
        checkAppVersion();


    }

    /**
     * 获取天气
     */
    void getWeather() {
        JSONObject json = new JSONObject();
        try {
            json.put("cityName", "大理");
            String s = AES.encode(json.toString());
            Log.v(TAG,"天气======加密后》》========="+s);
            HttpProxy mHttpProxy = new HttpProxy();
            mHttpProxy.makePost(this,s,"http://api.portal.example:8062/web/query/weather",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 获取首页新闻列表
     */
    void getNews() {
        // greenDAO's DevOpenHelper drops and recreates its tables on a schema upgrade, so a
        // version change empties this cache.
        helper = new DaoMaster.DevOpenHelper(MainActivity.this, "NewsListBean", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        newsListBeanDao = daoSession.getNewsListBeanDao();
        QueryBuilder<NewsListBean> qb = newsListBeanDao.queryBuilder();
        List<NewsListBean> newsListBeans = qb.list();
        newsCount = newsListBeans.size();
        if (newsListBeans.size() > 0) {
            mNewsContainerLL.removeAllViews();
            for (int i = 0 ; i < newsListBeans.size(); i++) {
                final NewsListBean bean = newsListBeans.get(i);
                View mNewsItem = View.inflate(MainActivity.this, R.layout.news_item1,null);
                TextView tvTitle = (TextView) mNewsItem.findViewById(R.id.tvTitle);
                ImageView ivNewsImg = (ImageView) mNewsItem.findViewById(R.id.ivNewsImg);
                ImageView tvHotNews = (ImageView) mNewsItem.findViewById(R.id.tvHotNews);
                ImageView tvTopNews = (ImageView) mNewsItem.findViewById(R.id.tvTopNews);
                TextView mReadTV = (TextView) mNewsItem.findViewById(R.id.mReadTV);
                TextView mTimeTV = (TextView) mNewsItem.findViewById(R.id.mTimeTV);
                mTimeTV.setText(bean.getCreate_time());
                tvTitle.setText(bean.getMain_title());
                ImageLoader.getInstance().displayImage(bean.getLogo(), ivNewsImg, newsImageOptions);
                if (Integer.valueOf(bean.getLevel()) == 1) {
                    tvHotNews.setVisibility(View.VISIBLE);
                } else {
                    tvHotNews.setVisibility(View.GONE);
                }
                if (Integer.valueOf(bean.getLevel()) == 3) {
                    tvTopNews.setVisibility(View.VISIBLE);
                } else {
                    tvTopNews.setVisibility(View.GONE);
                }
                mReadTV.setText(bean.getView_num() + "浏览");

                mNewsItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this,NewsDetailsActivity.class);
                        intent.putExtra("mURL",bean.getUrl());
                        intent.putExtra("MainTitle",bean.getMain_title());
                        intent.putExtra("newsText",bean.getMini_title());
                        intent.putExtra("logoImage", bean.getLogo());
                        intent.putExtra("newsId", bean.getPkid());
                        intent.putExtra("mTitle", "本地新闻");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("regionCode", "532901");
                            json.put("newsId", bean.getPkid());
                            json.put("appId", "YOUR_APP_ID");

                            Log.v(TAG, "加密前==>" + json.toString());
                            String s = json.toString();
                            Log.v(TAG, "加密后==>" + s);
                            HttpProxy mHttpProxy = new HttpProxy();
                            mHttpProxy.makePost(MainActivity.this, s, "http://api.portal.example:8062/web/appnews/getnewsDetail", 5);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                });
                mNewsContainerLL.addView(mNewsItem);
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("regionCode", "532901");
            json.put("newsType", "16");
            json.put("pageIndex", "1");
            json.put("appId", "YOUR_APP_ID");
            Log.v(TAG,"加密前==>"+ json.toString());
            String s = AES.encode(json.toString());
            Log.v(TAG,"加密后==>"+s);
            HttpProxy mHttpProxy = new HttpProxy();
            mHttpProxy.makePost(this,s, "http://api.portal.example:8062/web/appnews/getnewslist",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查新版本（与关于页面相同的请求），结果在workId 2中处理
     */
    void checkAppVersion() {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", "YOUR_APP_ID");
            HttpProxy mHttpProxy = new HttpProxy();
            mHttpProxy.makePost(this, AES.encode(json.toString()), "http://api.service.example:8062/web/app/info", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 有哪些未读消息和通知
     */
    void getRemindMessageCount() {
        JSONObject json = new JSONObject();
        if (UserInfoManager.getUser(this) != null) {
            try {
                json.put("userToken", UserInfoManager.getUser(this).getUserToken());
                Log.v(TAG,"加密前=1=>");
                String s = AES.encode(json.toString());
                Log.v(TAG,"加密后=1=>"+s);
                HttpProxy mHttpProxy = new HttpProxy();
                mHttpProxy.makePost(this, s, "http://api.portal.example:8062/web/userNotice/getUserNoticeCount", 4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取广告
     */
    private void getAdvertList(){

        JSONObject json = new JSONObject();
        try {
            json.put("appId", "YOUR_APP_ID");

            Log.v(TAG,"加密前==>"+json.toString());
            String s = json.toString();
            s = AES.encode(s);
            Log.v(TAG,"加密后==>"+s);
            HttpProxy mHttpProxy = new HttpProxy();
            mHttpProxy.makePost(this,s, "http://api.portal.example:8062/web/advert/getAdvertList",6);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private String mWeatherCity = "";

    /**
     * 初始化轮播图
     */
    public void init(){//轮播图加载
        mBanner = (AdBanner) findViewById(R.id.banner);
        List<String> advertURL = new ArrayList<>();
        for (MainAdvertBean bean : list) {
            advertURL.add(bean.getAdvertLogo());
        }
        mBanner.setOnBannerClickListener(new AdBanner.OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                MainAdvertBean advertBean = list.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,MyBaseHtmlActivity.class);
                intent.putExtra("mTitle",advertBean.getAdvertTitle());
                intent.putExtra("mURL",advertBean.getAdvertUrl()+"?userToken=" + (UserInfoManager.getUser(MainActivity.this) == null ? "" : UserInfoManager.getUser(MainActivity.this).getUserToken())+"&appId="+ (UserInfoManager.getUser(MainActivity.this) == null ? "" : UserInfoManager.getUser(MainActivity.this).getAppId()));
                startActivity(intent);
            }
        });
        mBanner.setImages(advertURL).start();

    }




    /**
     * 回退
     * @param v
     */
    public void back(View v) {
        finish();
        this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }

    /**
     * 回退事件
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START))
        {
            drawer.closeDrawer(Gravity.START);
        }
        else
        {
            super.onBackPressed();
        }
    }
    /**
     * 收到提醒消息时更新未读数量
     */
    @Subscribe
    public void onEventMainThread(RemindMessage event) {
        mLeftMessageCountTV.setVisibility(View.VISIBLE);
        mTopMessageCountTV.setVisibility(View.VISIBLE);
        if (!mLeftMessageCountTV.getText().equals("99+")) {
            if (mLeftMessageCountTV.getText().equals("")){
                mLeftMessageCountTV.setText("1");
                mTopMessageCountTV.setText("1");
            } else {
                int num = Integer.valueOf(mLeftMessageCountTV.getText().toString());
                num++;
                mLeftMessageCountTV.setText(String.valueOf(num));
                mTopMessageCountTV.setText(String.valueOf(num));
            }
        }
    }

    /**
     * 侧边栏关闭时，返回键回到桌面并结束进程
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK && !drawer.isDrawerOpen(Gravity.START)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /**
     * Moves currPage forward cyclically and lets handler set the pager on the main thread, so it
     * can run on any thread. Example: with 3 images, page 2 wraps to (2+1)%3 = 0.
     */
    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            currPage = (currPage + 1) % images.length;
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Avatar options: a profile placeholder shows while loading or for an empty URL, and a
     * different head icon shows on failure. Images are cached in memory and on disk and
     * downsampled by powers of two.
     */
    DisplayImageOptions HeadImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.user_profile) // 在ImageView加载过程中显示图片
            .showImageForEmptyUri(R.mipmap.user_profile) // image连接地址为空时
            .showImageOnFail(R.mipmap.ico_head) // image加载失败
            .resetViewBeforeLoading(false) // 加载前不重置ImageView
            .cacheInMemory(true) // 加载图片时会在内存中加载缓存
            .cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * News thumbnail options: one default logo covers the loading, empty-URL and failure states,
     * with the same caching and downsampling as the avatar options.
     */
    DisplayImageOptions newsImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.news_defaultlog) // 在ImageView加载过程中显示图片
            .showImageForEmptyUri(R.mipmap.news_defaultlog)// image连接地址为空时
            .showImageOnFail(R.mipmap.news_defaultlog) // image加载失败
            .resetViewBeforeLoading(false) // 加载前不重置ImageView
            .cacheInMemory(true) // 加载图片时会在内存中加载缓存
            .cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();


}
