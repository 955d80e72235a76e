/*
 * Shows one comment with its paged list of replies and lets the user post a reply to the comment
 * or to one of its replies. The header comes from intent extras, and the reply list is filled
 * first from an AES-encoded JSON copy cached in a local greenDAO table keyed by commId. It is then
 * refreshed over the network. getCommentDetailData (action 0) and addReplyData (action 1) post
 * AES-encoded JSON through HttpProxy, and results come back to success or failed with that action
 * code. mPage, mList, ReplyUserId and pId are shared state that these callbacks and the click
 * handlers read and reset.
 */
package com.miletra.citybaobase.interaction.ui;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.miletra.citybaobase.base.view.RoundImageView;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.base.view.chatbox.DisplayRules;
import com.miletra.citybaobase.base.view.chatbox.Emojicon;
import com.miletra.citybaobase.base.view.chatbox.Faceicon;
import com.miletra.citybaobase.base.view.chatbox.KJChatKeyboard;
import com.miletra.citybaobase.base.view.chatbox.OnOperationListener;
import com.miletra.citybaobase.interaction.adapter.ReplyAdapter;
import com.miletra.citybaobase.interaction.bean.CommentReplyListBean;
import com.miletra.greendao.CommentJsonStringBean2;
import com.miletra.greendao.CommentJsonStringBean2Dao;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends BaseFragmentActivity implements NetWorkInterface{
	public static final String TAG = "CommentDetailActivity";
	private RoundImageView mAvator;
    private com.rockerhieu.emojicon.EmojiconEditText mEditComment;
    private Button mSend;
    private KJChatKeyboard mChatBox;
    private ImageView mCircle1IV, mCircle2IV;
    private SuperListViewContainer  mContainerSLVC;
    private TextView mName, mCreate_real_time, mContent, mTitleTV,mRightTV;
    /**
     * Target of the next reply; null means the reply is aimed at the comment itself, and
     * addReplyData then sends "0".
     */
    private String ReplyUserId;
    /**
     * Id of the reply being answered; null makes addReplyData send 0, pairing with a null
     * ReplyUserId.
     */
    private String pId;
    Animation animation1, animation2;
    private NoScrollListView listView;
    private ReplyAdapter mAdapter;
    RelativeLayout mLoadRL, mErrorRL;
    private Button mTryAgainB;
    private Context mContext;
    /**
     * Limit used both for the weighted length in mTextWatcher and for the raw char count checked
     * in send.
     */
    private static final int MAX_COUNT = 500 ;
 
    DisplayImageOptions newsImageOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.mipmap.news_defaultlog)
    .showImageForEmptyUri(R.mipmap.news_defaultlog)
    .showImageOnFail(R.mipmap.news_defaultlog)
    .resetViewBeforeLoading(false)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
    .bitmapConfig(Bitmap.Config.ARGB_8888)
    .build();
    /**
     * Backing list shared with mAdapter; every change to it must be followed by
     * notifyDataSetChanged for the list to redraw.
     */
    private ArrayList<CommentReplyListBean> mList = new ArrayList<CommentReplyListBean>();
    /**
     * Next page to request; success only moves it forward after a non-empty page, so an empty page
     * makes the next pull ask for the same page again.
     */
    private int mPage = 1;
	PullToRefreshScrollView sv;
	/**
	 * Set true on each resume and false by a pull or a failure; failed uses it to stay silent
	 * about the automatic first load and toast only on later ones.
	 */
	boolean isFistTime=true;
    @Override
    protected void findView() {
        setContentView(R.layout.comment_detail_layout);
        mContext = this;
        mTitleTV=(TextView) findViewById(R.id.mTitleTV);
        mTitleTV.setText(getIntent().getStringExtra("mTitle"));
        mRightTV=(TextView) findViewById(R.id.mRightTV);
        
       
        // The intent must carry mRightTitle, since equals is called on it directly; the right-hand
        // link is shown only when that extra matches the one fixed title.
        if (getIntent().getStringExtra("mRightTitle").equals("查看原文")) {
			mRightTV.setText(getIntent().getStringExtra("mRightTitle"));
			mRightTV.setVisibility(View.VISIBLE);
		}else {
			mRightTV.setVisibility(View.GONE);
		}
        Log.v(TAG, "mRightTitle====="+getIntent().getStringExtra("mRightTitle"));
        mAvator = (RoundImageView) findViewById(R.id.imageView1);
        mName = (TextView) findViewById(R.id.textView1);
        mContent = (TextView) findViewById(R.id.textView3);
        mCreate_real_time = (TextView) findViewById(R.id.textView2);
        listView = (NoScrollListView) findViewById(R.id.CommentList);
        mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
        mCircle1IV = (ImageView) findViewById(R.id.mCircle1IV);
        mCircle2IV = (ImageView) findViewById(R.id.mCircle2IV);
       
        animation1 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate1);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate2);
        
        mErrorRL = (RelativeLayout) findViewById(R.id.mErrorRL);
        mTryAgainB = (Button) findViewById(R.id.mTryAgainB);
        mChatBox = (KJChatKeyboard) findViewById(R.id.mChatBox);
     
        sv = (PullToRefreshScrollView) findViewById(R.id.sv);
        // Only pulling from the bottom is enabled, so a refresh always means loading the next
        // page, never reloading page 1.
        sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isFistTime=false;
				getCommentDetailData(mPage);
				Log.v("aa", "上拉加载");
			}
		});
		
    }

    @Override
    protected void setDate() {
    	// commId keys the cache table and must be set before the query below and before success
    	// stores page 1.
    	commId=getIntent().getStringExtra("commId");
       
		mAdapter = new ReplyAdapter(CommentDetailActivity.this, mList);
        listView.setAdapter(mAdapter);
        mChatBox.getEditTextBox().addTextChangedListener(mTextWatcher);
          RelativeLayout mErrorRL=(RelativeLayout) findViewById(R.id.mErrorRL);
	      mErrorRL.setVisibility(View.GONE);
          Log.v(TAG, "srcContent========="+getIntent().getStringExtra("commContent"));
          mContent.setText(getIntent().getStringExtra("commContent"));
          mName.setText(getIntent().getStringExtra("commUserNick"));
          mCreate_real_time.setText(getIntent().getStringExtra("commTime"));
          ImageLoader.getInstance().displayImage(getIntent().getStringExtra("commUserHeadPic"), mAvator, newsImageOptions);
         
             //先取数据库的值
           helper = new DaoMaster.DevOpenHelper(this, "CommentJsonStringBean2", null);
           // The DAO built here is also used by success to write the cache, so setDate must have
           // run before the first network reply arrives.
           db = helper.getWritableDatabase();
           daoMaster = new DaoMaster(db);
           daoSession = daoMaster.newSession();
           commentJsonStringBean2Dao = daoSession.getCommentJsonStringBean2Dao();
           mCommentJsonStringBean2list=commentJsonStringBean2Dao.queryBuilder().where(CommentJsonStringBean2Dao.Properties.CommId.eq(commId)).build().list();
           // Shows cached replies straight away when this comment was loaded before; otherwise the
           // loading overlay stays until the network answers.
           if (mCommentJsonStringBean2list.size()>0) {
  			commentJsonStringBean2=mCommentJsonStringBean2list.get(0);
  			//缓存加密
  			String str=AES.decode(commentJsonStringBean2.getJsonString());
  			JSONObject ob;
  			try {
  				Log.v(TAG, "解密后====="+str); 
  			    // The cached string is the server's encoded data field stored unchanged, so it is
  			    // decoded the same way as a live response before parsing replyData.
  			    ob = new JSONObject(str);
  				JSONArray replyData = ob.getJSONArray("replyData");
  				com.google.gson.Gson g = new Gson();
  				for (int i = 0; i < replyData.length(); i++) {
  					CommentReplyListBean bean = g.fromJson(replyData.get(i).toString(), CommentReplyListBean.class);
  					mList.add(bean);
  				}
  				mAdapter.notifyDataSetChanged();
  				mPage=1;
  				mErrorRL.setVisibility(View.GONE);
  				sv.setVisibility(View.VISIBLE);
  				mChatBox.setVisibility(View.VISIBLE);
  				listView.setVisibility(View.VISIBLE);
  				mLoadRL.setVisibility(View.INVISIBLE);
  				
  				mCircle1IV.clearAnimation();
  				mCircle2IV.clearAnimation();
  				
  			    
  			} catch (JSONException e) {
  				e.printStackTrace();
  			}
		}else {
			// With no cached copy the loader is shown; failed later uses the same null cache entry
			// to decide whether to swap it for the error view.
			mLoadRL.setVisibility(View.VISIBLE);
		}
       
        // A beReplyUserId other than "0" opens the screen aimed at that user, with the keyboard
        // raised and the hint naming them; the extra must be present.
        if (!getIntent().getStringExtra("beReplyUserId").equals("0")&&!getIntent().getStringExtra("beReplyUserId").equals("0")) {
        	ShowSoftInput();
        	mChatBox.getEditTextBox().setHint("回复 "+getIntent().getStringExtra("ReplyUserNick"));
			ReplyUserId=getIntent().getStringExtra("beReplyUserId");
			Log.v(TAG, "传过来的beReplyUserId==="+ReplyUserId);
		}else {
			HideSoftInput();
		}
    }

	@Override
    protected void control() {
    	mTryAgainB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry starts from a clean first page; the new rows come back through success
				// with action 0.
				mList.clear();
				mPage=1;
				getCommentDetailData(mPage);
				
			}
		});
    	mRightTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.setClass(CommentDetailActivity.this, InteractionDetailActivity2.class);
				intent.putExtra("pkid",getIntent().getStringExtra("pkid"));
				startActivity(intent);
			}
		});
    	
    	 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a reply makes its author and id the target of the next post, unless the
				// author is the logged-in user, in which case the target is cleared back to the
				// comment.
				ReplyUserId=mList.get(position).getReplyUserId();
				ReplyUserId=mList.get(position).getReplyUserId();
				Log.v(TAG, "beReplyUserId========="+ReplyUserId);
				pId=mList.get(position).getReplyId();
				pId=mList.get(position).getReplyId();
				Log.v(TAG, "pId========="+pId);
				Log.v(TAG, "ReplyUserId+++++++++"+UserInfoManager.getUser(CommentDetailActivity.this).getPkid());
				if (ReplyUserId.equals(UserInfoManager.getUser(CommentDetailActivity.this).getPkid())) {
					ReplyUserId=null;
					pId=null;
					HideSoftInput();
				}else {
					 ShowSoftInput();
					 mChatBox.getEditTextBox().setHint("回复 "+mList.get(position).getReplyUserNick());
				}
				
			}
		});
          mChatBox.setOnOperationListener(new OnOperationListener() {

			@Override
			public void send(String content) {
				showProgressDialog();
				mChatBox.getFaceRL().setVisibility(View.GONE);
				// The progress dialog is shown first and hidden on each rejected path; on the
				// accepted path it stays up until success or failed for action 1 hides it.
				if (mChatBox.getEditTextBox().getText().toString().trim().isEmpty()) {
					hideProgressDialog();
					Toast.makeText(CommentDetailActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				}else if (mChatBox.getEditTextBox().getText().toString().length()>MAX_COUNT) {
					hideProgressDialog();
					Toast.makeText(CommentDetailActivity.this, "字数超过限制", Toast.LENGTH_SHORT).show();
				}
				else {
					// Only reached when the trimmed text is non-empty and the raw length is at
					// most MAX_COUNT.
					addReplyData();
				}
			}

			@Override
			public void selectedFace(Faceicon content) {
			}
			
			

			@Override
			public void selectedEmoji(Emojicon emoji) {
				// Emoji are appended at the end of the text, not at the cursor; mTextWatcher still
				// applies the length limit afterwards.
				mChatBox.getEditTextBox().append(emoji.getValue());
			}

			@Override
			public void selectedBackSpace(Emojicon back) {
				DisplayRules.backspace(mChatBox.getEditTextBox());
			}
		});
    }
    
    //显示软键盘
    private void ShowSoftInput(){
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);          
		 // SHOW_FORCED raises the keyboard even though focus came from code rather than a tap.
		 imm.showSoftInput(mChatBox.getEditTextBox(),InputMethodManager.SHOW_FORCED);
    }
    //隐藏软键盘
    private void HideSoftInput(){
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);          
		 // Hiding needs the window token of the edit box, so that view must already be attached.
		 imm.hideSoftInputFromWindow(mChatBox.getEditTextBox().getWindowToken(), 0);
    }
    
    /**
     * Builds the reply request from the intent's pkid and commId, the user token and the current
     * reply target, then encodes the whole JSON with AES before posting with action 1.
     */
    private void addReplyData(){
    	JSONObject json = new JSONObject();
    	Log.v("aaaa", "aaaaaaaaaaa");
		try {
			json.put("subjectType", 2);
			json.put("subjectId", getIntent().getStringExtra("pkid"));
			Log.v(TAG, "subjectId==========="+getIntent().getStringExtra("pkid"));
			json.put("commId", getIntent().getStringExtra("commId"));
			Log.v(TAG, "commId======"+getIntent().getStringExtra("commId"));
			json.put("moduleId", "4242FEBFDEBFC3C97079B0F8A00AA216");
			json.put("userToken", UserInfoManager.getUser(this).getUserToken());
			// A null target is sent as "0", which the server receives as a reply to the comment
			// itself, matching the beReplyUserId convention read in setDate.
			if (ReplyUserId==null) {
				json.put("beReplyUserId", "0");
			}else {
				json.put("beReplyUserId", ReplyUserId);
				Log.v(TAG, "beReplyUserId=========+++"+ReplyUserId);
			}
			if (pId==null) {
				json.put("pId", 0);
			}else {
				json.put("pId", pId);
				Log.v(TAG, "pId=========+++"+pId);
			}
			json.put("replyContent",mChatBox.getEditTextBox().getText().toString());
			// The whole body is sent encoded; the answer arrives in success or failed with action
			// 1.
			String s=AES.encode(json.toString());
			Log.v(TAG, "加密后======"+s);
			HttpProxy net=new HttpProxy();
			net.makePost(this, s, "http://api.quamenia.example:8062/web/comment/addReply", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
 // 计算输入的字符长度
 		private long calculateLength(CharSequence c) {
 			// Weighted length: chars with codes 1 to 126 count half, all others count one. For
 			// example "ab中" gives 0.5+0.5+1 = 2, and "abc" gives 1.5, which Math.round makes 2.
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
		public void back(View v) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
		/**
		 * Trims the text after each edit so its weighted length stays at most MAX_COUNT, cutting
		 * from just before the cursor.
		 */
		private TextWatcher mTextWatcher = new TextWatcher() {
		    private int editStart;
		 
		    private int editEnd;
		 
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		 
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
		                                  int after) {

		    	
		    }
		 
		    @Override
		    public void afterTextChanged(Editable s) {

		        // The cursor position is read before trimming, because chars are removed one at a
		        // time from just before it.
		        editStart = mChatBox.getEditTextBox().getSelectionStart();
		        editEnd = mChatBox.getEditTextBox().getSelectionEnd();
		 
		        // 先去掉监听器，否则会出现栈溢出
		        mChatBox.getEditTextBox().removeTextChangedListener(mTextWatcher);
		 
		        // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
		        // 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
		        while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
		            // Deletes one char before the cursor per pass and re-measures the whole text,
		            // since a single char's weight alone doesn't show how far over the mixed text
		            // is. Pasting 1002 ASCII chars with the cursor at the end (weight 501) removes
		            // two chars, leaving weight 500.
		            s.delete(editStart - 1, editEnd);
		            editStart--;
		            editEnd--;
		        }
		        // The watcher was removed before trimming, so the deletes above don't call
		        // afterTextChanged again; it is added back here so later edits are checked.
		        mChatBox.getEditTextBox().addTextChangedListener(mTextWatcher);
		 
		    }
		};
		/**
		 * Weighted length of the current input, computed with the same calculateLength rule as the
		 * watcher.
		 */
		private long getInputCount() {
			return calculateLength(mChatBox.getEditTextBox().getText().toString());
		}
		String commId;
		CommentJsonStringBean2 commentJsonStringBean2;
		List<CommentJsonStringBean2> mCommentJsonStringBean2list;
				DaoMaster daoMaster;
				DaoSession daoSession;
				DaoMaster.OpenHelper helper;
				CommentJsonStringBean2Dao commentJsonStringBean2Dao;
				SQLiteDatabase db;
		@Override
		protected void onResume() {
			super.onResume();
			// Every resume reloads from page 1, so replies added elsewhere show up when the user
			// returns; the first failure of this load stays silent.
			isFistTime=true;
			mPage=1;
			getCommentDetailData(mPage);
		}
		@Override
		public void success(String resultt, int action) {
			// Any response ends the loading state and stops the spinner animations started in
			// getCommentDetailData, whatever the action.
			hideProgressDialog();
			
			
	
			mErrorRL.setVisibility(View.GONE);
			sv.onRefreshComplete();
			sv.setVisibility(View.VISIBLE);
			mChatBox.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			mLoadRL.setVisibility(View.INVISIBLE);
			
			mCircle1IV.clearAnimation();
			mCircle2IV.clearAnimation();
			if (action==0) {
				// A page-1 response replaces the list, including rows shown from the cache in
				// setDate, instead of appending to them.
				if (mPage == 1) {
					mList.clear();
				}
				Log.v(TAG, "原始数据====="+resultt);
				try {
					JSONObject j = new JSONObject(resultt);
					if (j.getInt("errCode") == 0) {
						Log.v(TAG, "解密前======"+j.getString("data"));
						if (mPage==1) {
							// Page 1 is written to the cache; once the table holds more than 100
							// rows it is emptied before the write, which bounds its size.
							List<CommentJsonStringBean2> temp =commentJsonStringBean2Dao.queryBuilder().build().list();
				            if (temp.size()>100) {
				            	commentJsonStringBean2Dao.deleteAll();
				            }
				            // Reuses the row loaded in setDate when there was one, so
				            // insertOrReplace overwrites that commId's entry rather than adding a
				            // second.
				            if (commentJsonStringBean2==null) {
				            	commentJsonStringBean2=new CommentJsonStringBean2();
				            	commentJsonStringBean2.setJsonString(j.getString("data"));
				            	commentJsonStringBean2.setCommId(commId);
				            	commentJsonStringBean2Dao.insertOrReplace(commentJsonStringBean2);
							}else {
				                commentJsonStringBean2.setJsonString(j.getString("data"));
				                commentJsonStringBean2Dao.insertOrReplace(commentJsonStringBean2);
							}
						}
			            //缓存加密
			            String str=AES.decode(j.getString("data"));
			            Log.v(TAG, "解密后====="+str); 
			            // Data is decoded with AES and parsed as JSON, and each element of
			            // replyData is mapped by Gson to a CommentReplyListBean.
			            JSONObject ob=new JSONObject(str);
						JSONArray replyData = ob.getJSONArray("replyData");
						com.google.gson.Gson g = new Gson();
						for (int i = 0; i < replyData.length(); i++) {
							CommentReplyListBean bean = g.fromJson(replyData.get(i).toString(), CommentReplyListBean.class);
							mList.add(bean);
						}
						mAdapter.notifyDataSetChanged();
						// Advancing only on a non-empty page keeps mPage pointing at the first
						// page not yet loaded.
						if (replyData.length() > 0) {
							mPage++;
						}

					} else {
						Toast.makeText(CommentDetailActivity.this, "", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(action==1){
				// Clears the list before the page-1 reload that a successful post triggers below.
				if (mPage==1) {
					mList.clear();
				}
				Log.v(TAG, "原始数据====="+resultt);
				try {
					JSONObject j = new JSONObject(resultt);
					if (j.getInt("errCode") == 0) {
						Toast.makeText(CommentDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
						// After a successful post the box and target are reset, and page 1 is
						// fetched again so the new reply appears in the list.
						mChatBox.getEditTextBox().setText("");
						mChatBox.getEditTextBox().setHint("写评论");
						HideSoftInput();
						mChatBox.getEditTextBox().setText("");
						// Clearing the target makes the next post a reply to the comment itself
						// unless the user taps another reply.
						ReplyUserId=null;
						pId=null;
						mPage=1;
						getCommentDetailData(mPage);
					} else {
						Toast.makeText(CommentDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
						mChatBox.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mChatBox.setClickable(true);
				}
			}
		}
		@Override
		public void failed(String message, int action) {
			if (action==0) {
				sv.onRefreshComplete();
				// The error view replaces the content only when no cached copy exists; with a
				// cache the cached replies stay on screen.
				if(commentJsonStringBean2==null){
				    listView.setVisibility(View.GONE);
				    sv.onRefreshComplete();
					sv.setVisibility(View.GONE);
					mChatBox.setVisibility(View.GONE);
					mErrorRL.setVisibility(View.VISIBLE);
					mLoadRL.setVisibility(View.GONE);
					
					mCircle1IV.clearAnimation();
					mCircle2IV.clearAnimation();
				}
				// Stays silent for the first automatic load after resume and toasts for retries
				// and pulls; the flag is then cleared so later failures are reported.
				if (!isFistTime) {
					Toast.makeText(CommentDetailActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				isFistTime=false;
			}else if (action==1) {
				hideProgressDialog();
				Toast.makeText(CommentDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
				mChatBox.setClickable(true);
			}
			
		}
		
		/**
		 * Starts the loading spinners and posts the AES-encoded commId and page index; the result
		 * returns to success or failed with action 0.
		 */
		private void getCommentDetailData(int toPage) {
			 
			 mCircle1IV.startAnimation(animation1);
		     mCircle2IV.startAnimation(animation2);
			 JSONObject json = new JSONObject();
			 try {
					json.put("commId", getIntent().getStringExtra("commId"));
					// toPage is sent as given and is not changed here; only success advances
					// mPage.
					json.put("pageIndex", toPage);
					Log.v(TAG, "加密前++++++++++++"+json.toString());
					String s=AES.encode(json.toString());
					Log.v(TAG, "加密后+++++++"+s);
					HttpProxy net=new HttpProxy();
					net.makePost(this, s, "http://api.quamenia.example:8062/web/comment/getCommentDetailWithReply", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
}
