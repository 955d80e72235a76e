/*
 * Drives the login screen, where a user signs in either with an account and password or through a
 * third-party platform, and sends the outcome into local storage and navigation. A password login
 * hashes the password, signs the request fields, AES-encodes the JSON and posts it with action 0.
 * A third-party login arrives as a ThirdUserInfo event, goes through mHandler and is posted with
 * action 3. success() uses that action number to pick its branch, writes the user into a one-row
 * greenDAO table and hands the user to UserInfoManager. A password login then also fetches the
 * user's reminder settings and sets push do-not-disturb from them.
 */
package com.miletra.citybaobase.loginandregister.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.quamenia.dali.R;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.QuameNiaApplication;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.codedecode.ObjectAESCodeWrapper;
import com.miletra.citybaobase.base.codedecode.ObjectCodeWrapperInterface;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.CommonProgressDialog;
import com.miletra.citybaobase.beautydali.bean.ThirdUserInfo;
import com.miletra.citybaobase.beautydali.thirdshare.QQShareActivity;
import com.miletra.citybaobase.beautydali.thirdshare.WeChatManager;
import com.miletra.citybaobase.loginandregister.bean.UserInfo;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.User;
import com.miletra.greendao.UserDao;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own NetWorkInterface for the login posts and as the click listener for the
 * third-party buttons; findView must run before control() because the listeners are bound to the
 * views found there.
 */
public class LoginPreActivity extends BaseActivity implements
		NetWorkInterface, OnClickListener {
	private final String TAG = "yjq";
	private Button mRegBut;
	private TextView getPwdText;
	private TextView mTitle;
	private TextView registerTV;
	private Button mLogBut;
	private ImageButton mBackBut;
	private EditText edit_phone_user, edit_phone_pwd;
	private ImageButton btn_reister_hide_password;
	private ImageButton btn_reister_show_password;
	private TextView qq_login;
	private TextView weichat_login;
	/**
	 * Spinner for the third-party flows; mProgressDialog serves the password login, and
	 * hideProgressDialog closes both.
	 */
	private CommonProgressDialog mDialog;
	private static final String WECHAT = "微信登录";
	private static final String QQLOGIN = "QQ登录";
	/**
	 * Comes from the launching intent and defaults to true; after a successful login it decides
	 * between opening MainActivity and just closing this screen.
	 */
	private boolean ISGOMAIN = true;
	private ProgressDialog mProgressDialog;
	/**
	 * Assigned only when a login is submitted, to read the stored DeviceId.
	 */
	private SharedPreferences sp;
	/**
	 * One shared generator feeds every draw in random().
	 */
	private static final SecureRandom NONCE_RANDOM = new SecureRandom();
	@Override
	protected void findView() {

		setContentView(R.layout.pre_login);
		getPwdText = (TextView) findViewById(R.id.login_get_pwd);
		mTitle = (TextView) findViewById(R.id.title);
		registerTV = (TextView) findViewById(R.id.registerTV);
		mLogBut = (Button) findViewById(R.id.mLogBut);
		mBackBut = (ImageButton)findViewById(R.id.back_btn);
mRegBut = (Button) findViewById(R.id.mRegBut);
		edit_phone_user = (EditText) findViewById(R.id.edit_phone_user);
		edit_phone_pwd = (EditText) findViewById(R.id.edit_phone_pwd);
		btn_reister_hide_password = (ImageButton) findViewById(R.id.btn_reister_hide_password);
		btn_reister_show_password = (ImageButton) findViewById(R.id.btn_reister_show_password);
		mRegBut = (Button) findViewById(R.id.mRegBut);
		qq_login = (TextView) findViewById(R.id.qq_login);
		weichat_login = (TextView) findViewById(R.id.weichat_login);
		qq_login.setOnClickListener(this);
		weichat_login.setOnClickListener(this);
		// Registration lets onEventMainThread receive ThirdUserInfo events; onDestroy undoes it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void setDate() {
		ISGOMAIN = getIntent().getBooleanExtra("ISGOMAIN", true);
		// Prefills the last account typed; each password login attempt overwrites this stored
		// value before sending.
		edit_phone_user.setText(QuameNiaApplication.getApplication().getSharedPreferencesUserData());
	}

	@Override
	protected void control() {

		/** 注册界面 */
		mRegBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginPreActivity.this, RegisterOneActivity.class);
				startActivity(intent);
			}
		});
		/** 隐藏密码 */
		btn_reister_hide_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_reister_show_password.setVisibility(View.VISIBLE);
				btn_reister_hide_password.setVisibility(View.INVISIBLE);
				// Changing the input type moves the caret, so setSelection puts it back at the end
				// of the text.
				edit_phone_pwd
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				edit_phone_pwd.setSelection(edit_phone_pwd.getText().length());
			}
		});
		/** 显示密码 */
		btn_reister_show_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_reister_show_password.setVisibility(View.INVISIBLE);
				btn_reister_hide_password.setVisibility(View.VISIBLE);
				edit_phone_pwd
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				edit_phone_pwd.setSelection(edit_phone_pwd.getText().length());
			}
		});
mBackBut.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
});
		mLogBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A request is sent only when both fields are non-empty; otherwise the last branch
				// asks the user to fill them in.
				if (edit_phone_user.getText() != null
						&& !edit_phone_user.getText().toString().isEmpty()
						&& !edit_phone_pwd.getText().toString().isEmpty()) {
					QuameNiaApplication.getApplication().setSharedPreferencesUserData(edit_phone_user.getText().toString());

					JSONObject json = new JSONObject();
					try {
						// Timestamp and nonce go into the JSON and also into the signature, so the
						// receiver can recompute the signature from the sent values.
						String timestamp = System.currentTimeMillis() + "";
						String nonce = random() + "";
						json.put("userAccount", edit_phone_user.getText());
						json.put("nonce", nonce);
						json.put("timestamp", timestamp);
						json.put("appId", "YOUR_APP_ID");
						sp = getSharedPreferences("setting", Activity.MODE_PRIVATE);
						// Falls back to an empty string when no DeviceId has been stored under
						// "setting".
						String DeviceId = sp.getString("DeviceId","");
						json.put("deviceId", DeviceId);
						// The password itself is never put in the JSON; it is MD5-hex hashed and
						// only enters the request through the SHA-1 signature made by jiami.
						json.put(
								"signature",
								jiami("YOUR_APP_ID", edit_phone_user.getText()
                                        .toString(), DigestUtils.md5Hex(edit_phone_pwd
                                        .getText().toString()), timestamp, nonce));
						Log.v(TAG, "加密前==>" + json.toString());
						// The whole JSON goes out as one AES-encoded string, and action 0 sends
						// the reply into the non-third-party branch of success().
						String s = AES.encode(json.toString());
						Log.v(TAG, "加密后==>" + s);
						HttpProxy mHttpProxy = new HttpProxy();
						mHttpProxy.makePost(LoginPreActivity.this, s,
								"http://api.service.example:8060/core/user/auth", 0);
						Log.v(TAG, "http://api.service.example:8060/core/user/auth");
						// Inside this anonymous listener the call binds to its own
						// showProgressDialog below, so it shows mProgressDialog, not mDialog.
						showProgressDialog();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (edit_phone_user.getText() != null
						&& !edit_phone_user.getText().toString().isEmpty()
						&& edit_phone_pwd.getText().length() >= 6) {
					Toast.makeText(LoginPreActivity.this, "用户名或密码错误",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginPreActivity.this, "请填写用户名或密码",
							Toast.LENGTH_SHORT).show();
				}

			}
			// Keeps a single mProgressDialog; a repeated submit dismisses it before showing it
			// again, so dialogs do not stack.
			private void showProgressDialog() {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(
							LoginPreActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
				}else{
					mProgressDialog.dismiss();
				}
				mProgressDialog.setTitle("登录中");
				mProgressDialog.setMessage("正在读取中..请稍候");
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}
		});
		getPwdText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginPreActivity.this, GetPassWordActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * Shows the reusable CommonProgressDialog, created on first use and cancelable by the user.
	 */
	public void showProgressDialog() {
		if (mDialog == null) {

			mDialog = new CommonProgressDialog(this);
			mDialog.setCancelable(true);
		}

		mDialog.show();
	}

	/**
	 * Each dialog is checked for null first, so it can be called before either dialog exists, as
	 * onResume does.
	 */
	public void hideProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();

		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void success(String s, int action) {
		// Action 3 marks the reply to a third-party login posted from mHandler; every other action
		// is treated as a password login reply.
		if (action == 3) {
			hideProgressDialog();
			Log.v(TAG, "原始数据==》" + s);
			try {
				UserInfo mUserInfo;
				JSONObject j = new JSONObject(s);
				// errCode 0 means success, and the "data" field holds AES-encrypted JSON that is
				// decoded straight into UserInfo.
				if (j.getInt("errCode") == 0) {
					Log.v(TAG, "3 解密前==》" + j.getString("data"));
					ObjectCodeWrapperInterface mocwi = new ObjectAESCodeWrapper();
					mUserInfo = (UserInfo) mocwi.DecodJsonStringToObject(
							j.getString("data"), UserInfo.class);
					// The token arrives beside the user object rather than inside it, so it is
					// copied onto the entity before storing.
					mUserInfo.user.setUserToken(mUserInfo.userToken);
					DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "User", null);
					SQLiteDatabase db = helper.getWritableDatabase();
					DaoMaster daoMaster = new DaoMaster(db);
					DaoSession daoSession = daoMaster.newSession();
					UserDao userDao = daoSession.getUserDao();

					// The table is kept at one row: it is inserted only when empty, then the first
					// row is loaded and every field is overwritten from the reply. A second
					// account logging in therefore replaces the first row's data instead of adding
					// a row.
					if (userDao.queryBuilder().list().size() == 0) {
						userDao.insertOrReplace(mUserInfo.user);
						Log.v(TAG, "3 =======" + mUserInfo.user);
					}
					User user = userDao.loadByRowId(userDao.queryBuilder().list().get(0).getId());

					Log.v(TAG, "=======" + user.getUserSex());
					user.setAppId(mUserInfo.user.getAppId());
					user.setCreateTime(mUserInfo.user.getCreateTime());
					user.setEquipId(mUserInfo.user.getEquipId());
					user.setHeadImg(mUserInfo.user.getHeadImg());
					user.setIdCard(mUserInfo.user.getIdCard());
					user.setModifyTime(mUserInfo.user.getModifyTime());
					user.setNickName(mUserInfo.user.getNickName());
					user.setPageIndex(mUserInfo.user.getPageIndex());
					user.setPageSize(mUserInfo.user.getPageSize());
					user.setPkid(mUserInfo.user.getPkid());
					user.setRealName(mUserInfo.user.getRealName());
					user.setRemark(mUserInfo.user.getRemark());
					user.setThirdUnionId(mUserInfo.user.getThirdUnionId());
					user.setUserAccount(mUserInfo.user.getUserAccount());
					user.setUserAddr(mUserInfo.user.getUserAddr());
					user.setUserMail(mUserInfo.user.getUserMail());
					user.setUserOpenId(mUserInfo.user.getUserOpenId());
					user.setUserPhone(mUserInfo.user.getUserPhone());
					user.setUserPwd(mUserInfo.user.getUserPwd());
					user.setUserQr(mUserInfo.user.getUserQr());
					user.setUserRegion(mUserInfo.user.getUserRegion());
					user.setUserSex(mUserInfo.user.getUserSex());
					user.setUserSign(mUserInfo.user.getUserSign());
					user.setUserStatus(mUserInfo.user.getUserStatus());
					user.setUserType(mUserInfo.user.getUserType());
					user.setUserToken(mUserInfo.user.getUserToken());
					// Writes the merged row back, then makes it the current user in memory for the
					// rest of the app.
					userDao.update(user);
					UserInfoManager.setUser(user);

					if (ISGOMAIN) {
						Intent intent = new Intent(this,MainActivity.class);
						startActivity(intent);
						finish();
					}else {
						finish();
					}
					// finish() only schedules teardown, so this toast still appears.
					Toast.makeText(this,"登录成功",Toast.LENGTH_SHORT).show();
				}else
				{
					// Any non-zero errCode on the third-party path ends with a generic failure
					// toast and no other handling.
					Toast.makeText(this,"登录失败",Toast.LENGTH_SHORT).show();

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}else {
			// The password login reply follows the same decode-and-merge steps as above, with
			// different handling after success.
			hideProgressDialog();
			Log.v(TAG, "原始数据==》" + s);
			try {
				UserInfo mUserInfo;
				JSONObject j = new JSONObject(s);
				if (j.getInt("errCode") == 0) {
					Log.v(TAG, "解密前==》" + j.getString("data"));
					ObjectCodeWrapperInterface mocwi = new ObjectAESCodeWrapper();
					mUserInfo = (UserInfo) mocwi.DecodJsonStringToObject(
							j.getString("data"), UserInfo.class);
					mUserInfo.user.setUserToken(mUserInfo.userToken);
					DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "User", null);
					SQLiteDatabase db = helper.getWritableDatabase();
					DaoMaster daoMaster = new DaoMaster(db);
					DaoSession daoSession = daoMaster.newSession();
					UserDao userDao = daoSession.getUserDao();

					if (userDao.queryBuilder().list().size() == 0) {
						userDao.insertOrReplace(mUserInfo.user);
						Log.v(TAG, "1=======" + mUserInfo.user);
					}
					User user = userDao.loadByRowId(userDao.queryBuilder().list().get(0).getId());

					Log.v(TAG, "=======" + user);
					user.setAppId(mUserInfo.user.getAppId());
					user.setCreateTime(mUserInfo.user.getCreateTime());
					user.setEquipId(mUserInfo.user.getEquipId());
					user.setHeadImg(mUserInfo.user.getHeadImg());
					user.setIdCard(mUserInfo.user.getIdCard());
					user.setModifyTime(mUserInfo.user.getModifyTime());
					user.setNickName(mUserInfo.user.getNickName());
					user.setPageIndex(mUserInfo.user.getPageIndex());
					user.setPageSize(mUserInfo.user.getPageSize());
					user.setPkid(mUserInfo.user.getPkid());
					user.setRealName(mUserInfo.user.getRealName());
					user.setRemark(mUserInfo.user.getRemark());
					user.setThirdUnionId(mUserInfo.user.getThirdUnionId());
					user.setUserAccount(mUserInfo.user.getUserAccount());
					user.setUserAddr(mUserInfo.user.getUserAddr());
					user.setUserMail(mUserInfo.user.getUserMail());
					user.setUserOpenId(mUserInfo.user.getUserOpenId());
					user.setUserPhone(mUserInfo.user.getUserPhone());
					user.setUserPwd(mUserInfo.user.getUserPwd());
					user.setUserQr(mUserInfo.user.getUserQr());
					user.setUserRegion(mUserInfo.user.getUserRegion());
					user.setUserSex(mUserInfo.user.getUserSex());
					user.setUserSign(mUserInfo.user.getUserSign());
					user.setUserStatus(mUserInfo.user.getUserStatus());
					user.setUserType(mUserInfo.user.getUserType());
					user.setUserToken(mUserInfo.user.getUserToken());
					userDao.update(user);
					UserInfoManager.setUser(user);
					if (ISGOMAIN) {
						Intent intent = new Intent(this,MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						finish();
					}else {
						finish();
					}
					// Once the user is stored, a second post sends the userToken to fetch the
					// reminder settings; its reply is handled by the anonymous interface below,
					// not by this activity.
					if(UserInfoManager.getUser(this) != null) {
						JSONObject json = new JSONObject();
						try {
							json.put("userToken", UserInfoManager.getUser(this).getUserToken());
							Log.v(TAG, "加密前==>" + json.toString());
							String s1 = AES.encode(json.toString());
							Log.v(TAG, "加密后==>" + s1);
							HttpProxy mHttpProxy = new HttpProxy();
							mHttpProxy.makePost(new NetWorkInterface() {
								@Override
								public void success(String s, int action) {

									try {
										JSONObject j = new JSONObject(s);
										Log.v(TAG, "解密前=1111=》" + j.getString("data"));
										// A "{}" payload means nothing is stored on the server, so
										// all four reminder flags default to 1.
										if (j.getString("data").equals("{}")) {
											SharedPreferences mySharedPreferences = getSharedPreferences("RemindConfig", Activity.MODE_PRIVATE);
											SharedPreferences.Editor editor = mySharedPreferences.edit();
											editor.putInt("messRemind", 1);
											editor.putInt("voiceRemind", 1);
											editor.putInt("shakeRemind", 1);
											editor.putInt("messDetail", 1);
											editor.commit();
										} else {
											Log.v(TAG, "解密后==》" + AES.decode(j.getString("data")));
											JSONObject j1 = new JSONObject(AES.decode(j.getString("data")));
											SharedPreferences mySharedPreferences = getSharedPreferences("RemindConfig", Activity.MODE_PRIVATE);
											SharedPreferences.Editor editor = mySharedPreferences.edit();
											// The four numbers are start hour, start minute, end
											// hour and end minute. 0:00 to 0:00 gives an empty
											// quiet window when messRemind is 1; any other value
											// gives 0:00 to 23:59, which silences the whole day.
											if (j1.getInt("messRemind") == 1) {
												CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
												cloudPushService.setDoNotDisturb(0, 0, 0, 0, new CommonCallback() {
													@Override
													public void onSuccess(String s) {

													}

													@Override
													public void onFailed(String s, String s1) {

													}
												});
											} else {
												CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
												cloudPushService.setDoNotDisturb(0, 0, 23, 59, new CommonCallback() {

													@Override
													public void onSuccess(String s) {

													}

													@Override
													public void onFailed(String s, String s1) {

													}
												});
											}
											// The three server flags are copied as received, while
											// messDetail is always stored as 1.
											editor.putInt("messRemind", j1.getInt("messRemind"));
											editor.putInt("voiceRemind", j1.getInt("voiceRemind"));
											editor.putInt("shakeRemind", j1.getInt("shakeRemind"));
											editor.putInt("messDetail", 1);
											editor.commit();
										}


									} catch (JSONException e) {
										e.printStackTrace();
									}
									Log.v(TAG, "aaaaaaaaaaaaa==>" + s);

								}

								@Override
								public void failed(String s, int action) {
									Log.v(TAG, "bbbbbbbbbb==>" + s);
								}
							}, s1, "http://api.service.example:8060/core/userRemind/getUserRemind", 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}else  if (j.getInt("errCode") == 40080){
					LayoutInflater inflaterDl = LayoutInflater.from(this);
					RelativeLayout layout = (RelativeLayout)inflaterDl.inflate(R.layout.dilog_for_login, null );
					Dialog dialog = new AlertDialog.Builder(this).create();
					dialog.show();
					dialog.getWindow().setContentView(layout);
					Button btnCanle = (Button) layout.findViewById(R.id.dialog_cancel);
					btnCanle.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
					Button btnOk = (Button) layout.findViewById(R.id.dialog_ok);
					btnOk.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(LoginPreActivity.this, GetPassWordActivity.class);
							startActivity(intent);
						}
					});
					mProgressDialog.dismiss();
				}else
				{
					// Every other error code closes the spinner and shows a wrong-credentials
					// toast.
					mProgressDialog.dismiss();
					Toast.makeText(this,"用户名或密码错误",Toast.LENGTH_SHORT).show();

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

	}

	@Override
	public void failed(String s, int action) {
		// Any transport failure closes both spinners and shows the message text passed in by
		// HttpProxy.
		hideProgressDialog();

		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 生成由30个随机字符组成的nonce
	 *
	 * @return
	 */
	private String random() {
		// Builds the nonce in 30 rounds, one character each. Every round fills a fresh 20-slot
		// array: a draw of 0 to 9 that is even is stored as that digit, and an odd draw stores a
		// random letter from 'a' to 'z'. One slot is then picked with nextInt(19), so the index is
		// 0 to 18. A draw of 4 stores "4" and a draw of 7 stores a letter, so the result holds
		// only even digits and lowercase letters.
		String msg = "";
		for (int i = 0; i < 30; i++) {
			String[] readomHard = new String[20];
			int readomWordIndex = NONCE_RANDOM.nextInt(19);
			for (int j = 0; j < 20; j++) {
				int readomWordNum = NONCE_RANDOM.nextInt(10);
				char readomLetter = ((char) (NONCE_RANDOM.nextInt(26) + 97));
				if (readomWordNum % 2 == 0) {
					readomHard[j] = readomWordNum + "";
				} else {

					readomHard[j] = String.valueOf(readomLetter);
				}
			}
			msg += readomHard[readomWordIndex];
		}
		return msg;

	}

	/**
	 * 排序拼接参数后生成SHA1签名
	 *
	 * @param appId
	 *            app id
	 * @param name
	 *            用户名
	 * @param password
	 *            密码
	 * @param timestamp
	 *            时间戳
	 * @param nonce
	 *            随机字符串
	 * @return
	 */
	private String jiami(String appId, String name, String password,
			String timestamp, String nonce) {

		Log.v(TAG, "name==>" + name);
		Log.v(TAG, "timestamp==>" + timestamp);
		Log.v(TAG, "nonce==>" + nonce);
		
		// The five values are sorted by String.compareTo and joined with no separator. For
		// example, name "user1", password hash "9f", timestamp "17", nonce "k3" and appId "X" sort
		// to "17", "9f", "X", "k3", "user1", giving "179fXk3user1", because digits come before
		// uppercase letters and uppercase before lowercase.
		List<String> params = new ArrayList<>();
		params.add(name);
		params.add(password);
		params.add(timestamp);
		params.add(nonce);
		params.add(appId);

		// This comparator is the same as natural String order, so the sort is independent of the
		// order the values were added in.
		Collections.sort(params, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});

		// 拼接成字符串
		StringBuffer temp = new StringBuffer();
		for (String param : params) {
			temp.append(param);
		}

		// Returns the SHA-1 digest of the joined string as lowercase hex, which becomes the
		// request's signature.
		return DigestUtils.shaHex(temp.toString());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts the third-party authorization and shows mDialog; the result comes back later as a
		// ThirdUserInfo event, and onResume hides the spinner when this screen returns.
		case R.id.weichat_login:
			WeChatManager manager = new WeChatManager(this);
			manager.loginWX();
			showProgressDialog();
			break;
		case R.id.qq_login:
			Intent intent = new Intent(this, QQShareActivity.class);
			// The extra value 3 is what this screen passes as qq_type to QQShareActivity when it
			// starts that login.
			intent.putExtra("qq_type", 3);
			startActivity(intent);
			showProgressDialog();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in findView so the activity stops receiving events once it
		// is gone.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Created during construction on the main thread, so messages sent to it are handled on the
	 * main thread whichever thread posted the event.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Both platforms build the same request; a message with what 0, from an
				// unrecognised platform, matches no case and is dropped.
				case 2:
				ThirdUserInfo info = (ThirdUserInfo) msg.obj;
				JSONObject json = new JSONObject();
				try {
					json.put("thirdUnionId", info.getUser_id());
					// userType 3 is sent for both platforms, so the platform is not told apart in
					// the request.
					json.put("userType", 3);
					json.put("appId", "YOUR_APP_ID");
					json.put("nickName", info.getNickname());
					json.put("headImg", info.getHead_img2());
					// Only the exact gender text "男" maps to 1; any other value, including an
					// empty one, maps to 0.
					if (info.getGender().equals("男")) {
						json.put("userSex", 1);
					} else {
						json.put("userSex", 0);
					}
					Log.v(TAG, "加密前==>" + json.toString());
					String s = AES.encode(json.toString());
					Log.v(TAG, "加密后==>" + s);
					HttpProxy mHttpProxy = new HttpProxy();
					// Action 3 sends the reply into the first branch of success().
					mHttpProxy.makePost(LoginPreActivity.this, s,
							"http://api.service.example:8060/core/user/thirdLogin", 3);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};

	@Subscribe
	public void onEventMainThread(ThirdUserInfo info) {
		Log.v(TAG, "third_platform " + info.getThird_platform());
		Message msg = new Message();
		// Platform names are compared exactly; any other string leaves msg.what at its default of
		// 0.
		if (info.getThird_platform().equals("qq")) {
			msg.what = 1;
		}
		if (info.getThird_platform().equals("wechat")) {
			msg.what = 2;
		}

		msg.obj = info;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a third-party authorization screen lands here, which closes the spinner
		// shown when the login button was tapped.
		hideProgressDialog();
		// Page tracking starts here and ends in onPause, so each visible period is counted once.
		MobclickAgent.onPageStart("LoginPreActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginPreActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Closes the screen without the slide animation that mBackBut applies.
	 */
	public void back(View v) {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes explicitly, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
