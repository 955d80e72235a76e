/*
 * Shows one interaction post with its paged comment list. The header is filled from intent extras,
 * and the comments come from the server, with page 1 cached per post in a local greenDAO table.
 * Every request sends AES-encoded JSON through HttpProxy with an action code, and success and
 * failed branch on it: 0 comment list, 1 new comment, 3 like toggle, 4 comment count, 5 reply
 * result. mPage and mList are shared by resume, pull-up, retry and posting, so a page-1 reply
 * replaces the list and later pages append to it. setDate and control use views looked up in
 * findView, so they must run after it.
 */
package com.miletra.citybaobase.interaction.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.miletra.citybaobase.base.BaseActivity.BaseFragmentActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.NoScrollListView;
import com.miletra.citybaobase.base.view.chatbox.DisplayRules;
import com.miletra.citybaobase.base.view.chatbox.Emojicon;
import com.miletra.citybaobase.base.view.chatbox.Faceicon;
import com.miletra.citybaobase.base.view.chatbox.KJChatKeyboard;
import com.miletra.citybaobase.base.view.chatbox.OnOperationListener;
import com.miletra.citybaobase.interaction.adapter.ComentAdapter;
import com.miletra.citybaobase.interaction.adapter.MyGridAdapter;
import com.miletra.citybaobase.interaction.adapter.NoScrollGridView;
import com.miletra.citybaobase.interaction.bean.CommentBean;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.miletra.greendao.CommentJsonStringBean;
import com.miletra.greendao.CommentJsonStringBeanDao;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractionDetailActivity extends BaseFragmentActivity implements NetWorkInterface {

    /**
     * Comment list inside the pull-to-refresh scroll view; its adapter reads mList directly, so
     * every change to mList is followed by notifyDataSetChanged.
     */
    private NoScrollListView listView;
    private ComentAdapter mAdapter;
    /**
     * Rows shown by ComentAdapter: restored from the cache in setDate, appended by each action-0
     * reply, and cleared when a page-1 reply arrives or the retry button is pressed.
     */
    private ArrayList<CommentBean> mList = new ArrayList<CommentBean>();
    private TextView mTitleTV, mName, mContent;
    private NoScrollGridView mGridView;
    private ImageView mAvator;
    /**
     * Next page index to request. It starts at 1 and is reset to 1 on resume, on retry and after a
     * comment is posted. It goes up only when a page returns at least one item: page 1 with 10
     * rows moves it to 2, and if page 2 comes back empty it stays 2, so the next pull-up asks for
     * page 2 again.
     */
    private int mPage = 1;
    public KJChatKeyboard mChatBox;
    public Button mSend;
    public EditText mEditComment;
    private TextView mCreate_real_time, mSuportNum, mCommentNum, ComNums, mLocation;
    private RelativeLayout mClick_Like;
    RelativeLayout mErrorRL;
    private ImageView mLikes, uLikes, mHot_image1, mSettop_image, mImage_location;
    /**
     * Whether the current user has liked this post. It is seeded from the "support_flag" extra and
     * flipped only after a successful action-3 reply, so a failed request leaves the icon and
     * count unchanged.
     */
    boolean isSupport = false;
    /**
     * Avatar image options: one placeholder for loading, empty URI and failure, cached in memory
     * and on disk, and decoded at a power-of-two sample size.
     */
    DisplayImageOptions newsImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.news_defaultlog) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.news_defaultlog) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.news_defaultlog) // 设置图片加载或解码过程中发生错误显示的图片
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    /**
     * 平台传的当前回复或者评论的pid
     */
    public String pId;
    /**
     * 当前回复的名字
     */
    public String beReplyUserId;
    /**
     * 当前回复或者评论的commId
     */
    public String commId;

    public int mCommentType = 0;

    /**
     * Last commNum string received from the action-4 reply; ComNums shows it.
     */
    private String All_num;
    private int comment_num;
    /**
     * Limit shared by two checks. The text watcher measures weighted length via calculateLength,
     * where ASCII counts half. send compares the raw char count. So 600 ASCII characters (weighted
     * 300) pass the watcher but are refused on send.
     */
    private static final int MAX_COUNT = 500;
    private ImageView mCircle1IV, mCircle2IV;
    Animation animation1, animation2;
    public static final String TAG = "InteractionDetailActivity";
    /**
     * Keeps the network-error toast hidden when the list load that follows opening or resuming
     * fails. It is cleared by a pull-up and after the first failure, and set back to true in
     * onResume.
     */
    boolean isFistTime = true;
    /**
     * Cache row for this post's page-1 data. It is loaded in setDate, or created on the first
     * successful page-1 reply, and then reused so insertOrReplace keeps overwriting the same row.
     */
    CommentJsonStringBean commentJsonStringBean;
    DaoMaster.OpenHelper helper;
    SQLiteDatabase db;
    DaoMaster daoMaster;
    DaoSession daoSession;
    CommentJsonStringBeanDao commentJsonStringBeanDao;
    /**
     * Loading overlay, shown in setDate only when nothing is cached for this post and hidden by
     * any successful reply.
     */
    RelativeLayout mLoadRL;
    /**
     * 当前交互详情的pid
     */
    public String mPkid;
    PullToRefreshScrollView sv;

    @Override
    protected void findView() {
        // The comment-count request goes out before the views are looked up; its reply is written
        // to ComNums in success under action 4.
        setContentView(R.layout.list_item1);

        getCommentNum();

        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mName = (TextView) findViewById(R.id.name);
        mContent = (TextView) findViewById(R.id.content);
        mAvator = (ImageView) findViewById(R.id.avator);
        mGridView = (NoScrollGridView) findViewById(R.id.gridView);
        listView = (NoScrollListView) findViewById(R.id.CommentList);
        mCreate_real_time = (TextView) findViewById(R.id.timer_tv);
        mSuportNum = (TextView) findViewById(R.id.suportNum);
        mCommentNum = (TextView) findViewById(R.id.mCommentNum);
        ComNums = (TextView) findViewById(R.id.ComNums);
        mLocation = (TextView) findViewById(R.id.location_tx);
        mLikes = (ImageView) findViewById(R.id.mLikes);
        uLikes = (ImageView) findViewById(R.id.uLikes);
        sv = (PullToRefreshScrollView) findViewById(R.id.sv);
        // Only pull-up is enabled. Each pull requests the page in mPage, which after a successful
        // load is the next one not yet shown.
        sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // From here on a failed load shows the network toast, because failed checks this
                // flag.
                isFistTime = false;
                getDate(mPage);
                Log.v("aa", "上拉加载");
            }
        });
        mClick_Like = (RelativeLayout) findViewById(R.id.mClick_Like);
        mErrorRL = (RelativeLayout) findViewById(R.id.mErrorRL);
        mTryAgainB = (Button) findViewById(R.id.mTryAgainB);
        mHot_image1 = (ImageView) findViewById(R.id.hot_image1);
        mSettop_image = (ImageView) findViewById(R.id.settop_image);
        mImage_location = (ImageView) findViewById(R.id.image_location);
        mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
        mCircle1IV = (ImageView) findViewById(R.id.mCircle1IV);
        mCircle2IV = (ImageView) findViewById(R.id.mCircle2IV);

        // The loading rotations are only loaded here; success and failed clear them from the two
        // circle views.
        animation1 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate1);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate2);
        mChatBox = (KJChatKeyboard) findViewById(R.id.mChatBox);
    }

    @Override
    protected void onResume() {
        // Every return to the screen resets paging and reloads page 1 and the count, for example
        // after the login screen or the image pager. The page-1 reply then replaces whatever mList
        // holds.
        super.onResume();
        mPage = 1;
        isFistTime = true;
        getCommentNum();
        getDate(mPage);
    }

    @Override
    protected void setDate() {
        // The post id drives the adapter, the cache lookup and every request body. The extras
        // interact_location, levelname and support_flag must be present, because equals is called
        // on them directly below.
        mPkid = getIntent().getStringExtra("pkid");
        //设置适配器
        mAdapter = new ComentAdapter(this, mList, mPkid);
        Log.v(TAG, "======評論列表=====" + mList);
        listView.setAdapter(mAdapter);
        //注册edittext事件监听
        mChatBox.getEditTextBox().addTextChangedListener(mTextWatcher);
        mTitleTV.setText(getIntent().getStringExtra("mTitle"));
        RelativeLayout mErrorRL = (RelativeLayout) findViewById(R.id.mErrorRL);

        mErrorRL.setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("head_pic"),
                mAvator, newsImageOptions);
        mContent.setText(getIntent().getStringExtra("content"));
        mName.setText(getIntent().getStringExtra("createname"));
        mCommentNum.setText(getIntent().getStringExtra("comment_num"));
        mSuportNum.setText(getIntent().getStringExtra("support_num"));
        mCreate_real_time.setText(getIntent().getStringExtra("create_real_time"));
        ComNums.setText(getIntent().getStringExtra("comment_num"));
        mLocation.setText(getIntent().getStringExtra("interact_location"));

        // An empty location hides the pin icon with INVISIBLE, so the layout keeps its space.
        if (getIntent().getStringExtra("interact_location").equals("")) {
            mImage_location.setVisibility(View.INVISIBLE);
        } else {
            mImage_location.setVisibility(View.VISIBLE);
        }

        // The level name picks the badge: the normal level hides both, the hot level shows only
        // the hot icon, and the pinned level shows only the top icon. Any other value hides both.
        if (getIntent().getStringExtra("levelname").equals("普通")) {
            mSettop_image.setVisibility(View.INVISIBLE);
            mHot_image1.setVisibility(View.INVISIBLE);
        } else if (getIntent().getStringExtra("levelname").equals("热门")) {
            mSettop_image.setVisibility(View.INVISIBLE);
            mHot_image1.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("levelname").equals("置顶")) {
            mSettop_image.setVisibility(View.VISIBLE);
            mHot_image1.setVisibility(View.INVISIBLE);
        } else {
            mSettop_image.setVisibility(View.INVISIBLE);
            mHot_image1.setVisibility(View.INVISIBLE);
        }

        // Support flag "0" means not yet liked: outline icon and dark count colour. Any other
        // value shows the filled icon in red and marks isSupport.
        if (getIntent().getStringExtra("support_flag").equals("0")) {
            isSupport = false;
            mLikes.setVisibility(View.INVISIBLE);
            uLikes.setVisibility(View.VISIBLE);
            mSuportNum.setTextColor(Color.parseColor("#28353B"));
        } else {
            isSupport = true;
            mLikes.setVisibility(View.VISIBLE);
            uLikes.setVisibility(View.INVISIBLE);
            mSuportNum.setTextColor(Color.parseColor("#DE4A5D"));
        }
        // The image grid is shown only for a non-empty pic_path array. It gets the cell width from
        // getScreenWidth and 80dp converted to pixels, and a tap opens the pager at the tapped
        // index.
        if (getIntent().getStringArrayExtra("pic_path") != null && getIntent().getStringArrayExtra("pic_path").length > 0) {
            mGridView.setVisibility(View.VISIBLE);
            mGridView.setAdapter(new MyGridAdapter(getIntent().getStringArrayExtra("pic_path"), this, getScreenWidth(), dp2px(80)));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    imageBrower(position, getIntent().getStringArrayExtra("pic_path"));
                }
            });
        }

        // Opens the development-mode greenDAO database of that name and looks up cached rows whose
        // SubjectId equals this post's id.
        helper = new DaoMaster.DevOpenHelper(this, "CommentJsonStringBean", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        commentJsonStringBeanDao = daoSession.getCommentJsonStringBeanDao();
        List<CommentJsonStringBean> list2 = commentJsonStringBeanDao.queryBuilder().where(CommentJsonStringBeanDao.Properties.SubjectId.eq(mPkid)).build().list();
        // When a row exists, its stored string is the still-encrypted page-1 payload. It is
        // decoded and parsed into mList so comments show before the network replies. If more than
        // 100 rows match, the whole table is cleared. mPage stays 1 so the coming page-1 reply
        // replaces these rows.
        if (list2.size() > 0) {
            commentJsonStringBean = list2.get(0);
            String str = AES.decode(commentJsonStringBean.getJsonString());
            try {
                JSONArray al = new JSONArray(str);
                Gson g = new Gson();
                for (int i = 0; i < al.length(); i++) {
                    CommentBean bean = g.fromJson(al.get(i).toString(), CommentBean.class);
                    mList.add(bean);
                }
                mAdapter.notifyDataSetChanged();
                if (list2.size() > 100) {
                    commentJsonStringBeanDao.deleteAll();
                }
                mPage = 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no cached comments the loading overlay covers the list until the first reply.
            mLoadRL.setVisibility(View.VISIBLE);
        }
        Log.v("mPkid======", "!=>" + getIntent().getStringExtra("pkid"));
    }

    /**
     * 获取九宫格中单张图片的宽度（屏幕宽度减60后三等分）
     *
     * @return
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Screen width minus 60 pixels, split into three cells; for example a 1080px screen gives
        // (1080 − 60) / 3 = 340.
        int w = (int) ((screenWidth - 60) * 1.0f / 3);
        return w;
    }

    public int dp2px(float dpValue) {
        // Rounds half up through the added 0.5 and int truncation: at density 3, 80dp gives 240.5,
        // which becomes 240.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dp(final float pxValue) {
        // Inverse of dp2px with the same rounding: 240px at density 3 gives 80.5, which becomes
        // 80.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 大图展示
     *
     * @param position
     * @param urls
     */
    private void imageBrower(int position, String[] urls) {
        // ImagePagerActivity receives the full URL array, the tapped index and the "OSS" source
        // tag.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("from", "OSS");
        startActivity(intent);
    }

    /**
     * 获取文章评论列表
     */
    private void getDate(int mPage) {
        // The parameter shadows the field, so the page sent is the argument passed in, while
        // success later reads and advances the field. The reply is handled as action 0.
        JSONObject json = new JSONObject();
        try {
            Log.v("mPkid======", "=>" + getIntent().getStringExtra("pkid"));
            json.put("subjectId", getIntent().getStringExtra("pkid"));
            json.put("subjectType", 2);
            json.put("pageIndex", mPage);
            Log.v(TAG, "加密前=====" + json.toString());
            String str = AES.encode(json.toString());
            Log.v(TAG, "加密后======" + str);
            HttpProxy mHttpProxy = new HttpProxy();
            mHttpProxy.makePost(this, str, "http://api.portal.example:8062/web/comment/getCommentListWithReply", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取评论数
     */
    private void getCommentNum() {
        // Asks for the total comment count of this post; the reply is handled as action 4.
        JSONObject json = new JSONObject();
        try {
            json.put("subjectId", getIntent().getStringExtra("pkid"));
            json.put("subjectType", 2);
            Log.v(TAG, "加密前=====" + json.toString());
            String str = AES.encode(json.toString());
            Log.v(TAG, "加密后======" + str);
            HttpProxy mHttpProxy = new HttpProxy();
            mHttpProxy.makePost(this, str, "http://api.portal.example:8062/web/comment/getCommentNum", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Button mTryAgainB;

    @Override
    protected void control() {
        // Retry empties the list and restarts from page 1, so the reply fills a fresh list.
        mTryAgainB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.clear();
                mPage = 1;
                getDate(mPage);
            }
        });
        mClick_Like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking requires a logged-in user; otherwise logainAgain is called and no request
                // is sent.
                if (UserInfoManager.getUser(InteractionDetailActivity.this) == null) {
                    UserInfoManager.logainAgain(InteractionDetailActivity.this, false);
                    return;
                }
                JSONObject json = new JSONObject();
                Log.v("aaaa", "aaaaaaaaaaa");
                // The body carries only the token and post id. Whether the reply counts as a like
                // or an unlike is decided in success from isSupport, not here.
                try {
                    json.put("userToken", UserInfoManager.getUser(InteractionDetailActivity.this).getUserToken());
                    json.put("interactId", getIntent().getStringExtra("pkid"));
                    String s = AES.encode(json.toString());
                    HttpProxy mHttpProxy = new HttpProxy();
                    mHttpProxy.makePost(InteractionDetailActivity.this, s, "http://api.portal.example:8062/web/appinter/interactSupport", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mChatBox.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                // The progress dialog is shown first and hidden again on every branch that sends
                // no request; after a request it is hidden by success or failed.
                showProgressDialog();
                mChatBox.getFaceRL().setVisibility(View.GONE);
                if (UserInfoManager.getUser(InteractionDetailActivity.this) == null) {
                    // A guest gets a non-cancelable dialog whose login button opens
                    // LoginPreActivity with ISGOMAIN false; cancel only closes the dialog.
                    hideProgressDialog();
                    final View lonV = View.inflate(InteractionDetailActivity.this, R.layout.vote_login, null);
                    final AlertDialog ad = new AlertDialog.Builder(InteractionDetailActivity.this, AlertDialog.THEME_HOLO_DARK)
                            .setCancelable(false)
                            .setView(lonV).create();
                    ad.show();
                    TextView mLogB = (TextView) lonV.findViewById(R.id.mLogB);
                    mLogB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(InteractionDetailActivity.this, LoginPreActivity.class);
                            intent.putExtra("ISGOMAIN", false);
                            startActivity(intent);
                            ad.dismiss();
                        }
                    });
                    TextView mCanleB = (TextView) lonV.findViewById(R.id.mCanleB);
                    mCanleB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                        }
                    });
                } else {
                    // Whitespace-only input is refused. The length check below uses the raw
                    // character count, not calculateLength.
                    if (mChatBox.getEditTextBox().getText().toString().trim().isEmpty()) {
                        hideProgressDialog();
                        Toast.makeText(InteractionDetailActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mChatBox.getEditTextBox().getText().toString().length() > MAX_COUNT) {
                            hideProgressDialog();
                            Toast.makeText(InteractionDetailActivity.this, "字数超过限制", Toast.LENGTH_SHORT).show();
                        } else {
                            // The comment text is read from the edit box rather than the callback
                            // argument, with an empty resource field and a fixed module id. The
                            // reply is handled as action 1.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("subjectType", 2);
                                json.put("userToken", UserInfoManager.getUser(InteractionDetailActivity.this).getUserToken());
                                json.put("subjectId", getIntent().getStringExtra("pkid"));
                                json.put("moduleId", "4242FEBFDEBFC3C97079B0F8A00AA216");
                                json.put("commContent", mChatBox.getEditTextBox().getText().toString());
                                json.put("resUrlAndType", "");
                                String s = AES.encode(json.toString());
                                HttpProxy mHttpProxy = new HttpProxy();
                                mHttpProxy.makePost(InteractionDetailActivity.this, s, "http://api.portal.example:8062/web/comment/addComment", 1);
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
                // Appends the emoji value at the end of the box, which also passes through the
                // length watcher.
                mChatBox.getEditTextBox().append(emoji.getValue());
            }

            @Override
            public void selectedBackSpace(Emojicon emoji) {
                // Backspace goes through DisplayRules so the removal covers the emoji text as a
                // whole.
                DisplayRules.backspace(mChatBox.getEditTextBox());
            }
        });
    }


    @Override
    public void success(String s, int action) {
        // These steps run for every action: dialog, error view, refresh spinner, loading overlay
        // and circle animations are all reset before branching.
        hideProgressDialog();
        mErrorRL.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        sv.onRefreshComplete();
        mLoadRL.setVisibility(View.INVISIBLE);
        mCircle1IV.clearAnimation();
        mCircle2IV.clearAnimation();
        if (action == 0) {
            Log.v(TAG, "原始数据=====" + s);
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    //对数据进行解码 并解析
                    Log.v(TAG, "解密前======" + j.getString("data"));
                    // On page 1 the still-encrypted data string is saved as this post's cache row;
                    // the whole table is cleared first once it holds more than 100 rows. mList is
                    // then emptied so page 1 replaces cached or older rows instead of being
                    // appended after them.
                    if (mPage == 1) {
                        List<CommentJsonStringBean> list1 = commentJsonStringBeanDao.queryBuilder().build().list();
                        if (list1.size() > 100) {
                            commentJsonStringBeanDao.deleteAll();
                        }
                        if (commentJsonStringBean == null) {
                            commentJsonStringBean = new CommentJsonStringBean();
                            commentJsonStringBean.setJsonString(j.getString("data"));
                            commentJsonStringBean.setSubjectId(mPkid);
                            commentJsonStringBeanDao.insertOrReplace(commentJsonStringBean);
                        } else {
                            commentJsonStringBean.setJsonString(j.getString("data"));
                            commentJsonStringBeanDao.insertOrReplace(commentJsonStringBean);
                        }
                        mList.clear();
                    }
                    // Each decoded array element is mapped to a CommentBean and appended. mPage
                    // goes up only for a non-empty page: 10 items on page 1 set it to 2.
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + str);
                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    for (int i = 0; i < al.length(); i++) {
                        Log.v(TAG, "===========================" + al.get(i).toString());
                        CommentBean bean = g.fromJson(al.get(i).toString(), CommentBean.class);
                        mList.add(bean);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (al.length() > 0) {
                        mPage++;
                    }
                } else {
                    Toast.makeText(this, "评论列表获取失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 1) {
            // A new comment was accepted. The reply must carry commId; if it does not,
            // JSONException skips the refresh and re-enables the chat box.
            if (mPage == 1) {
                mList.clear();
            }
            Log.v(TAG, "原始数据=====" + s);
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    Log.v(TAG, "解密前======" + j.getString("data"));
                    //对数据进行解码 并解析
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + str);
                    JSONObject j2 = new JSONObject(str);
                    j2.getString("commId");
                    Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                    mChatBox.getEditTextBox().setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            mChatBox.getEditTextBox().getWindowToken(), 0);
                    // Reloads from page 1 so the new comment appears. The header count goes up by
                    // one at once ("12" becomes "13") and is then refreshed from the server
                    // through action 4.
                    mPage = 1;
                    getDate(mPage);
                    mCommentNum.setText(1 + Integer.valueOf(mCommentNum.getText().toString()) + "");
                    getCommentNum();
                } else {
                    Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
                    mChatBox.setClickable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mChatBox.setClickable(true);
            }

        } else if (action == 3) {
            Log.v("MyAdapter", "解密前====" + s);
            try {
                JSONObject json = new JSONObject(s);
                if (json.getInt("errCode") == 0) {
                    // Toggles from the current state: when liked, the count drops by one and the
                    // outline icon returns; otherwise a count of 7 becomes 8 and the icon turns
                    // red. isSupport flips only after errCode 0.
                    if (isSupport) {
                        mLikes.setVisibility(View.INVISIBLE);
                        uLikes.setVisibility(View.VISIBLE);
                        mSuportNum.setText(-1 + Integer.valueOf(mSuportNum.getText().toString()) + "");
                        mSuportNum.setTextColor(Color.parseColor("#28353B"));
                    } else {
                        mLikes.setVisibility(View.VISIBLE);
                        uLikes.setVisibility(View.INVISIBLE);
                        mSuportNum.setText(1 + Integer.valueOf(mSuportNum.getText().toString()) + "");
                        mSuportNum.setTextColor(Color.parseColor("#DE4A5D"));

                    }
                    isSupport = !isSupport;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 4) {
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    //对数据进行解码 并解析
                    Log.v(TAG, "解密前======" + j.getString("data"));
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + str);
                    JSONObject j1 = new JSONObject(str);
                    // ComNums is set after this check, so a reply with a non-zero errCode shows
                    // the last count received.
                    All_num = j1.getString("commNum");
                }
                ComNums.setText(All_num);
                Log.v(TAG, "=============" + All_num);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action == 5) {
            // Handled like action 1, but the reply must carry replyId; success reloads page 1 and
            // refreshes both counts.
            if (mPage == 1) {
                mList.clear();
            }
            Log.v(TAG, "原始数据=====" + s);
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    Log.v(TAG, "解密前======" + j.getString("data"));
                    //对数据进行解码 并解析
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + str);
                    JSONObject j2 = new JSONObject(str);
                    j2.getString("replyId");
                    Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                    mChatBox.getEditTextBox().setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            mChatBox.getEditTextBox().getWindowToken(), 0);
                    mPage = 1;
                    getDate(mPage);
                    mCommentNum.setText(1 + Integer.valueOf(mCommentNum.getText().toString()) + "");
                    getCommentNum();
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


    @Override
    public void failed(String s, int action) {
        // List-load failure. When mList is empty (no cache and nothing loaded yet), the error view
        // with the retry button replaces the list. The toast appears only after the first attempt:
        // opening offline shows just the error view, and a later pull-up shows the toast.
        if (action == 0) {
            sv.onRefreshComplete();
            if (mList.size() == 0) {
                //为0说明首次进入页面 尚未加载数据
                mErrorRL.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                mLoadRL.setVisibility(View.GONE);
                mCircle1IV.clearAnimation();
                mCircle2IV.clearAnimation();
            }
            if (!isFistTime) {
                Toast.makeText(this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            isFistTime = false;
        } else if (action == 1) {
            // Comment or reply failed: the dialog is hidden and the chat box can be used again;
            // the typed text is kept.
            hideProgressDialog();
            Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
            mChatBox.setClickable(true);
        } else if (action == 5) {
            hideProgressDialog();
            Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
            mChatBox.setClickable(true);
        } else if (action == 3) {
            // Like failure leaves isSupport, the icon and the count unchanged. Count failures
            // (action 4) are ignored.
            Toast.makeText(this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 限制输入长度不超过 MAX_COUNT
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        // Selection bounds read at the end of each change; the trim loop walks them back one
        // character per pass.
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mChatBox.getEditTextBox().getSelectionStart();
            editEnd = mChatBox.getEditTextBox().getSelectionEnd();
            // 先去掉监听器，否则会出现栈溢出
            mChatBox.getEditTextBox().removeTextChangedListener(mTextWatcher);
            while (calculateLength(s.toString()) > MAX_COUNT) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            mChatBox.getEditTextBox().addTextChangedListener(mTextWatcher);

        }
    };

    /**
     * 返回
     */
    public void back(View view) {
        // Closes the screen with the slide-left transition.
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 计算字符长度，ASCII 字符按半个计
     *
     * @param c
     * @return
     */
    private long calculateLength(CharSequence c) {
        // Character codes 1 to 126 count as 0.5 and every other char as 1, and the total is
        // rounded half up: "abc" is 1.5, which becomes 2, and "ab" plus one CJK character is 2.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * 获取当前已输入的字数
     *
     * @return
     */
    private long getInputCount() {
        // Weighted length of the current box text, measured the same way as in the text watcher.
        return calculateLength(mChatBox.getEditTextBox().getText().toString());
    }
}
