/*
 * Shows one comment with its paged list of replies, and lets a signed-in user post a reply to the
 * comment or to one of its replies. setDate first paints the last server payload cached in a local
 * greenDAO table under the comment id, and onResume then requests page 1 from the server. success
 * and failed route each response by its action code: 0 for loading the comment page, 1 for posting
 * a reply. A successful page-1 load replaces the cached row. A successful post resets paging and
 * reloads page 1. mList is the single reply list shared by the adapter, the item-click handler and
 * both response paths.
 */
package com.miletra.citybaobase.interaction.ui;

import android.app.AlertDialog;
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
import com.rockerhieu.emojicon.EmojiconEditText;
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
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;
import com.miletra.greendao.CommentJsonStringBean2;
import com.miletra.greendao.CommentJsonStringBean2Dao;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity2 extends BaseFragmentActivity
		implements NetWorkInterface {

	public static final String TAG = "CommentDetailActivity2";
	private TextView mRightTV;
	private TextView mTitleTV;
	private RoundImageView mAvator;
	private TextView mName;
	private TextView mCreate_real_time;
	private TextView mContent;
	private Context mContext;
	/**
	 * Every image state (loading, empty URI, failure) uses the same placeholder. Images are cached
	 * in memory and on disk, so a revisit can show the avatar without a download.
	 */
	DisplayImageOptions newsImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.mipmap.news_defaultlog)
			.showImageForEmptyUri(R.mipmap.news_defaultlog)
			.showImageOnFail(R.mipmap.news_defaultlog)
			.resetViewBeforeLoading(false).cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888).
			build();
	private NoScrollListView listView;
	private ReplyAdapter mAdapter;
	private KJChatKeyboard mChatBox;
	private SuperListViewContainer mContainerSLVC;
	/**
	 * Backing list owned by mAdapter. Every change to it must be followed by notifyDataSetChanged
	 * for the list to update.
	 */
	private ArrayList<CommentReplyListBean> mList = new ArrayList<CommentReplyListBean>();
	private Button mSend;
	private EmojiconEditText mEditComment;
	/**
	 * Reply target chosen by tapping a reply. Null means the next post replies to the comment
	 * itself, and addReplyData then sends "0" and 0 in place of these two values.
	 */
	private String beReplyUserId;
	private String pId;
	String commId;
	/**
	 * Next page number to request. It starts at 1 and only advances when a page actually returned
	 * replies.
	 */
	private int mPage = 1;
	DaoMaster.OpenHelper helper;
	CommentJsonStringBean2Dao commentJsonStringBean2Dao;
	/**
	 * The cached row for this comment. It stays null while nothing is cached, and failed uses that
	 * to decide whether to replace the screen with the error layout.
	 */
	CommentJsonStringBean2 commentJsonStringBean2;
	SQLiteDatabase db;
	DaoMaster daoMaster;
	DaoSession daoSession;
	private String commContent;
	private String commUserNick;
	private String commUserHeadPic;
	private String commTime;
	List<CommentJsonStringBean2> mCommentJsonStringBean2list;
	RelativeLayout mLoadRL, mErrorRL;
	private Button mTryAgainB;
	/**
	 * True until the first page load has been tried, so a failure on that first attempt shows no
	 * network toast.
	 */
	boolean isFistTime = true;


	@Override
	protected void findView() {
		// All views and animations are bound here. setDate and control rely on them already being
		// set.
		setContentView(R.layout.comment_detail_layout);
		mContext = this;
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mTitleTV.setText(getIntent().getStringExtra("mTitle"));
		mRightTV=(TextView) findViewById(R.id.mRightTV);
		// The "view original" link is shown only when the caller passes that exact label. Any
		// other extra hides it.
		if(getIntent().getStringExtra("mRightTitle").equals("查看原文")){
			mRightTV.setText(getIntent().getStringExtra("mRightTitle"));
			mRightTV.setVisibility(View.VISIBLE);
		}else{
			mRightTV.setVisibility(View.GONE);
		}
		Log.v(TAG, "mRightTitle====="+ getIntent().getStringExtra("mRightTitle"));
		mAvator = (RoundImageView) findViewById(R.id.imageView1);
		mName = (TextView) findViewById(R.id.textView1);
		mContent = (TextView) findViewById(R.id.textView3);
		mCreate_real_time = (TextView) findViewById(R.id.textView2);
		listView = (NoScrollListView) findViewById(R.id.CommentList);
		mChatBox = (KJChatKeyboard) findViewById(R.id.mChatBox);
		mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
		mErrorRL = (RelativeLayout) findViewById(R.id.mErrorRL);
		mTryAgainB = (Button) findViewById(R.id.mTryAgainB);
		mCircle1IV = (ImageView) findViewById(R.id.mCircle1IV);
		mCircle2IV = (ImageView) findViewById(R.id.mCircle2IV);
		animation1 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate1);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.html_load_rotate2);
		sv = (PullToRefreshScrollView) findViewById(R.id.sv);
		// Only pulling from the bottom is enabled, so the refresh gesture always means "load the
		// next page" using the current mPage.
		sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Clearing the flag makes a failure of this explicit pull show the network toast.
				isFistTime=false;
				getCommentData(mPage);
				Log.v("aa", "上拉加载");
			}
		});
	}

	@Override
	protected void setDate() {
		mAdapter = new ReplyAdapter(this, mList);
		listView.setAdapter(mAdapter);
		mChatBox.getEditTextBox().addTextChangedListener(mTextWatcher);
		RelativeLayout errorRl = (RelativeLayout) findViewById(R.id.mErrorRL);
		errorRl.setVisibility(View.GONE);
		
		// 获取本地数据
		// 解析数据
		helper = new DaoMaster.DevOpenHelper(this, "CommentJsonStringBean2",
				null);
		// Opens the local cache before the network request, so cached content can appear
		// immediately.
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		commentJsonStringBean2Dao = daoSession
				.getCommentJsonStringBean2Dao();
		// Looks up any cached payload for this comment id. Only the first match is used.
		mCommentJsonStringBean2list = commentJsonStringBean2Dao
				.queryBuilder()
				.where(CommentJsonStringBean2Dao.Properties.CommId
						.eq(getIntent().getStringExtra("commId")))
				.build().list();
		if (mCommentJsonStringBean2list.size() > 0) {
			commentJsonStringBean2 = mCommentJsonStringBean2list.get(0);
			// The cached string is the server's still-encrypted data field, stored as-is by
			// success, so it must be decoded before parsing.
			String str = AES.decode(commentJsonStringBean2.getJsonString());
			try {
				Log.v(TAG, "解密后=====" + str);
				JSONObject commentJson;
				JSONArray replyArray;
				commentJson = new JSONObject(str);
				commContent = commentJson.getString("commContent");
				commUserNick = commentJson.getString("commUserNick");
				commUserHeadPic = commentJson
						.getString("commUserHeadPic");
				commTime = commentJson.getString("commTime");
				replyArray = commentJson.getJSONArray("replyData");
				Gson gson = new Gson();
				// Each element is re-serialised and mapped by Gson onto a reply bean. Its fields
				// must match the bean's property names.
				for (int i = 0; i < replyArray.length(); i++) {
					CommentReplyListBean bean = gson.fromJson(replyArray.get(i)
							.toString(), CommentReplyListBean.class);
					mList.add(bean);
				}
				//将传过来的页面显示出来
				mContent.setText(commContent);
				mName.setText(commUserNick);
				mCreate_real_time.setText(commTime);
				ImageLoader.getInstance().displayImage(commUserHeadPic, mAvator,
						newsImageOptions);
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			//显示加载动画
			mLoadRL.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void control() {
		// 重试
		mTryAgainB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry restarts paging from scratch: the list is emptied and page 1 is requested.
				mList.clear();
				mPage = 1;
				getCommentData(mPage);
			}
		});
		mRightTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CommentDetailActivity2.this, InteractionDetailActivity2.class);
				intent.putExtra("pkid",getIntent().getStringExtra("pkid"));
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// A user who is not logged in gets a modal login prompt instead of choosing a
				// reply target.
				if (UserInfoManager.getUser(CommentDetailActivity2.this) == null) {
					// 弹出登录
					View lonV = View.inflate(CommentDetailActivity2.this,
							R.layout.vote_login, null);
					final AlertDialog ad = new AlertDialog.Builder(
							CommentDetailActivity2.this,
							AlertDialog.THEME_HOLO_DARK).setCancelable(false)
							.setView(lonV).create();
					ad.show();
					TextView mLogB = (TextView) lonV.findViewById(R.id.mLogB);
					mLogB.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(CommentDetailActivity2.this,
									LoginPreActivity.class);
							intent.putExtra("ISGOMAIN", false);
							startActivity(intent);
							// The dialog is not cancelable, so these two buttons are the only ways
							// to close it.
							ad.dismiss();
						}
					});
					TextView mCanleB = (TextView) lonV
							.findViewById(R.id.mCanleB);
					mCanleB.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
				} else {
					// The tapped reply becomes the target for the next send.
					beReplyUserId = mList.get(position).getReplyUserId();
					Log.v(TAG, "beReplyUserId========="+ beReplyUserId);
					pId = mList.get(position).getReplyId();
					Log.v(TAG, "pId========="+ pId);
					Log.v(TAG, "ReplyUserId+++++++++"+ UserInfoManager.getUser(CommentDetailActivity2.this).getPkid());
					// Tapping one's own reply clears the target and hides the keyboard, so the
					// next send goes to the comment itself.
					if (beReplyUserId.equals(UserInfoManager.getUser(
							CommentDetailActivity2.this).getPkid())) {
						beReplyUserId = null;
						pId = null;
						InputMethodManager imm = (InputMethodManager) getSystemService(CommentDetailActivity2.this.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mChatBox.getEditTextBox()
								.getWindowToken(), 0); // 强制隐藏键盘
					} else {
						//显示键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(CommentDetailActivity2.this.INPUT_METHOD_SERVICE);
						imm.showSoftInput(mChatBox.getEditTextBox(),
								InputMethodManager.SHOW_FORCED);
						// The hint names the user being replied to, and success resets it after a
						// post.
						mChatBox.getEditTextBox().setHint(
								"回复 "
										+ mList.get(position)
												.getReplyUserNick());
						
					}
				}
			}

		});
		mChatBox.setOnOperationListener(new OnOperationListener() {
			public void send(String content) {
				// The progress dialog is shown up front, so every early-return branch below must
				// hide it.
				showProgressDialog();
				mChatBox.getFaceRL().setVisibility(View.GONE);
				if (UserInfoManager.getUser(CommentDetailActivity2.this) == null) {
					hideProgressDialog();
					// 弹出登录
					View lonV = View.inflate(CommentDetailActivity2.this,
							R.layout.vote_login, null);
					final AlertDialog ad = new AlertDialog.Builder(
							CommentDetailActivity2.this,
							AlertDialog.THEME_HOLO_DARK).setCancelable(false)
							.setView(lonV).create();
					ad.show();
					TextView mLogB = (TextView) lonV.findViewById(R.id.mLogB);
					mLogB.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(CommentDetailActivity2.this,
									LoginPreActivity.class);
							intent.putExtra("ISGOMAIN", false);
							startActivity(intent);
							ad.dismiss();
						}
					});
					TextView mCanleB = (TextView) lonV
							.findViewById(R.id.mCanleB);
					mCanleB.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
				} else {
					if (mChatBox.getEditTextBox().getText().toString().trim()
							.isEmpty()) {
						hideProgressDialog();
						Toast.makeText(CommentDetailActivity2.this, "评论内容不能为空",
								Toast.LENGTH_SHORT).show();
					}else if (mChatBox.getEditTextBox().getText().toString()
					.length() > MAX_COUNT) {
						hideProgressDialog();
						Toast.makeText(CommentDetailActivity2.this, "字数超过限制",
								Toast.LENGTH_SHORT).show();
					}
					else {
						addReplyData();
						// 调用评论接口
					}
				}
			}

			public void selectedFace(Faceicon content) {
			}

			public void selectedEmoji(Emojicon emoji) {
				// Emoji are appended at the end of the text, not at the cursor.
				mChatBox.getEditTextBox().append(emoji.getValue());
			}

			public void selectedBackSpace(Emojicon back) {
				DisplayRules.backspace(mChatBox.getEditTextBox());
			}

		});
	}

	/**
	 * Builds the reply request from the intent's subject and comment ids, the logged-in user's
	 * token and the current target, then encrypts and posts it with action code 1.
	 */
	private void addReplyData() {
		JSONObject json = new JSONObject();
		Log.v("aaaa", "aaaaaaaaaaa");
		try {
			json.put("subjectType", 2);
			json.put("subjectId",getIntent().getStringExtra("pkid"));
			Log.v(TAG, "subjectId==========="+getIntent().getStringExtra("pkid"));
			json.put("commId", getIntent().getStringExtra("commId"));
			Log.v(TAG, "commId======"+getIntent().getStringExtra("commId"));
			json.put("moduleId", "4242FEBFDEBFC3C97079B0F8A00AA216");
			json.put("userToken", UserInfoManager.getUser(this).getUserToken());
			// A missing reply target is sent as "0" for the user and 0 for the parent id, which
			// makes the post a reply to the comment itself.
			if (beReplyUserId == null) {
				json.put("beReplyUserId", "0");
			} else {
				json.put("beReplyUserId", beReplyUserId);
				Log.v(TAG, "beReplyUserId========="+"+++"+ beReplyUserId);
			}
			if (pId == null) {
				json.put("pId", 0);
			} else {
				json.put("pId", pId);
				Log.v(TAG, "pId========="+ "+++"+pId);
			}
			json.put("replyContent", mChatBox.getEditTextBox().getText()
					.toString());

			// The whole JSON body is encrypted with AES.encode, and the ciphertext is what gets
			// posted.
			String str = AES.encode(json.toString());
			Log.v("CommentDetailActivity", "加密后======" + str);
			new HttpProxy().makePost(CommentDetailActivity2.this, str,
					"http://api.portal.example:8062/web/comment/addReply", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The parameter hides the mPage field, so the page sent is whatever the caller passes. The
	 * loading animation starts here, and success or failed stops it.
	 */
	void getCommentData(int mPage) {
		mCircle1IV.startAnimation(animation1);
		mCircle2IV.startAnimation(animation2);
		JSONObject json = new JSONObject();
		try {
			json.put("commId", getIntent().getStringExtra("commId"));
			Log.v(TAG, "commId========"+getIntent().getStringExtra("commId"));
			json.put("pageIndex", mPage); // 从第几页开始
			Log.v(TAG, "加密前++++++++++++"+json.toString());
			String str = AES.encode(json.toString());
			Log.v(TAG, "加密后+++++++"+str);
			// Action code 0 is what success and failed branch on to treat the response as a page
			// load.
			new HttpProxy().makePost(CommentDetailActivity2.this, str,
					"http://api.portal.example:8062/web/comment/getCommentDetailWithReply", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ImageView mCircle1IV;
	private ImageView mCircle2IV;
	Animation animation1, animation2;
	PullToRefreshScrollView sv;

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads from page 1 and marks the attempt as first, so a
		// failure stays silent apart from the error layout.
		mPage = 1;
		isFistTime=true;
		getCommentData(mPage);
	}

	@Override
	public void success(String response, int action) {
		// Any success, of either action, first hides the loading and error states and reveals the
		// content.
		hideProgressDialog();
		sv.onRefreshComplete();
		mErrorRL.setVisibility(View.GONE);
		sv.setVisibility(View.VISIBLE);
		mChatBox.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		mLoadRL.setVisibility(View.INVISIBLE);
		mCircle1IV.clearAnimation();
		mCircle2IV.clearAnimation();
		// 解析数据
		if (action == 0) {
			// On page 1 the list is rebuilt from scratch. On later pages the replies are appended.
			if (mPage == 1) {
				mList.clear();
			}
			Log.v(TAG, "原始数据=====" + response);
			//在数据库中增加数据
			JSONObject resultJson;
			try {
				resultJson = new JSONObject(response);
				if (resultJson.getInt("errCode") == 0) {
					Log.v(TAG, "解密前======" + resultJson.getString("data"));
					// Only page 1 is written to the cache, so the cache always holds the first
					// page of replies.
					if (mPage == 1) {	
						//清理数据库：先查询,再决定是增加还是修改
						List<CommentJsonStringBean2> temp=commentJsonStringBean2Dao
								.queryBuilder()
								.build().list();
						// A crude size cap: once the table holds more than 100 rows, every cached
						// comment is wiped before this one is saved.
						if(temp.size()>100){
							commentJsonStringBean2Dao.deleteAll();
						}						
						// Reuses the row loaded in setDate if there was one. insertOrReplace then
						// overwrites it instead of adding a duplicate.
						if (commentJsonStringBean2 == null) {
							commentJsonStringBean2 = new CommentJsonStringBean2();
							commentJsonStringBean2.setJsonString(resultJson.getString("data"));
							commentJsonStringBean2.setCommId(getIntent().getStringExtra("commId"));
							commentJsonStringBean2Dao.insertOrReplace(commentJsonStringBean2);
						} else {
							commentJsonStringBean2.setJsonString(resultJson.getString("data"));
							commentJsonStringBean2Dao.insertOrReplace(commentJsonStringBean2);
						}
					}
					// 解析JSON
					JSONObject commentJson;
					JSONArray replyArray;
					String str = AES.decode(resultJson.getString("data"));
					Log.v(TAG, "解密后=====" + str);
					commentJson = new JSONObject(str);
					commContent = commentJson.getString("commContent");
					commUserNick = commentJson.getString("commUserNick");
					commUserHeadPic = commentJson
							.getString("commUserHeadPic");
					commTime = commentJson.getString("commTime");
					replyArray = commentJson.getJSONArray("replyData");
					Gson gson = new Gson();
					for (int i = 0; i < replyArray.length(); i++) {
						CommentReplyListBean bean = gson.fromJson(replyArray
								.get(i).toString(),
								CommentReplyListBean.class);
						mList.add(bean);
					}
					mAdapter.notifyDataSetChanged();
					// An empty page leaves mPage unchanged, so pulling again asks for the same
					// page. For example, after pages 1 and 2 return replies and page 3 returns
					// none, mPage stays at 3.
					if (replyArray.length() > 0) {
						mPage++;
					}		
					//将传过来的页面显示出来
					mContent.setText(commContent);
					mName.setText(commUserNick);
					mCreate_real_time.setText(commTime);
					ImageLoader.getInstance().displayImage(commUserHeadPic,
							mAvator, newsImageOptions);
					
				} else {
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (action == 1) {
			// mList is only cleared if paging had not advanced. The page-1 reload requested below
			// clears it again anyway.
			if (mPage == 1) {
				mList.clear();
			}
			Log.v(TAG, "原始数据=====" + response);
			JSONObject resultJson;
			try {
				resultJson = new JSONObject(response);
				if (resultJson.getInt("errCode") == 0) {
					Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
					// 清空界面内容
					mChatBox.getEditTextBox().setText("");
					mChatBox.getEditTextBox().setHint("写评论");
					InputMethodManager imm = (InputMethodManager) CommentDetailActivity2.this
							.getSystemService(CommentDetailActivity2.this.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mChatBox.getEditTextBox()
							.getWindowToken(), 0);
					// After posting, paging restarts and page 1 is fetched again so the new reply
					// appears.
					mPage = 1;
					getCommentData(mPage);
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
	public void failed(String response, int action) {
		if (action == 0) {
			sv.onRefreshComplete();
			// The error layout replaces the content only when nothing was cached. With a cached
			// row, the stale content stays visible.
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
			if(!isFistTime){
				Toast.makeText(this, "网络不给力，请稍后再试",Toast.LENGTH_SHORT).show();
			}
			// Any later failure, including one from a pull or a retry, will now show the toast.
			isFistTime=false;
		}
		if (action == 1) {
			// A failed post only closes the progress dialog and re-enables the chat box. The typed
			// text is kept so it can be sent again.
			hideProgressDialog();
			Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
			mChatBox.setClickable(true);
		}

	}

	/**
	 * The limit counts weighted length, as computed by calculateLength.
	 */
	private static final int MAX_COUNT = 500;
	private TextWatcher mTextWatcher = new TextWatcher() {

		private int editStart;
		private int editEnd;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		// Truncates input whose weighted length exceeds MAX_COUNT. Each pass deletes the selection
		// plus the character before it, then moves both ends one step left. With the caret at the
		// end and no selection, this removes the last character until the text fits.
		public void afterTextChanged(Editable s) {
			editStart = mChatBox.getEditTextBox().getSelectionStart();
			editEnd = mChatBox.getEditTextBox().getSelectionEnd();

			// The watcher detaches itself while deleting, because editing s inside
			// afterTextChanged would otherwise call back into this method.
			mChatBox.getEditTextBox()
					.removeTextChangedListener(mTextWatcher);

			while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			mChatBox.getEditTextBox()
					.addTextChangedListener(mTextWatcher);
		}
	};

	/**
	 * 计算分享内容的字数，ASCII字符（1-126）长度为0.5，其他字符长度为1，结果四舍五入
	 */
	private long calculateLength(CharSequence c) {

		// Example: "ab" plus one Chinese character gives 0.5 + 0.5 + 1 = 2.0, which rounds to 2.
		// "abc" gives 1.5, which rounds up to 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			// Code 0 and everything from 127 upward, including all non-ASCII characters, count as
			// a full unit.
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
	/**
	 * 获取现在已经输入的字数，按calculateLength计算
	 */
	private long getInputCount() {
		// Uses the same weighting as the text watcher, so it agrees with the limit enforced there.
		return calculateLength(mChatBox.getEditTextBox().getText()
				.toString());
	}
	public void back(View v){
		finish();
		// The slide transition is applied right after finish so it animates this screen's exit.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
