/*
 * Shared-account login screen: the user enters the account and password of another registered app,
 * and the code posts a signed, AES-encoded request, then on success stores the returned user
 * locally and opens MainActivity. findView binds the views, setDate fills them from the launching
 * Intent's extras, and control wires their click handlers. The login click builds a JSON body
 * whose signature comes from jiami over the account, the MD5 of the password, a timestamp and a
 * nonce from random, and posts it with action 0. success branches on the reply's errCode: 0 writes
 * the decoded user into the greenDAO User table and UserInfoManager, while other codes show a
 * dialog or a toast.
 */
package com.miletra.citybaobase.loginandregister.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.miletra.citybaobase.MainActivity;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.codedecode.ObjectAESCodeWrapper;
import com.miletra.citybaobase.base.codedecode.ObjectCodeWrapperInterface;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.loginandregister.bean.UserInfo;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.User;
import com.miletra.greendao.UserDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NotesSharedLoginActivity extends BaseActivity implements NetWorkInterface {
    private GoogleApiClient client;
    private ImageButton btn_reister_hide_password;
    private ImageButton btn_reister_show_password;
    private ProgressDialog mProgressDialog;
    private TextView getPwdText;
    private Button mLogBut;
    private TextView text_share_login;
    private TextView mTitleTV;
    private EditText edit_phone_user;
    private EditText edit_phone_pwd;
    private static final String TAG = "NotesSharedLoginActivity";
    /**
     * One SecureRandom instance is created once and reused for every nonce that random builds.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void findView() {
        // setDate and control both use the views bound here, so this method has to run before
        // either of them.
        setContentView(R.layout.share_login_layout);
        getPwdText = (TextView) findViewById(R.id.login_get_pwd);
        mLogBut = (Button) findViewById(R.id.mLogBut);
        text_share_login = (TextView) findViewById(R.id.text_share_login);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        edit_phone_user = (EditText) findViewById(R.id.edit_phone_user);
        edit_phone_pwd = (EditText) findViewById(R.id.edit_phone_pwd);
        btn_reister_hide_password = (ImageButton) findViewById(R.id.btn_reister_hide_password);
        btn_reister_show_password = (ImageButton) findViewById(R.id.btn_reister_show_password);
    }

    @Override
    protected void setDate() {
        // The extras tittle, phoneNumber and appName come from the Intent that started this
        // screen, and the account field is prefilled with phoneNumber.
        mTitleTV.setText(getIntent().getStringExtra("tittle"));
        edit_phone_user.setText(getIntent().getStringExtra("phoneNumber"));
        text_share_login.setText("请输入已注册APP【" + getIntent().getStringExtra("appName") + "】的账号密码，快速注册登录");
    }

    @Override
    protected void control() {
        //显示密码
        btn_reister_hide_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two ImageButtons swap visibility, so exactly one of them is shown and each
                // tap switches the password between visible and masked.
                btn_reister_show_password.setVisibility(View.VISIBLE);
                btn_reister_hide_password.setVisibility(View.INVISIBLE);
                edit_phone_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // Changing the input type can move the cursor, so it is put back at the end of the
                // typed text.
                edit_phone_pwd.setSelection(edit_phone_pwd.getText().length());
            }
        });
        //隐藏密码
        btn_reister_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_reister_show_password.setVisibility(View.INVISIBLE);
                btn_reister_hide_password.setVisibility(View.VISIBLE);
                // Restores masked password input; the show button hides itself and the hide button
                // returns.
                edit_phone_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edit_phone_pwd.setSelection(edit_phone_pwd.getText().length());
            }
        });
        mLogBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only when both fields are non-empty; a password of any length
                // passes this check.
                if (edit_phone_user.getText() != null&&!edit_phone_user.getText().toString().isEmpty()&&!edit_phone_pwd.getText().toString().isEmpty()) {
                    JSONObject json = new JSONObject();
                    try {
                        // timestamp and nonce are sent in the body and also go into the signature,
                        // so each request gets a different signature even for the same account and
                        // password.
                        String timestamp = System.currentTimeMillis() + "";
                        String nonce = random() + "";
                        json.put("otherUserAccount", edit_phone_user.getText());
                        json.put("otherAppId", getIntent().getStringExtra("otherAppId"));
                        json.put("nonce", nonce);
                        json.put("timestamp", timestamp);
                        json.put("curAppId", "YOUR_APP_ID");
                        getSharedPreferences("setting", MODE_PRIVATE).getString("DeviceId", "");
                        // The raw password is never put in the body; only its lowercase MD5 hex
                        // goes into jiami, together with the account, timestamp, nonce and
                        // otherAppId.
                        json.put("signature", jiami(edit_phone_user.getText().toString(),
                                DigestUtils.md5Hex(edit_phone_pwd.getText().toString()),
                                timestamp, nonce, getIntent().getStringExtra("otherAppId")));
                        Log.v(TAG, "加密前==>" + json.toString());
                        // The whole JSON text, signature included, is passed through AES.encode,
                        // and the resulting string is what gets posted.
                        String s = AES.encode(json.toString());
                        Log.v(TAG, "加密后==>" + s);
                        HttpProxy mHttpProxy = new HttpProxy();
                        // Action 0 tags this request, and success only handles replies carrying
                        // action 0; the progress dialog is shown after the post has been started.
                        mHttpProxy.makePost(NotesSharedLoginActivity.this, s,
                                "http://api.portal.example:8060/core/user/shareLogin", 0);
                        Log.v(TAG, "http://api.portal.example:8060/core/user/shareLogin");
                        showProgressDialog();

                    } catch (JSONException e) {
                        // All put calls come before makePost, so when one throws, no request is
                        // sent and no dialog appears; the exception is only printed.
                        e.printStackTrace();
                    }
                } else if (edit_phone_user.getText() != null&&!edit_phone_user.getText().toString().isEmpty()&&edit_phone_pwd.getText().length()>=6) {
                    Toast.makeText(NotesSharedLoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached when the account or the password is empty.
                    Toast.makeText(NotesSharedLoginActivity.this, "请填写用户名或密码", Toast.LENGTH_SHORT).show();
                }
            }

            // Keeps a single ProgressDialog for the activity: on later taps the existing one is
            // dismissed and shown again rather than a second one being created, and being
            // cancelable lets the user close it before a reply arrives.
            private void showProgressDialog() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(NotesSharedLoginActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                } else {
                    mProgressDialog.dismiss();
                }
                mProgressDialog.setTitle("登录中");
                mProgressDialog.setMessage("正在读取中..请稍候");
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
            }


        });

        getPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens GetPassWordActivity with the same push-left animation used for forward
                // navigation.
                Intent intent = new Intent(NotesSharedLoginActivity.this, GetPassWordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
    }

    @Override
    public void success(String s, int action) {
        hideProgressDialog();
        // Only action 0, the login post from control, is handled; a reply with any other action
        // does nothing beyond hiding the dialog.
        if (action == 0) {
            Log.v(TAG, "原始数据==》" + s);
            try {
                JSONObject j = new JSONObject(s);
                // errCode 0 is the success case: the data field is decoded by ObjectAESCodeWrapper
                // into a UserInfo, and its userToken is copied onto its user before that user is
                // stored.
                if(j.getInt("errCode")==0){
                    Log.v(TAG, "解密前==》" + j.getString("data"));
                    ObjectCodeWrapperInterface mocwi = new ObjectAESCodeWrapper();
                    UserInfo mUserInfo = (UserInfo) mocwi.DecodJsonStringToObject(j.getString("data"), UserInfo.class);
                    mUserInfo.user.setUserToken(mUserInfo.userToken);
                    // Opens the greenDAO database named User on every successful reply;
                    // DevOpenHelper creates the tables when the database is new.
                    DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(this, "User", null);
                    SQLiteDatabase db = helper.getWritableDatabase();
                    DaoMaster daoMaster = new DaoMaster(db);
                    DaoSession daoSession = daoMaster.newSession();
                    UserDao userDao = daoSession.getUserDao();
                    QueryBuilder<User> qb = userDao.queryBuilder();
                    List<User> users = qb.list();
                    // With an empty table the server's user is inserted first, so the next query
                    // always finds at least one row; when rows already exist nothing is inserted
                    // and the first row returned is updated instead.
                    if (users.size() == 0) {
                        userDao.insertOrReplace(mUserInfo.user);
                        Log.v(TAG, "1=======" + mUserInfo.user);
                    }
                    QueryBuilder<User> qbr = userDao.queryBuilder();
                    // The first row of an unordered query is reloaded by its id and every field
                    // except the id is overwritten with the server values, so repeated logins
                    // reuse that row instead of adding one. Example: a table holding a user with
                    // id 5 ends with row 5 carrying the new account, token and profile.
                    User user = userDao.loadByRowId(qbr.list().get(0).getId());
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
                    // The updated entity is handed to UserInfoManager before MainActivity starts,
                    // and finish removes this screen from the back stack.
                    UserInfoManager.setUser(user);
                    Intent intent = new Intent(NotesSharedLoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }else if(j.getInt("errCode")==40080){
                    // errCode 40080 shows the dilog_for_login layout in an AlertDialog: Cancel
                    // only closes it, while OK starts GetPassWordActivity and leaves the dialog
                    // open behind it.
                    LayoutInflater inflaterDl = LayoutInflater.from(NotesSharedLoginActivity.this);
                    RelativeLayout layout = (RelativeLayout) inflaterDl.inflate(R.layout.dilog_for_login, null);
                    final Dialog dialog = new AlertDialog.Builder(this).create();
                    dialog.show();
                    // setContentView on the window runs after show and replaces the default
                    // AlertDialog content with the inflated layout.
                    dialog.getWindow().setContentView(layout);

                    Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NotesSharedLoginActivity.this, GetPassWordActivity.class);
                            startActivity(intent);
                        }
                    });
                    mProgressDialog.dismiss();
                }else if(j.getInt("errCode")==40075){
                    mProgressDialog.dismiss();
                    Toast.makeText(NotesSharedLoginActivity.this,"用户名或密码错误",Toast.LENGTH_SHORT).show();
                }else if(j.getInt("errCode")==40042){
                    mProgressDialog.dismiss();
                    Toast.makeText(NotesSharedLoginActivity.this,"手机号码已存在",Toast.LENGTH_SHORT).show();
                }else if(j.getInt("errCode")==40076){
                    mProgressDialog.dismiss();
                    Toast.makeText(NotesSharedLoginActivity.this,"用户不存在",Toast.LENGTH_SHORT).show();
                }else {
                    mProgressDialog.dismiss();
                    Toast.makeText(NotesSharedLoginActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that is not JSON or lacks errCode is only printed, so the screen stays
                // open and shows no message.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void failed(String s, int action) {
        // The message passed in by the network layer is shown unchanged in a toast.
        hideProgressDialog();
        Toast.makeText(NotesSharedLoginActivity.this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 生成30个字符的随机串（数字或小写字母）
     */
    private String random() {
        // Builds the nonce one character at a time: each of 30 rounds fills a 20-slot array where
        // an even roll of 0 to 9 stores that digit and an odd roll stores a letter counted up from
        // 'a' (97), then keeps the slot at a random index from 0 to 18. Example: a chosen slot
        // that rolled 4 appends "4"; one that rolled 7 with letter roll 2 appends "c". Only even
        // digits can appear.
        String msg = "";
        for (int i = 0; i < 30; i++) {
            String[] readomHard = new String[20];
            int readomWordIndex = RANDOM.nextInt(19);
            for (int j = 0; j < 20; j++) {
                int readomWordNum = RANDOM.nextInt(10);
                char readomLetter = (char) (RANDOM.nextInt(26) + 97);
                if (readomWordNum % 2 == 0) {
                    readomHard[j] = readomWordNum + "";
                } else {
                    readomHard[j] = String.valueOf(readomLetter);
                }
            }
            msg = msg + readomHard[readomWordIndex];
        }
        return msg;
    }

    /**
     * @param name       用户名
     * @param md5pwd     用户密码去md5加密（小写）
     * @param timestamp  当前时间
     * @param nonce      随机数
     * @param otherAppId 分享者的appId
     * @return 加密串
     */
    private String jiami(String name, String md5pwd, String timestamp, String nonce, String otherAppId) {
        Log.v(TAG, "name==>" + name);
        Log.v(TAG, "timestamp==>" + timestamp);
        Log.v(TAG, "nonce==>" + nonce);
        Log.v(TAG, "otherAppId==>" + otherAppId);
        // The five values are sorted before joining, so the signature depends only on the values
        // themselves, not on which argument each came from.
        List<String> params = new ArrayList<>();
        params.add(name);
        params.add(md5pwd);
        params.add(timestamp);
        params.add(nonce);
        params.add(otherAppId);
        // compareTo orders by UTF-16 code units, so digits sort before lowercase letters. Example:
        // zed, a9, 17, m2, b1 becomes 17, a9, b1, m2, zed and joins as 17a9b1m2zed.
        Collections.sort(params, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        StringBuffer temp = new StringBuffer();
        for (String param : params) {
            temp.append(param);
        }
        // shaHex returns the SHA-1 digest of the joined string as 40 lowercase hex characters, and
        // that string is the signature placed in the request body.
        return DigestUtils.shaHex(temp.toString());

    }


    public void back(View view) {
        // Closes the screen with the push-right animation, the reverse of the push-left one used
        // when moving forward from here.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
