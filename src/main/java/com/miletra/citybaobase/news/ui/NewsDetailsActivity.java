/*
 * Shows one news article in a web view above a pageable list of its comments, and lets a logged-in
 * user post a comment or share the article. The launch intent supplies the page URL, title, news
 * id, text and logo. setDate builds the web view, the share popup, the chat box and a local cache,
 * then fills the list from a cached first page if one exists. Comment requests go through
 * HttpProxy and come back to success or failed as action 0 (a comment page) or action 1 (a posted
 * comment). Both callbacks share mPage and mList with the adapter, and onResume always restarts
 * from page 1.
 */
package com.miletra.citybaobase.news.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sharesdk.demo.ShareDialog;
import com.miletra.citybaobase.base.BaseActivity.BaseFragmentActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.MyCacheWebView;
import com.miletra.citybaobase.base.view.NoScrollListView;
import com.miletra.citybaobase.base.view.chatbox.DisplayRules;
import com.miletra.citybaobase.base.view.chatbox.Emojicon;
import com.miletra.citybaobase.base.view.chatbox.Faceicon;
import com.miletra.citybaobase.base.view.chatbox.KJChatKeyboard;
import com.miletra.citybaobase.base.view.chatbox.OnOperationListener;
import com.miletra.citybaobase.beautydali.thirdshare.SinaShareActivity;
import com.miletra.citybaobase.beautydali.thirdshare.WeChatManager;
import com.miletra.citybaobase.interaction.ui.ImagePagerActivity;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.miletra.citybaobase.news.adapter.NewsCommentAdapter;
import com.miletra.citybaobase.news.bean.NewsCommentBean;
import com.miletra.greendao.CommentJsonStringBean;
import com.miletra.greendao.CommentJsonStringBeanDao;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情页
 */
public class NewsDetailsActivity extends BaseFragmentActivity implements NetWorkInterface {
    String TAG = "NewsDetailsActivity";
    /**
     * Comment length limit, counted in the weighted units of calculateLength (one non-ASCII char
     * is one unit, two ASCII chars are one unit), so up to 1000 ASCII characters fit.
     */
    private static final long MAX_COUNT = 500;
    private View parentView;

    //标题栏控件
    private ImageButton mBackIB;//返回按钮
    private RelativeLayout common_title_include;
    private TextView mTitleTV, rightTV;//标题
    ImageView share3;

    private RelativeLayout show_container;//包含滑动界面的容器
    /**
     * Holds the web view and the comment list in one scroll area; pulling from its end requests
     * the next comment page.
     */
    private PullToRefreshScrollView sv;//让ScrollView既能滑动，又能刷新

    private NoScrollListView listView;
    private NewsCommentAdapter mAdapter;
    String mTitle, imgurl;
    private KJChatKeyboard mChatBox;
    String rightText;//右上角的按钮text
    String mURL;
    private MyCacheWebView cacheWebView;
    RelativeLayout mNoCommentData;
    ShareDialog shareDialog;
    private RelativeLayout mLoadRL;
    private RelativeLayout mErrorRL;
    private Button mTryAgainB;
    private String mNewsId;
    private String mNewsText;
    private String mLogoImage;
    private String mMainTitle;
    private LinearLayout share_popup;
    private PopupWindow Sharepop = null;
    String mTitle2;
    private Animation animation1;
    private Animation animation2;
    private ImageView mCircle1IV;
    private ImageView mCircle2IV;
    /**
     * Index of the next comment page to request. It is reset to 1 by onResume and after a posted
     * comment, and raised only when a page comes back non-empty.
     */
    private int mPage = 1;
    /**
     * The same list object is handed to NewsCommentAdapter, so it must be changed in place and
     * followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<NewsCommentBean> mList = new ArrayList<>();
    /**
     * True until the first comment-load failure after onResume or a pull-to-refresh, so the silent
     * initial load shows no network toast.
     */
    boolean isFistTime = true;
    DaoMaster daoMaster;
    DaoSession daoSession;
    SQLiteDatabase db;
    DaoMaster.OpenHelper helper;
    /**
     * Cache row for this news id, found in setDate. When it is null, the first successful page 1
     * inserts a new row instead of overwriting one.
     */
    CommentJsonStringBean commentJsonStringBean;
    CommentJsonStringBeanDao commentJsonStringBeanDao;

    @Override
    protected void findView() {
        parentView = getLayoutInflater().inflate(R.layout.news_details, null);
        setContentView(parentView);

        show_container = (RelativeLayout) findViewById(R.id.show_containerRL);
        mChatBox = (KJChatKeyboard) findViewById(R.id.mChatBox);
        listView = (NoScrollListView) findViewById(R.id.CommentReplyLV);
        sv = (PullToRefreshScrollView) findViewById(R.id.sv);
        // Only PULL_FROM_END is enabled, so the refresh gesture means "load more" and sends the
        // current mPage, which is already the next page.
        sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isFistTime = false;
                getNewsCommentData(mPage);

            }
        });
        mBackIB = (ImageButton) findViewById(R.id.back_btn);
        common_title_include = (RelativeLayout) findViewById(R.id.show_containerRL);
        mTitleTV = (TextView) findViewById(R.id.title);
        share3 = (ImageView) findViewById(R.id.share3);
        mNoCommentData = (RelativeLayout) findViewById(R.id.mNoData);
        mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
        mErrorRL = (RelativeLayout) findViewById(R.id.mErrorRL);

    }

    @Override
    public void setDate() {
        mURL = getIntent().getStringExtra("mURL");
        mTitle = getIntent().getStringExtra("mTitle");
        mNewsId = getIntent().getStringExtra("newsId");
        mNewsText = getIntent().getStringExtra("newsText");
        mLogoImage = getIntent().getStringExtra("logoImage");
        mMainTitle = getIntent().getStringExtra("MainTitle");

        mCircle1IV = (ImageView) findViewById(R.id.mCircle1IV);
        mCircle2IV = (ImageView) findViewById(R.id.mCircle2IV);
        animation1 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate1);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate2);
        mCircle1IV.startAnimation(animation1);
        mCircle2IV.startAnimation(animation2);


        // Until the web view reports a finished load, only the spinner layout is visible;
        // htmlLoadFinish or htmlLoadFaild then swaps the visible layouts.
        sv.setVisibility(View.INVISIBLE);
        share3.setVisibility(View.INVISIBLE);
        mLoadRL.setVisibility(View.VISIBLE);
        mChatBox.setVisibility(View.INVISIBLE);
        mErrorRL.setVisibility(View.INVISIBLE);
        mTryAgainB = (Button) findViewById(R.id.mTryAgainB);
        mTryAgainB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cacheWebView.loadUrl(mURL);
            }
        });
        // The web view is created in code with the page URL and later added to show_container, so
        // the layout has no web view of its own.
        cacheWebView = new MyCacheWebView(this, mURL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        cacheWebView.setPadding(0, 0, 0, 10);
        cacheWebView.setLayoutParams(params);
        cacheWebView.setPadding(0, 0, 0, 5);
        cacheWebView.getSettings().setDisplayZoomControls(false);
        // Page scripts reach JSObject under the name "QuameNia"; its annotated method opens tapped
        // article images in a pager.
        JSObject jsobject = new JSObject(this);
        cacheWebView.addJavascriptInterface(jsobject, "QuameNia");
        // mIsOk is reset to true by each htmlLoadStart and set false by htmlLoadFaild. A finish
        // callback that arrives after a failure, with no new start, therefore leaves the error
        // layout showing instead of revealing an incomplete page.
        cacheWebView.setHtmlLoadListner(new MyCacheWebView.HtmlLoadListner() {
            boolean mIsOk;

            @Override
            public void htmlLoadStart() {
                mIsOk = true;
                Log.v("html", "htmlLoadStart");

            }

            @Override
            public void htmlLoadFinish() {
                // Example: start sets mIsOk true, failure sets it false, and a later finish is
                // ignored; a retry that fires start again makes the next finish show the content.
                if (mIsOk) {
                    Log.v("html", "htmlLoadFinish");
                    sv.setVisibility(View.VISIBLE);
                    share3.setVisibility(View.VISIBLE);
                    mChatBox.setVisibility(View.VISIBLE);
                    mLoadRL.setVisibility(View.INVISIBLE);
                    mErrorRL.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void htmlLoadFaild() {
                Log.v("html", "aaaaaa");
                sv.setVisibility(View.INVISIBLE);
                share3.setVisibility(View.INVISIBLE);
                mChatBox.setVisibility(View.INVISIBLE);
                mLoadRL.setVisibility(View.INVISIBLE);
                mChatBox.setVisibility(View.INVISIBLE);
                mErrorRL.setVisibility(View.VISIBLE);
                mIsOk = false;
            }
        });
        show_container.addView(cacheWebView);
        share3.setVisibility(View.VISIBLE);
        mAdapter = new NewsCommentAdapter(this, mList);
        listView.setAdapter(mAdapter);
        mChatBox.getEditTextBox().addTextChangedListener(mTextWatcher);
        mTitleTV.setText(mTitle);
        Log.v(TAG, mURL);
        Log.v(TAG, mTitle);
        Log.v(TAG, String.valueOf(mNewsId));

//初始化弹出视图
        Sharepop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.share_layout, null);
        share_popup = (LinearLayout) view.findViewById(R.id.share_popup);
        Sharepop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        Sharepop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
//透明背景
        Sharepop.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        Sharepop.setFocusable(true);
        Sharepop.setOutsideTouchable(true);
        Sharepop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.share_parent);
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Sharepop.dismiss();
                share_popup.clearAnimation();
            }
        });

        // Chat box callbacks: send posts a comment, emoji selection appends the emoji text, and
        // backspace deletes via DisplayRules so an emoji is removed as a unit.
        mChatBox.setOnOperationListener(new OnOperationListener() {

            @Override
            public void send(String content) {
                mChatBox.getFaceRL().setVisibility(View.GONE);
                // Without a logged-in user, a non-cancelable dialog offers login or cancel, and
                // nothing is posted.
                if (UserInfoManager.getUser(NewsDetailsActivity.this) == null) {
                    View lonV = View.inflate(NewsDetailsActivity.this, R.layout.vote_login, null);
                    final AlertDialog ad = new AlertDialog.Builder(NewsDetailsActivity.this,
                            AlertDialog.THEME_HOLO_DARK).setCancelable(false).setView(lonV).create();
                    ad.show();
                    TextView mLogB = (TextView) lonV.findViewById(R.id.mLogB);
                    mLogB.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(NewsDetailsActivity.this, LoginPreActivity.class));
                            ad.dismiss();
                        }
                    });
                    TextView mCanleB = (TextView) lonV.findViewById(R.id.mCanleB);
                    mCanleB.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                        }
                    });

                } else {
                    // Rejects text that is blank after trimming; the text itself is sent
                    // untrimmed.
                    if (mChatBox.getEditTextBox().getText().toString().trim().isEmpty()) {
                        Toast.makeText(NewsDetailsActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // This check uses the raw char count, not the weighted calculateLength
                        // count that the text watcher enforces.
                        if (mChatBox.getEditTextBox().getText().toString().length() > MAX_COUNT) {
                            Toast.makeText(NewsDetailsActivity.this, "字数超过限制", Toast.LENGTH_SHORT).show();
                        } else {
                            // The request JSON carries the subject type, the user token, the news
                            // id taken from the intent, a fixed module id, the text and an empty
                            // resource field. It is encoded with AES before posting.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("subjectType", 1);
                                json.put("userToken", UserInfoManager.getUser(NewsDetailsActivity.this)
                                        .getUserToken());
                                json.put("subjectId", getIntent().getStringExtra("newsId"));
                                json.put("moduleId", "412074EA9CEFA5CB198C9EE0FBB65F64");
                                json.put("commContent", mChatBox.getEditTextBox().getText().toString());
                                json.put("resUrlAndType", "");
                                // The post is tagged with action 1, so its reply is handled in the
                                // action-1 branches of success and failed.
                                String s = AES.encode(json.toString());
                                Log.v(TAG, "加密后+++++++" + s);
                                HttpProxy mHttpProxy = new HttpProxy();
                                mHttpProxy.makePost(NewsDetailsActivity.this, s,
                                        "http://api.newsapp.example:8062/web/comment/addComment", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void selectedFace(Faceicon content) {
            }

            @Override
            public void selectedEmoji(Emojicon emoji) {
                mChatBox.getEditTextBox().append(emoji.getValue());
            }

            @Override
            public void selectedBackSpace(Emojicon back) {
                DisplayRules.backspace(mChatBox.getEditTextBox());
            }
        });
        share3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                shareDialog = new ShareDialog(NewsDetailsActivity.this);
                shareDialog.setCancelButtonOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();
                    }
                });

                shareDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each share item is a map, and its "ItemText" label picks the branch
                        // below; an unmatched label only closes the dialog.
                        HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                        // The article URL is URL-encoded so it can travel as the url query
                        // parameter of the share page.
                        String encodeUrl = URLEncoder.encode(mURL);
                        String shareUrl = "http://www.newsapp.example:3000/web/common/shareModule.html?url=" + encodeUrl +
                                "&city=dali&appId=YOUR_APP_ID&moduleId=412074EA9CEFA5CB198C9EE0FBB65F64";
                        if (item.get("ItemText").equals("微信好友")) {
                            // Both chat-app branches first check that the package looked up by
                            // isWebchatAvaliable is installed, and stop with a toast if it is not.
                            if (!isWebchatAvaliable()) {
                                Toast.makeText(NewsDetailsActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            WeChatManager manager = new WeChatManager(NewsDetailsActivity.this);
                            // With a logo URL, downloadWithOKHttp gets scene 1 (the friend item)
                            // and 2 (the timeline item). Without one, a webpage share goes out
                            // immediately with scene 0 or 1 and no thumbnail.
                            if (mLogoImage != null && !mLogoImage.isEmpty()) {
                                manager.downloadWithOKHttp(NewsDetailsActivity.this, 1, mLogoImage, mMainTitle, shareUrl);
                            } else {
                                WeChatManager.ShareContentWebpage webpag =
                                        (WeChatManager.ShareContentWebpage) manager.getShareContentWebpag(mMainTitle,
                                                "", shareUrl, null);
                                manager.shareByWebchat(webpag, 0);
                            }
                        } else if (item.get("ItemText").equals("微信朋友圈")) {
                            if (!isWebchatAvaliable()) {
                                Toast.makeText(NewsDetailsActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            WeChatManager manager = new WeChatManager(NewsDetailsActivity.this);
                            if (mLogoImage != null && !mLogoImage.isEmpty()) {
                                manager.downloadWithOKHttp(NewsDetailsActivity.this, 2, mLogoImage, mMainTitle, shareUrl);
                            } else {
                                WeChatManager.ShareContentWebpage webpag =
                                        (WeChatManager.ShareContentWebpage) manager.getShareContentWebpag(mMainTitle,
                                                "", shareUrl, null);
                                manager.shareByWebchat(webpag, 1);
                            }
                        } else if (item.get("ItemText").equals("新浪微博")) {
                            Intent intent = new Intent(NewsDetailsActivity.this, SinaShareActivity.class);
                            intent.putExtra("sina_type", 1);
                            intent.putExtra("content", mNewsText + shareUrl);
                            intent.putExtra("url", mLogoImage);
                            startActivity(intent);
                        }
                        shareDialog.dismiss();

                    }
                });
            }
        });
        // Opens the greenDAO database that caches each news item's first comment page as an
        // encoded JSON string keyed by subject id.
        helper = new DaoMaster.DevOpenHelper(this, "CommentJsonStringBean", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        commentJsonStringBeanDao = daoSession.getCommentJsonStringBeanDao();
        // a link opened into the app carries no newsId: nothing is cached for it
        List<CommentJsonStringBean> list = mNewsId == null ? new ArrayList<CommentJsonStringBean>()
                : commentJsonStringBeanDao.queryBuilder().where(CommentJsonStringBeanDao.Properties.SubjectId.eq(mNewsId)).build().list();
        // A cached row lets the list show comments immediately, before the network reply that
        // onResume requests.
        if (list.size() > 0) {
            commentJsonStringBean = list.get(0);
            // The cache stores the server's still-encoded data field, so it is decoded here
            // exactly as a live reply would be.
            String str = AES.decode(commentJsonStringBean.getJsonString());
            try {
                JSONArray commentArray = new JSONArray(str);
                Gson gson = new Gson();
                for (int i = 0; i < commentArray.length(); i++) {
                    NewsCommentBean bean = gson.fromJson(commentArray.get(i).toString(), NewsCommentBean.class);
                    mList.add(bean);
                }
                mAdapter.notifyDataSetChanged();
                // The cache holds only page 1, so the next request still starts at page 1, and
                // that reply replaces these items.
                mPage = 1;
                listView.setVisibility(View.VISIBLE);
                mNoCommentData.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            mLoadRL.setVisibility(View.VISIBLE);
        }


        Log.v("mPkid======", "!=>" + getIntent().getStringExtra("pkid"));


    }

    /**
     * Sends one page request for the news id from the intent. The parameter shadows the field, so
     * callers decide which page is fetched. The reply arrives as action 0.
     */
    void getNewsCommentData(int mPage) {
        JSONObject json = new JSONObject();
        try {
            Log.v("mPkid======", "=>" + getIntent().getStringExtra("newsId"));
            json.put("subjectId", getIntent().getStringExtra("newsId"));
            json.put("subjectType", 1);
            // Pages are 1-based; for example, after two non-empty pages mPage is 3 and the next
            // pull asks for page 3.
            json.put("pageIndex", mPage);
            Log.v(TAG, "加密前=====" + json.toString());
            String str = AES.encode(json.toString());
            Log.v(TAG, "加密后======" + str);
            HttpProxy mHttpProxy = new HttpProxy();
            mHttpProxy.makePost(this, str, "http://api.newsapp.example:8062/web/comment/getCommentListWithReply", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void control() {

        mBackIB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs for both request kinds; action 0 is a comment page and action 1 is a posted comment.
     */
    @Override
    public void success(final String s, int action) {
        // Ends any pull-to-refresh spinner, whichever request this reply belongs to.
        sv.onRefreshComplete();
        if (action == 0) {
            Log.v(TAG, "原始数据=====" + s);
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    Log.v(TAG, "解密前======" + j.getString("data"));
                    // Page 1 both refreshes the cache and clears the list, so reloading after
                    // onResume or a new comment replaces the items rather than appending
                    // duplicates.
                    if (mPage == 1) {
                        List<CommentJsonStringBean> temp = commentJsonStringBeanDao.queryBuilder().build().list();
                        // Crude cache bound: once there are more than 100 rows, every cached item
                        // is dropped before this one is written.
                        if (temp.size() > 100) {
                            commentJsonStringBeanDao.deleteAll();
                        }
                        // insertOrReplace is used both for a new row and for updating the row
                        // found in setDate, so each news id keeps a single cached page.
                        if (commentJsonStringBean == null) {
                            commentJsonStringBean = new CommentJsonStringBean();
                            commentJsonStringBean.setJsonString(j.getString("data"));
                            commentJsonStringBean.setSubjectId(mNewsId);
                            commentJsonStringBeanDao.insertOrReplace(commentJsonStringBean);
                        } else {
                            commentJsonStringBean.setJsonString(j.getString("data"));
                            commentJsonStringBeanDao.insertOrReplace(commentJsonStringBean);
                        }
                        // Clearing happens only after the cache write and before parsing, so the
                        // cached page 1 items shown from setDate are swapped for fresh ones.
                        mList.clear();
                    }
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + str);
                    JSONArray commentArray = new JSONArray(str);
                    Gson gson = new Gson();
                    for (int i = 0; i < commentArray.length(); i++) {
                        Log.v(TAG, "===========================" + commentArray.get(i).toString());
                        NewsCommentBean bean = gson.fromJson(commentArray.get(i).toString(), NewsCommentBean.class);
                        mList.add(bean);
                    }
                    mAdapter.notifyDataSetChanged();
                    // An empty page leaves mPage unchanged, so the next pull asks for the same
                    // page again instead of skipping past the end.
                    if (commentArray.length() > 0) {
                        mPage++;
                        mNoCommentData.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    Log.v(TAG, "al.length()=====" + commentArray.length());

                } else {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 1) {
            Log.v(TAG, "原始数据=====" + s);
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    Log.v(TAG, "解密前======" + j.getString("data"));
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + str);
                    // The decoded reply must be a JSON object with a commId. If it is missing,
                    // getString throws, and the catch block re-enables the chat box instead of
                    // treating the post as done.
                    JSONObject result = new JSONObject(str);
                    result.getString("commId");
                    Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                    mChatBox.getEditTextBox().setText("");
                    Hidekeyboard();
                    // After a post the list reloads from page 1, so the new comment appears and
                    // older pages are fetched again on demand.
                    mPage = 1;
                    getNewsCommentData(mPage);
                } else {
                    Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
                    mChatBox.setClickable(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mChatBox.setClickable(true);
            }
        }


    }


    private void Hidekeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mChatBox.getEditTextBox().getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPage = 1;
        isFistTime = true;
        getNewsCommentData(mPage);
    }

    @Override
    public void failed(String s, int action) {
        // For a failed page load the spinner stops, and the no-comment layout appears only when
        // nothing at all is listed.
        if (action == 0) {
            sv.onRefreshComplete();
            // Items already shown (cached or earlier pages) stay visible on failure.
            if (mList.size() == 0) {
                listView.setVisibility(View.GONE);
                sv.onRefreshComplete();
                mNoCommentData.setVisibility(View.VISIBLE);
            }
            // The first failure after onResume is silent. Later failures, including every failed
            // pull-to-refresh, show a toast.
            if (!isFistTime) {
                Toast.makeText(this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            isFistTime = false;
        } else if (action == 1) {
            hideProgressDialog();
            Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
            mChatBox.setClickable(true);
        }


    }


    /** 监听对于EditText的操作 */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        // Trims the input to MAX_COUNT weighted units, deleting characters before the cursor. The
        // watcher unregisters itself first, so its own deletions do not call it again.
        @Override
        public void afterTextChanged(Editable s) {
            editStart = mChatBox.getEditTextBox().getSelectionStart();
            editEnd = mChatBox.getEditTextBox().getSelectionEnd();

            mChatBox.getEditTextBox().removeTextChangedListener(mTextWatcher);
            // Example: with 500 units already typed, adding "a" makes 500.5, which rounds to 501,
            // so one char before the cursor is deleted. Each pass moves the cursor positions back
            // by one.
            while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            mChatBox.getEditTextBox().addTextChangedListener(mTextWatcher);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /** 计算分享内容的字数，一个汉字=两个英文字母 */
    private long calculateLength(CharSequence content) {
        // Weighted count: chars 1 to 126 add 0.5 and all others add 1, then the sum is rounded.
        // For example, "ab中" gives 0.5 + 0.5 + 1 = 2, and "a" alone gives 0.5, which rounds up to
        // 1.
        double len = 0;
        for (int i = 0; i < content.length(); i++) {
            int tmp = content.charAt(i);
            // Char code 0 and codes 127 and above fall to the else branch and count as a whole
            // unit.
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    private long getInputCount() {
        return calculateLength(mChatBox.getEditTextBox().getText().toString());
    }

    /**
     * Bridge object exposed to the article page's scripts; it keeps the context only to build the
     * launch intent.
     */
    class JSObject {
        private Context context;

        public JSObject(Context context) {
            this.context = context;
        }


        /**
         * Called from page scripts with all image URLs and the tapped index. It opens
         * ImagePagerActivity at that index, marked with from=notOSS.
         */
        @JavascriptInterface
        public void toShowAndLoadImages(String[] strs, int number) {
            Intent intent = new Intent();
            intent.putExtra("image_index", number);
            intent.putExtra("image_urls", strs);
            intent.putExtra("from", "notOSS");
            intent.setClass(this.context, ImagePagerActivity.class);
            startActivity(intent);
        }

    }

    /**
     * 显示分享结果的提示
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes map to toasts: 1 is share success, 2 is share cancelled, 3 is app not
            // installed. Any other code does nothing.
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
            }
        }
    };

    //用来检查是否安装微信
    private boolean isWebchatAvaliable() {
        // Detects an installed app by looking up the package. Any exception, not only a missing
        // package, is read as not installed.
        try {
            getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
