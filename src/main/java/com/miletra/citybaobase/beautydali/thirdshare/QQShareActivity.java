/*
 * Short-lived activity that runs one QQ action, chosen by the "qq_type" intent extra: 1 shares to
 * a friend, 2 shares to Qzone and 3 logs in. Each action passes the shared mListener to the
 * Tencent SDK, and results come back through onActivityResult, which forwards them to the SDK so
 * the listener fires. On completion the listener stores the token and openid, and getUserInfo then
 * fetches the profile, turns it into a ThirdUserInfo with parseJson, posts it on EventBus and
 * finishes. Errors, cancels and an invalid session also finish the activity.
 */
package com.miletra.citybaobase.beautydali.thirdshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.miletra.citybaobase.base.view.CommonProgressDialog;
import com.miletra.citybaobase.beautydali.bean.ThirdUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QQShareActivity extends Activity {
    // QQ分享平台的id
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public Tencent mTencent;
    public ShareQQListener mListener;
    private CommonProgressDialog mDialog;
    // qq分享方式  1 好友 2 空间 3 登录
    public int QQ_TYPE;
    private String userId;

    /**
     * Must run before any action, because it creates the SDK instance, the shared listener and the
     * progress dialog that later steps rely on.
     */
    private void initQQApi() {
        mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
        mListener = new ShareQQListener();
        initDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, a share to a friend. Values outside 1 to 3 match no case
        // in initQQShareWay, so no SDK call is made.
        QQ_TYPE = getIntent().getIntExtra("qq_type",1);
        initQQApi();
        initQQShareWay(QQ_TYPE);
    }

    private void initQQShareWay(int qqType){
        switch(qqType){
            case 1:
                shareToQQFriends();
                break;
            case 2:
                shareToQzone();
                break;
            case 3:
                loginQQ();
                break;
        }
    }

    /**
     * Reports whether the named package is installed: getPackageInfo throws when it is not, and
     * any exception is taken as absent.
     */
    private boolean isWebchatAvaliable() {
        try {
            getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private boolean isQQAvaliable() {
        try {
            getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Builds a request with req_type 1 plus title, summary, target link and image link, then lets
     * the SDK open QQ. The outcome arrives later through onActivityResult and mListener.
     */
    public void shareToQQFriends() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "要分享的标题");
        params.putString("summary", "要分享的摘要");
        params.putString("targetUrl", "http://www.qq.com/news/1.html");
        params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        mTencent.shareToQQ(this, params, mListener);
    }

    public void shareToQzone() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "要分享的标题");
        params.putString("summary", "要分享的摘要");
        params.putString("targetUrl", "http://www.qq.com/news/1.html");
        params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        // 分享到空间
        params.putInt("cflag", 1);
        mTencent.shareToQQ(this, params, mListener);
    }

    public void loginQQ() {
        final String SCOPE = "all";
        // With a session that is already valid, no login starts and its user info is fetched at once.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, SCOPE, mListener);
        } else {
            // Taking the openid from the stored token keeps the user id in parseJson filled
            // without a new login.
            userId = mTencent.getQQToken().getOpenId();
            getUserInfo();
        }
    }

    /**
     * Reads the login response and stores token, expiry and openid in the SDK, also setting
     * userId, only when all three are non-empty. A missing key throws JSONException before
     * anything is set, so the state stays as it was and the trace is printed.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                userId = openId;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logoutQQ() {
        mTencent.logout(this);
    }

    public void getUserInfo() {
        // Without a valid session (as after a share) no request is made and the activity finishes.
        if (mTencent != null && mTencent.isSessionValid()) {
            UserInfo userInfo = new UserInfo(this, mTencent.getQQToken());
            // The callbacks arrive later, and each outcome hides the dialog and finishes, so the
            // activity closes after a single profile request.
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(final Object o) {
                    Log.v("yjq", o.toString());
                    // The response is cast to JSONObject, and parseJson copies only the keys it
                    // finds.
                    ThirdUserInfo qqUserInfo = parseJson((JSONObject)o);
                    EventBus.getDefault().post(qqUserInfo);
                    hideDialog();
                    finish();
                }

                @Override
                public void onError(final UiError uiError) {
                    hideDialog();
                    finish();
                }

                @Override
                public void onCancel() {
                    hideDialog();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreating the listener when it is null ensures Tencent.onActivityResultData always
        // receives a target.
        if (mListener == null) {
            mListener = new ShareQQListener();
        }
        // Only the two request codes checked here are routed to the SDK, which then calls
        // mListener. Any other result is ignored.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }
    }

    public void showDialog() {
        // Relies on initDialog having run, since mDialog is created there and, unlike in
        // hideDialog, is not checked for null.
        mDialog.show();
    }

    public void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void initDialog() {
        mDialog = new CommonProgressDialog(this);
        mDialog.setMessage("正在加载中...");
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Fills a ThirdUserInfo from a QQ profile response, skipping absent keys so their fields stay
     * unset, then sets the platform to "qq" and user_id to userId, which is null if no openid was
     * stored. If a JSONException interrupts, the fields already set are kept and the partial
     * object is still returned.
     */
    public ThirdUserInfo parseJson(JSONObject jsonObject) {

        ThirdUserInfo qqInfo = new ThirdUserInfo();
        try {
            if (jsonObject.has("nickname")) {
                qqInfo.setNickname(jsonObject.getString("nickname"));
            }
            if (jsonObject.has("gender")) {
                qqInfo.setGender(jsonObject.getString("gender"));
            }
            if (jsonObject.has("province")) {
                qqInfo.setProvince(jsonObject.getString("province"));
            }
            if (jsonObject.has("city")) {
                qqInfo.setCity(jsonObject.getString("city"));
            }
            // figureurl_qq_1 and figureurl_qq_2 fill the two head-image fields, while figureurl
            // fills the Qzone image.
            if (jsonObject.has("figureurl_qq_1")) {
                qqInfo.setHead_img(jsonObject.getString("figureurl_qq_1"));
            }
            if (jsonObject.has("figureurl_qq_2")) {
                qqInfo.setHead_img2(jsonObject.getString("figureurl_qq_2"));
            }
            if (jsonObject.has("figureurl")) {
                qqInfo.setQzone_img(jsonObject.getString("figureurl"));
            }
            qqInfo.setThird_platform("qq");
            qqInfo.setUser_id(userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return qqInfo;
    }

    class ShareQQListener implements IUiListener {

        /**
         * Handles both login and share results. It tries to read a token from the response, then
         * requests the profile, and getUserInfo finishes the activity whether or not a valid
         * session exists.
         */
        @Override
        public void onComplete(final Object o) {
            Log.v("yjq","omComplete");
            initOpenidAndToken((JSONObject)o);
            getUserInfo();
            hideDialog();
        }

        @Override
        public void onError(final UiError uiError) {
            Log.v("yjq",uiError.errorMessage);
            // A failure shows a short toast before closing, while a cancel closes silently.
            Toast.makeText(QQShareActivity.this,"失败",Toast.LENGTH_SHORT).show();
            hideDialog();
            finish();
        }

        @Override
        public void onCancel() {
            hideDialog();
            finish();
        }
    }
}
