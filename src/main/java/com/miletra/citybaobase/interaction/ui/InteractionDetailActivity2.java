/*
 * Shows one interaction post with its pictures, like count and paged comment list, and lets the
 * user like the post, comment on it or reply to a comment. The post id arrives as the "pkid"
 * intent extra. Every request builds a JSON body, AES-encodes it and posts it through HttpProxy
 * with an integer action code, and success and failed branch on that same code: 0 comment page, 1
 * new comment, 3 like toggle, 4 comment count, 5 reply, 6 post detail. The post detail and the
 * first comment page are also cached as their still-encoded data strings in two greenDAO tables
 * keyed by subject id, so setDate can fill the screen from cache before the network answers.
 * mPage, mList, isSupport and isFistTime are shared between the request methods and the callbacks,
 * and they hold the paging, like and first-load state.
 */
package com.miletra.citybaobase.interaction.ui;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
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
import com.miletra.greendao.CommentJsonStringBean;
import com.miletra.greendao.CommentJsonStringBeanDao;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.InteractDetailBean;
import com.miletra.greendao.InteractDetailBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to every HttpProxy.makePost call, and its success and failed methods tell requests
 * apart only by the action code given there.
 */
public class InteractionDetailActivity2 extends BaseFragmentActivity implements NetWorkInterface {

  public static final String TAG = "InteractionDetailActivity2";

  private TextView mTitleTV;

  private TextView mName;

  private ImageView mSettop_image;

  private ImageView mHot_image1;

  private TextView mContent;

  private TextView mLocation;

  private ImageView mAvator;

  private ImageView mImage_location;

  private TextView mCommentNum;

  private TextView mSuportNum;

  private ImageView mLikes;

  private ImageView uLikes;

  /**
   * Backing list shared with ComentAdapter. A page 1 response clears it and later pages append to
   * it, so every change must be followed by notifyDataSetChanged.
   */
  private ArrayList<CommentBean> mList = new ArrayList<CommentBean>();

  private ComentAdapter mAdapter;

  private KJChatKeyboard mChatBox;

  private NoScrollListView listView;

  PullToRefreshScrollView sv;

  private TextView mCreate_real_time;

  private TextView ComNums;

  private RelativeLayout mClick_Like;

  private NoScrollGridView mGridView;

  /**
   * Next comment page to request, starting at 1. It only advances after a page comes back with at
   * least one comment, so after an empty page the next pull-up asks for the same page again.
   */
  private int mPage = 1;

  private ImageView mCircle1IV, mCircle2IV;

  /**
   * Last commNum from the count request. It stays null until one succeeds, and an errCode other
   * than 0 still writes the previous value back to ComNums.
   */
  private String All_num;

  Animation animation1, animation2;

  /**
   * Whether the current user has liked the post. It is set from support_flag and flipped only
   * after a successful like request, and its value at that moment decides whether the count goes
   * up or down.
   */
  boolean isSupport = false;

  private Button mTryAgainB;

  RelativeLayout mErrorRL, mLoadRL;

  public int mCommentType = 0;// 0为点击评论1为点击回复

  public String mPkid;

  /**
   * Post fields parsed from the detail JSON, filled both from cache in setDate and from the
   * network in the action 6 branch of success.
   */
  private String createname, content, create_real_time,

  levelname, head_pic, interact_location, support_num, comment_num, pic_path, pkid,support_flag;
  
  /**
   * Comment limit used two ways: the text watcher trims by the weighted length from
   * calculateLength, while send rejects by the raw char count.
   */
  private static final int MAX_COUNT = 500;

  /**
   * Picture paths of the post. They are copied into strings for the grid adapter and for the image
   * viewer the grid's click listener opens.
   */
  ArrayList mPictureList = new ArrayList();
  String[] strings;
  /**
   * True on each load from onResume, false after a pull-up or after the first failed page load.
   * While it is true, a failed page load shows no toast.
   */
  boolean isFistTime = true;

  /**
   * Comment-page cache database. The detail cache below uses its own helper and its own database
   * file.
   */
  DaoMaster.OpenHelper helper;

  DaoMaster daoMaster;

  DaoSession daoSession;

  SQLiteDatabase db;

  CommentJsonStringBeanDao commentJsonStringBeanDao;

  CommentJsonStringBean commentJsonStringBean;

  DaoMaster.OpenHelper helper2;

  DaoMaster daoMaster2;

  DaoSession daoSession2;

  SQLiteDatabase db2;

  InteractDetailBeanDao interactDetailBeanDao;

  InteractDetailBean interactDetailBean;
  
  public Button mSend;
  
  public EditText mEditComment;

  /**
   * Shared image options. The same placeholder stands for loading, an empty URL and failure, and
   * images are cached in memory and on disk.
   */
  DisplayImageOptions newsImageOptions = new Builder()
      .showImageOnLoading(R.mipmap.news_defaultlog) 
      .showImageForEmptyUri(R.mipmap.news_defaultlog) 
      .showImageOnFail(R.mipmap.news_defaultlog) 
      .resetViewBeforeLoading(false) 
      .cacheInMemory(true) 
      .cacheOnDisk(true) 
      .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) 
      .bitmapConfig(Bitmap.Config.ARGB_8888) 
      .build(); 

  @Override
  protected void findView() {
    // Inflates the layout before the findViewById calls below. setDate, control and both callbacks
    // use these bound views, so findView has to run before any of them.
    setContentView(R.layout.list_item1);

    // Reads only the intent extra, not any view, so it can run before the views below are bound.
    // Its reply is handled as action 4.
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
    // Only pulling up from the bottom triggers a refresh, and each refresh asks for the page in
    // mPage, so it loads more comments instead of reloading.
    sv.setMode(Mode.PULL_FROM_END);
    sv.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

      @Override
      public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Ends the first-load state so that a failure of this pull-up shows the network toast in
        // failed.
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

    // Rotation animations for the two loading circles. getDate starts them, and success clears
    // them.
    animation1 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate1);
    animation2 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate2);

    mChatBox = (KJChatKeyboard) findViewById(R.id.mChatBox);


  }

  @Override
  protected void onResume() {

    super.onResume();

    // Every return to the screen reloads from page 1 and counts as a first load again, so a
    // failure there shows the error layout if nothing is listed, but no toast.
    mPage = 1;

    isFistTime = true;

    getCommentNum();

    getDate(mPage);

  }


  @Override
  protected void setDate() {
    // Post id kept in a field. getDate, getCommentNum and the like handler read the extra again
    // from the intent instead of using this field.
    mPkid = getIntent().getStringExtra("pkid");
    Log.v("mPkid======", "!=>" + getIntent().getStringExtra("pkid"));

    // The adapter also gets the post id. mList is still empty here unless the cache read below
    // fills it.
    mAdapter = new ComentAdapter(InteractionDetailActivity2.this, mList, mPkid);

    Log.v(TAG, "======評論列表=====" + mList);

    listView.setAdapter(mAdapter);
     // Trims input beyond the weighted MAX_COUNT limit while the user types.
     mChatBox.getEditTextBox().addTextChangedListener(mTextWatcher);
    // Starts the network detail request before the cached detail is read. Its result arrives in
    // success under action 6 and overwrites the views filled from cache.
    getInteractDetail();

    mTitleTV.setText("圈子详情");

    mErrorRL.setVisibility(View.GONE);

    // Opens the database that stores raw encoded comment pages, one lookup per subject id.
    helper = new DaoMaster.DevOpenHelper(this, "CommentJsonStringBean", null);

    db = helper.getWritableDatabase();

    daoMaster = new DaoMaster(db);

    daoSession = daoMaster.newSession();

    commentJsonStringBeanDao = daoSession.getCommentJsonStringBeanDao();

    List<CommentJsonStringBean> list = commentJsonStringBeanDao.queryBuilder().where(CommentJsonStringBeanDao.Properties.SubjectId.eq(mPkid)).build().list();

    // With a cached page, the list is shown at once from the decoded JSON array. Without one, the
    // loading overlay stays visible until success hides it.
    if (list.size() > 0) {
      commentJsonStringBean = list.get(0);
      String str = AES.decode(commentJsonStringBean.getJsonString());
      try {

        JSONArray al = new JSONArray(str);

        Gson g = new Gson();
        for (int i = 0; i < al.length(); i++) {

          CommentBean bean = g.fromJson(al.get(i).toString(), CommentBean.class);
          mList.add(bean);
        }
        mAdapter.notifyDataSetChanged();
        // When more than 100 cached rows match this subject, the whole table is cleared. The
        // comments already read stay on screen, and the next page 1 response writes a fresh row.
        if (list.size() > 100) {
          commentJsonStringBeanDao.deleteAll();
        }
        // The cache only ever holds page 1, so paging continues from 1 after it is shown.
        mPage = 1;

      } catch (JSONException e) {

        e.printStackTrace();
      }

    } else {
      mLoadRL.setVisibility(View.VISIBLE);
    }
    // Same cache scheme for the post detail, kept in its own database.
    helper2 = new DaoMaster.DevOpenHelper(this, "InteractDetailBean", null);

    db2 = helper2.getWritableDatabase();

    daoMaster2 = new DaoMaster(db2);

    daoSession2 = daoMaster2.newSession();

    interactDetailBeanDao = daoSession2.getInteractDetailBeanDao();
    List<InteractDetailBean> list2 = interactDetailBeanDao.queryBuilder().where(InteractDetailBeanDao.Properties.SubjectId.eq(mPkid)).build().list();

    // With a cached detail, the views are filled the same way as in the action 6 branch of
    // success. Without one, they stay empty until that response comes.
    if (list2.size() > 0) {
      interactDetailBean = list2.get(0);


    String str = AES.decode(interactDetailBean.getJsonString());
      try {
        Log.v(TAG, "解密后=====" + str);
        JSONObject detail = new JSONObject(str);

        // getString throws JSONException for any missing key, which skips every view update after
        // it in this block.
        interact_location = detail.getString("interact_location");
        content = detail.getString("content");

        Log.v(TAG, "interact_location===" + interact_location);
        createname = detail.getString("create_name");
        Log.v(TAG, "createname===" + createname);
        support_num = detail.getString("support_num");
        Log.v(TAG, "support_num===" + support_num);
        create_real_time = detail.getString("create_time");
        Log.v(TAG, "create_real_time===" + create_real_time);
        comment_num = detail.getString("comment_num");
        Log.v(TAG, "comment_num===" + comment_num);
        head_pic = detail.getString("create_head_pic");
        Log.v(TAG, "head_pic===" + head_pic);
        levelname = detail.getString("interact_level");
        Log.v(TAG, "levelname===" + levelname);
        pkid = detail.getString("pkid");
        support_flag = detail.getString("support_flag");
        JSONArray picList = detail.getJSONArray("picList");
        for (int i = 0; i < picList.length(); i++) {
          JSONObject picture = picList.getJSONObject(i);

          pic_path = picture.getString("pic_path");

          // Paths are appended without clearing. The network detail clears mPictureList before
          // refilling it, so the cached paths are not shown twice.
          mPictureList.add(pic_path);
          Log.v(TAG, "pic_path===" + pic_path);
        }
        ImageLoader.getInstance().displayImage(head_pic, mAvator, newsImageOptions);
        mContent.setText(content);
        mName.setText(createname);
        mCommentNum.setText(comment_num);
        mSuportNum.setText(support_num);
        mCreate_real_time.setText(create_real_time);
        ComNums.setText(comment_num);
        mLocation.setText(interact_location);
        
        
        // An empty location hides the pin icon. INVISIBLE keeps its space in the layout.
        if (interact_location.equals("")) {
          mImage_location.setVisibility(View.INVISIBLE);
        } else {
          mImage_location.setVisibility(View.VISIBLE);
        }
        // interact_level picks the badge: one known value shows only the hot icon, another shows
        // only the top icon, and the plain value or any unknown value shows neither.
        if (levelname.equals("普通")) {
          mSettop_image.setVisibility(View.INVISIBLE);
          mHot_image1.setVisibility(View.INVISIBLE);
        } else if (levelname.equals("热门")) {
          mSettop_image.setVisibility(View.INVISIBLE);
          mHot_image1.setVisibility(View.VISIBLE);
        } else if (levelname.equals("置顶")) {
          mSettop_image.setVisibility(View.VISIBLE);
          mHot_image1.setVisibility(View.INVISIBLE);
        } else {
          mSettop_image.setVisibility(View.INVISIBLE);
          mHot_image1.setVisibility(View.INVISIBLE);
        }
        
        // support_flag "0" shows uLikes and hides mLikes. Any other value shows mLikes and marks
        // the post as liked.
        if (support_flag.equals("0")) {
          isSupport = false;
          mLikes.setVisibility(View.INVISIBLE);
          uLikes.setVisibility(View.VISIBLE);
        } else {
          isSupport = true;
          mLikes.setVisibility(View.VISIBLE);
          uLikes.setVisibility(View.INVISIBLE);

        }

        // With no pictures the grid keeps its layout visibility. With pictures, the list is copied
        // into strings, and the click listener reads that array when it opens the viewer.
        if (mPictureList == null || mPictureList.size() <= 0) {

        } else {
          mGridView.setVisibility(View.VISIBLE);
          strings = new String[mPictureList.size()];
          strings = (String[]) mPictureList.toArray(strings);
          // Each grid cell gets a third of the screen width minus 60 pixels, and a size of 80dp
          // converted to pixels.
          mGridView.setAdapter(new MyGridAdapter(strings, this, getScreenWidth(), dp2px(80)));
          mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              imageBrower(position, strings);
            }

          });

        }

      } catch (JSONException e1) {
        e1.printStackTrace();
      }
    }

  }

  /**
   * Width of one of three grid columns: 60 pixels are taken off the screen width before dividing
   * by 3. For example, a 1080-pixel-wide screen gives (1080 - 60) / 3 = 340.
   */
  public int getScreenWidth() {


    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);

    int screenWidth = dm.widthPixels;// 得到屏幕宽度

    int w = (int) ((screenWidth - 60) * 1.0f / 3);// 得到item的宽度
    return w;
  }

  /**
   * Converts dp to pixels by adding 0.5 before truncating, which rounds to nearest. At density
   * 3.0, dp2px(80) is 80 * 3 + 0.5 = 240.5, cast to 240.
   */
  public int dp2px(float dpValue) {


    float scale = getResources().getDisplayMetrics().density;

    return (int) (dpValue * scale + 0.5f);


  }

  /**
   * Inverse of dp2px with the same rounding. At density 2.0, px2dp(241) is 120.5 + 0.5 = 121.
   */
  public int px2dp(float pxValue) {

    float scale = getResources().getDisplayMetrics().density;
    return (int) (pxValue / scale + 0.5f);

  }

  /**
   * 打开图片查看器
   * 
   * @param position
   * @param urls
   */
  private void imageBrower(int position, String[] urls) {

    // Passes the whole URL array plus the tapped index, so the viewer opens at that picture and
    // can page through the rest. "from" is always the string OSS here.
    Intent intent = new Intent(InteractionDetailActivity2.this, ImagePagerActivity.class);
    intent.putExtra("image_urls", urls);
    intent.putExtra("image_index", position);
    intent.putExtra("from", "OSS");
    startActivity(intent);

  }

  /**
   * Sends the post id and the current user's token, AES-encoded. The reply is handled as action 6;
   * failed has no branch for action 6, so a failed request leaves the cached or empty views as
   * they are.
   */
  private void getInteractDetail() {

    JSONObject json = new JSONObject();

    try {
      json.put("interactId", mPkid);
      json.put("userToken", UserInfoManager.getUser(InteractionDetailActivity2.this).getUserToken());
      Log.v(TAG, "mPkid=======" + mPkid);

      String s = AES.encode(json.toString());
      Log.v(TAG, "加密后==>" + s);
      HttpProxy mHttpProxy = new HttpProxy();
      mHttpProxy.makePost(InteractionDetailActivity2.this,
          s, "http://api.portal.example:8062/web/appinter/getInteractDetail", 6);

    } catch (JSONException e) {

      e.printStackTrace();
    }

  }

  /**
   * Requests one page of comments with their replies, for subject type 2. The parameter shadows
   * the field, so callers pass mPage themselves. The loading circles start spinning here.
   */
  private void getDate(int mPage) {

    mCircle1IV.startAnimation(animation1);
    mCircle2IV.startAnimation(animation2);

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

      mHttpProxy.makePost(InteractionDetailActivity2.this,
          str, "http://api.portal.example:8062/web/comment/getCommentListWithReply", 0);

    } catch (JSONException e) {

      e.printStackTrace();
    }

  }

  /**
   * Requests only the total comment count, handled as action 4, which writes it into ComNums. A
   * failed count request changes nothing, since failed has no action 4 branch.
   */
  private void getCommentNum() {
    JSONObject json = new JSONObject();

    try {
      json.put("subjectId", getIntent().getStringExtra("pkid"));

      json.put("subjectType", 2);

      Log.v(TAG, "加密前=====" + json.toString());

      String str = AES.encode(json.toString());

      Log.v(TAG, "加密后======" + str);

      HttpProxy mHttpProxy = new HttpProxy();

      mHttpProxy.makePost(InteractionDetailActivity2.this,
          str, "http://api.portal.example:8062/web/comment/getCommentNum", 4);

    } catch (JSONException e) {

      e.printStackTrace();
    }

  }

  @Override
  protected void control() {


    // Retry after a failed load: empties the list and asks for page 1 again. If this also fails,
    // the empty list keeps the error layout showing.
    mTryAgainB.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        mList.clear();

        mPage = 1;

        getDate(mPage);
      }
    });

     mChatBox.setClickable(true);
    // Sends a like toggle for this post. The icons and count only change in the action 3 branch of
    // success, using isSupport as it stands when the reply arrives.
    mClick_Like.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        JSONObject json = new JSONObject();
        Log.v("aaaa", "aaaaaaaaaaa");
        try {

          json.put("userToken", UserInfoManager.getUser(InteractionDetailActivity2.this).getUserToken());
          json.put("interactId", getIntent().getStringExtra("pkid"));

          String s = AES.encode(json.toString());
          Log.v("MyAdapter", "加密后======" + s);
          HttpProxy mHttpProxy = new HttpProxy();
          mHttpProxy.makePost(InteractionDetailActivity2.this,
              s, "http://api.portal.example:8062/web/appinter/interactSupport", 3);

        } catch (JSONException e) {
          e.printStackTrace();
        }

      }

    });

     // send serves both new comments and replies: mCommentType 0 builds an addComment request
     // (action 1), and any other value builds an addReply request (action 5).
     mChatBox.setOnOperationListener(new OnOperationListener() {

      @Override
      public void send(String content) {// 发送文本

        // Both branches check the input the same way: blank text after trim, and text longer than
        // MAX_COUNT chars, are rejected with a toast. The raw length is used here, so 600 ASCII
        // characters (weight 300) pass the watcher but are refused at this check.
        if (mCommentType == 0) {
           mChatBox.getFaceRL().setVisibility(View.GONE);
          if ( mChatBox.getEditTextBox().getText().toString().trim().isEmpty()) {
            hideProgressDialog();
            Toast.makeText(InteractionDetailActivity2.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
          } else if ( mChatBox.getEditTextBox().getText().toString().length() > MAX_COUNT) {
            hideProgressDialog();
            Toast.makeText(InteractionDetailActivity2.this, "字数超过限制", Toast.LENGTH_SHORT).show();
          } else {
            JSONObject json = new JSONObject();
            try {
              json.put("subjectType", 2);
              json.put("userToken", UserInfoManager.getUser(InteractionDetailActivity2.this).getUserToken());
              json.put("subjectId", getIntent().getStringExtra("pkid"));
              // Fixed module id, sent with both comment and reply requests.
              json.put("moduleId", "4242FEBFDEBFC3C97079B0F8A00AA216");
              json.put("commContent",  mChatBox.getEditTextBox().getText().toString());
              // Sent as an empty string, since this screen attaches no resources to a comment.
              json.put("resUrlAndType", "");
              String str = AES.encode(json.toString());

              Log.v(TAG, "加密后+++++++" + str);
              HttpProxy mHttpProxy = new HttpProxy();
              mHttpProxy.makePost(InteractionDetailActivity2.this,
                  str, "http://api.portal.example:8062/web/comment/addComment", 1);

            } catch (JSONException e) {
              e.printStackTrace();
            }

          }
        } else {
           mChatBox.getFaceRL().setVisibility(View.GONE);
          if ( mChatBox.getEditTextBox().getText().toString().trim().isEmpty()) {
            hideProgressDialog();
            Toast.makeText(InteractionDetailActivity2.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
          } else if ( mChatBox.getEditTextBox().getText().toString().length() > MAX_COUNT) {
            hideProgressDialog();
            Toast.makeText(InteractionDetailActivity2.this, "字数超过限制", Toast.LENGTH_SHORT).show();
          } else {

            JSONObject json = new JSONObject();
            Log.v("aaaa", "aaaaaaaaaaa");

            try {

              // A reply goes to the comment in commId. A null beReplyUserId or pId is sent as "0".
              json.put("subjectType", 2);
              json.put("subjectId", mPkid);
              Log.v(TAG, "subjectId===========" + mPkid);
              // If commId is null, JSONObject.put removes the key, so the request goes out without
              // commId.
              json.put("commId", commId);
              json.put("moduleId", "4242FEBFDEBFC3C97079B0F8A00AA216");
              json.put("userToken", UserInfoManager.getUser(InteractionDetailActivity2.this).getUserToken());
              if (beReplyUserId == null) {
                json.put("beReplyUserId", "0");
              } else {
                json.put("beReplyUserId", beReplyUserId);
              }
              Log.v(TAG, "beReplyUserId=========+++" + beReplyUserId);
              if (pId == null) {
                json.put("pId", "0");
              } else {
                json.put("pId", pId);
              }

              json.put("replyContent",  mChatBox.getEditTextBox().getText().toString());

              String s = AES.encode(json.toString());

              Log.v("InteractionDetailActivity", "加密后======" + s);

              HttpProxy mHttpProxy = new HttpProxy();

              mHttpProxy.makePost(InteractionDetailActivity2.this,
                  s, "http://api.portal.example:8062/web/comment/addReply", 5);

            } catch (JSONException e) {

              e.printStackTrace();
            }


          }
        }
      }

      @Override
      public void selectedFace(Faceicon content) {

      }

      @Override
      public void selectedEmoji(Emojicon emoji) {

         // Emoji text is appended at the end of the box, not at the cursor. The text watcher still
         // applies.
         mChatBox.getEditTextBox().append(emoji.getValue());
      }

      @Override
      public void selectedBackSpace(Emojicon back) {

        // Deletion that respects emoji text is delegated to DisplayRules.
        DisplayRules.backspace( mChatBox.getEditTextBox());
      }


    });
  }

  /**
   * Runs for every action, before branching: it shows the list, ends any pull-up, hides the
   * loading overlay and stops the circles, even for like or count replies.
   */
  @Override
  public void success(String s, int action) {
    listView.setVisibility(View.VISIBLE);
    sv.onRefreshComplete();
    mLoadRL.setVisibility(View.INVISIBLE);
    mCircle1IV.clearAnimation();
    mCircle2IV.clearAnimation();
    // Comment page reply. A page 1 reply replaces the list, and later pages append to it.
    if (action == 0) {

      if (mPage == 1) {
        mList.clear();
      }
      Log.v(TAG, "原始数据=====" + s);
      try {
        JSONObject j = new JSONObject(s);
        if (j.getInt("errCode") == 0) {
          Log.v(TAG, "解密前======" + j.getString("data"));
          if (mPage == 1) {
            // Before page 1 is cached, the comment cache is cleared when it holds more than 100
            // rows in total, across all subjects.
            List<CommentJsonStringBean> temp = commentJsonStringBeanDao.queryBuilder().build().list();

            if (temp.size() > 100) {
              commentJsonStringBeanDao.deleteAll();
            }

            // Stores the still-encoded data string, so setDate can decode it exactly like a fresh
            // response. Reusing the bean found in setDate writes over that entity instead of
            // creating another one.
            if (commentJsonStringBean == null) {
              commentJsonStringBean = new CommentJsonStringBean();
              commentJsonStringBean.setJsonString(j.getString("data"));
              commentJsonStringBean.setSubjectId(mPkid);
              commentJsonStringBeanDao.insertOrReplace(commentJsonStringBean);
            } else {
              commentJsonStringBean.setJsonString(j.getString("data"));
              commentJsonStringBeanDao.insertOrReplace(commentJsonStringBean);
            }

            // Clears whatever the cache had shown, so page 1 from the network is not listed twice.
            mList.clear();

          }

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

          // Only a non-empty page advances paging. If page 1 returns 10 comments, mPage becomes 2
          // and the next pull-up asks for page 2; an empty page leaves mPage unchanged.
          if (al.length() > 0) {
            mPage++;
          }

        } else {
          Toast.makeText(InteractionDetailActivity2.this, "", Toast.LENGTH_SHORT).show();
        }

      } catch (JSONException e) {

        e.printStackTrace();
      }

    } else if (action == 1) {
      if (mPage == 1) {
        mList.clear();
      }
      Log.v(TAG, "原始数据=====" + s);

      try {
        JSONObject j = new JSONObject(s);
        if (j.getInt("errCode") == 0) {

          Log.v(TAG, "解密前======" + j.getString("data"));
          String str = AES.decode(j.getString("data"));
          Log.v(TAG, "解密后=====" + str);

          JSONObject al = new JSONObject(str);

          // The result is unused, but getString throws when commId is missing. That skips the
          // success steps below, and the catch makes the chat box clickable again.
          al.getString("commId");

          Toast.makeText(InteractionDetailActivity2.this, "评论成功", Toast.LENGTH_SHORT).show();
           mChatBox.getEditTextBox().setText("");
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow( mChatBox.getEditTextBox().getWindowToken(), 0);
          // Reloads page 1 so the new comment appears, raises the visible count by one at once
          // (for example "7" becomes "8"), then asks for the server's total for ComNums.
          mPage = 1;
          getDate(mPage);

          mCommentNum.setText("" + (Integer.valueOf(mCommentNum.getText().toString()) + 1));

          getCommentNum();

        } else {
          Toast.makeText(InteractionDetailActivity2.this, "评论失败", Toast.LENGTH_SHORT).show();
          mChatBox.setClickable(true);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        mChatBox.setClickable(true);
      }


    } else if (action == 3) {
      Log.v("MyAdapter", "解密前====" + s);
      try {
        JSONObject j = new JSONObject(s);
        if (j.getInt("errCode") == 0) {
          // isSupport still holds the state from before the tap. If the post was liked, the count
          // drops by one and mLikes hides; otherwise "12" becomes "13" and mLikes shows. The flag
          // flips afterwards, so the next tap reverses it.
          if (isSupport) {
            mLikes.setVisibility(View.INVISIBLE);
            uLikes.setVisibility(View.VISIBLE);
            mSuportNum.setText("" + (Integer.valueOf(mSuportNum.getText().toString()) - 1));
          } else {
            mLikes.setVisibility(View.VISIBLE);
            uLikes.setVisibility(View.INVISIBLE);
            mSuportNum.setText("" + (Integer.valueOf(mSuportNum.getText().toString()) + 1));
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
          Log.v(TAG, "解密前======" + j.getString("data"));
          String str = AES.decode(j.getString("data"));
          Log.v(TAG, "解密后=====" + str);

          JSONObject jj = new JSONObject(str);

          All_num = jj.getString("commNum");

        }
        // Runs even when errCode is not 0. In that case it writes the previous All_num back, which
        // is null before any success.
        ComNums.setText(All_num);
        Log.v(TAG, "=============" + All_num);

      } catch (JSONException e) {
        e.printStackTrace();
      }

    } else if (action == 5) {
      if (mPage == 1) {
        mList.clear();
      }

      Log.v(TAG, "原始数据=====" + s);

      try {


        JSONObject j = new JSONObject(s);

        if (j.getInt("errCode") == 0) {

          Log.v(TAG, "解密前======" + j.getString("data"));
          String str = AES.decode(j.getString("data"));
          Log.v(TAG, "解密后=====" + str);

          JSONObject al = new JSONObject(str);

          // Same check as in action 1: a missing replyId throws, so the success steps are skipped
          // and the catch re-enables the chat box.
          al.getString("replyId");

          Toast.makeText(InteractionDetailActivity2.this, "评论成功", Toast.LENGTH_SHORT).show();
          mChatBox.getEditTextBox().setText("");
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow( mChatBox.getEditTextBox().getWindowToken(), 0);
          mPage = 1;
          getDate(mPage);
          mCommentNum.setText("" + (Integer.valueOf(mCommentNum.getText().toString()) + 1));
          getCommentNum();

        } else {
          Toast.makeText(InteractionDetailActivity2.this, "评论失败", Toast.LENGTH_SHORT).show();
          mChatBox.setClickable(true);
        }
      } catch (JSONException e) {

        e.printStackTrace();
        mChatBox.setClickable(true);

      }

    } else if (action == 6) {

      Log.v(TAG, "1原始数据==》" + s);
      try {
        JSONObject j = new JSONObject(s);
        if (j.getInt("errCode") == 0) {

          Log.v(TAG, "解密前==》" + j.getString("data"));

          // Same trimming rule as the comment cache: more than 100 detail rows in total clears the
          // table before this detail is stored.
          List<InteractDetailBean> temp = interactDetailBeanDao.queryBuilder().build().list();
          if (temp.size() > 100) {
            interactDetailBeanDao.deleteAll();
          }

          if (interactDetailBean == null) {
            interactDetailBean = new InteractDetailBean();
            interactDetailBean.setJsonString(j.getString("data"));
            interactDetailBean.setSubjectId(mPkid);
            interactDetailBeanDao.insertOrReplace(interactDetailBean);
          } else {
            interactDetailBean.setJsonString(j.getString("data"));
            interactDetailBeanDao.insertOrReplace(interactDetailBean);
          }

          String str = AES.decode(j.getString("data"));
          Log.v(TAG, "解密后=====" + str);
          JSONObject detail = new JSONObject(str);

          interact_location = detail.getString("interact_location");

          content = detail.getString("content");
          Log.v(TAG, "interact_location===" + interact_location);
          createname = detail.getString("create_name");
          Log.v(TAG, "createname===" + createname);
          support_num = detail.getString("support_num");
          Log.v(TAG, "support_num===" + support_num);
          create_real_time = detail.getString("create_time");
          Log.v(TAG, "create_real_time===" + create_real_time);
          comment_num = detail.getString("comment_num");
          Log.v(TAG, "comment_num===" + comment_num);
          head_pic = detail.getString("create_head_pic");
          Log.v(TAG, "head_pic===" + head_pic);
          levelname = detail.getString("interact_level");
          Log.v(TAG, "levelname===" + levelname);
          pkid = detail.getString("pkid");
          support_flag = detail.getString("support_flag");

          JSONArray picList = detail.getJSONArray("picList");

          // Cleared so the network list replaces the paths added from cache instead of adding to
          // them.
          mPictureList.clear();

          for (int i = 0; i < picList.length(); i++) {

            JSONObject picture = picList.getJSONObject(i);
            pic_path = picture.getString("pic_path");
            mPictureList.add(pic_path);
            Log.v(TAG, "pic_path===" + pic_path);
          }
          ImageLoader.getInstance().displayImage(head_pic, mAvator, newsImageOptions);
          mContent.setText(content);
          mName.setText(createname);
          mCommentNum.setText(comment_num);
          mSuportNum.setText(support_num);
          mCreate_real_time.setText(create_real_time);
          ComNums.setText(comment_num);
          mLocation.setText(interact_location);
          
          
          if (interact_location.equals("")) {
            mImage_location.setVisibility(View.INVISIBLE);
          } else {
            mImage_location.setVisibility(View.VISIBLE);
          }
          if (levelname.equals("普通")) {
            mSettop_image.setVisibility(View.INVISIBLE);
            mHot_image1.setVisibility(View.INVISIBLE);
          } else if (levelname.equals("热门")) {
            mSettop_image.setVisibility(View.INVISIBLE);
            mHot_image1.setVisibility(View.VISIBLE);
          } else if (levelname.equals("置顶")) {
            mSettop_image.setVisibility(View.VISIBLE);
            mHot_image1.setVisibility(View.INVISIBLE);
          } else {
            mSettop_image.setVisibility(View.INVISIBLE);
            mHot_image1.setVisibility(View.INVISIBLE);
          }

          if (support_flag.equals("0")) {
            isSupport = false;
            mLikes.setVisibility(View.INVISIBLE);
            uLikes.setVisibility(View.VISIBLE);
          } else {
            isSupport = true;
            mLikes.setVisibility(View.VISIBLE);
            uLikes.setVisibility(View.INVISIBLE);

          }
          // Same grid setup as in setDate. strings is replaced, and the new listener reads the new
          // array.
          if (mPictureList == null || mPictureList.size() <= 0) {

          } else {
            mGridView.setVisibility(View.VISIBLE);
            strings = new String[mPictureList.size()];
            strings = (String[]) mPictureList.toArray(strings);
            mGridView.setAdapter(new MyGridAdapter(strings, this, getScreenWidth(), dp2px(80)));
            mGridView.setOnItemClickListener(new OnItemClickListener() {

              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imageBrower(position, strings);
              }

            });
          }


        }

      } catch (JSONException e) {
        e.printStackTrace();
      }

    }

  }

  /**
   * Only actions 0, 1, 3 and 5 have failure handling. Failures of the detail (6) and count (4)
   * requests change nothing on screen.
   */
  @Override
  public void failed(String s, int action) {
    if (action == 0) {
      sv.onRefreshComplete();
      // The error layout replaces the list only when nothing is shown yet, neither cached nor
      // loaded. With comments on screen, a failed page load only ends the pull-up and, after the
      // first load, shows a toast.
      if (mList.size() == 0) {
        mErrorRL.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        mLoadRL.setVisibility(View.GONE);
        mCircle1IV.clearAnimation();
        mCircle2IV.clearAnimation();
      }
      // The toast is skipped for the first load after onResume and shown for later failures such
      // as pull-ups. The flag is then cleared, so a retry failure also toasts.
      if (!isFistTime) {
        Toast.makeText(InteractionDetailActivity2.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
      }
      isFistTime = false;
    } else if (action == 1 || action == 5) {
      // Comment and reply failures share one message and make the chat box clickable again.
      hideProgressDialog();
      Toast.makeText(InteractionDetailActivity2.this, "评论失败", Toast.LENGTH_SHORT).show();

       mChatBox.setClickable(true);

    }

    else if (action == 3) {
      Toast.makeText(InteractionDetailActivity2.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * Takes a View so it can serve as a click handler. It closes the screen with a slide animation.
   */
  public void back(View view) {
    finish();
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
  }

  /**
   * Reply target read by send when mCommentType is not 0. It is public, like beReplyUserId and
   * pId, so code outside this class can set it.
   */
  public String commId;

  public String beReplyUserId;

  public String pId;
  /**
   * Enforces MAX_COUNT on the weighted length from calculateLength by deleting the character just
   * before the cursor until the text fits.
   */
  private TextWatcher mTextWatcher = new TextWatcher() {
    private int editStart;
    private int editEnd;


    public void afterTextChanged(Editable s) {
      editStart = mChatBox.getEditTextBox().getSelectionStart();
      editEnd =mChatBox.getEditTextBox().getSelectionEnd();
       // Detached while trimming, because each s.delete would otherwise call afterTextChanged
       // again from inside this loop. It is re-attached afterwards.
       mChatBox.getEditTextBox().removeTextChangedListener(mTextWatcher);
      // For example, 1001 ASCII characters weigh 500.5, which rounds to 501 > 500, so one
      // character before the cursor is removed; the remaining 1000 * 0.5 = 500 fits.
      while (calculateLength(s.toString()) > MAX_COUNT) {
        s.delete(editStart - 1, editEnd);
        editStart--;
        editEnd--;
      }
       mChatBox.getEditTextBox().addTextChangedListener(mTextWatcher);
    }


    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
  };

  /**
   * Current weighted length of the chat box text, measured the same way as the watcher measures
   * it.
   */
  private long getInputCount() {
    return calculateLength( mChatBox.getEditTextBox().getText().toString());
  }
  // ASCII characters count as half, all others as one
  private  long calculateLength(CharSequence c) {
    // Adds in a double so half weights sum exactly, then Math.round rounds halves up: "a" weighs
    // 0.5 and counts as 1, "ab" counts as 1, and "a中" weighs 1.5 and counts as 2.
    double len = 0;
    for (int i = 0; i < c.length(); i++) {
        int tmp = (int) c.charAt(i);
        // Code units 1 to 126 weigh one half. Zero, 127 and every higher unit weigh one, including
        // each half of a surrogate pair, so such characters count twice.
        if (tmp > 0 && tmp < 127) {
            len += 0.5;
        } else {
            len++;
        }
    }
    return Math.round(len);
  }

}
