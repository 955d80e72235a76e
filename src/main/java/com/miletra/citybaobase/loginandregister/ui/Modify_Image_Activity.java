/*
 * Lets the user pick a new avatar and saves it in three stages. onActivityResult previews the
 * picked file and uploads it on a worker thread through OSSHelper. onSuccess posts the resulting
 * URL, with the user's other profile fields, as AES-encoded JSON. success then writes the URL into
 * the cached User and saves it when errCode is 0. mHeadUrl carries the URL from the upload
 * callback to the server reply, so success only stores a meaningful value after onSuccess has run.
 */
package com.miletra.citybaobase.loginandregister.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.oss.OSSHelper;
import com.miletra.citybaobase.base.oss.OSSInterface;
import com.miletra.citybaobase.base.utils.ImageLoaderOptions;
import com.miletra.greendao.User;
import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改头像：选一张图片，上传后保存为用户头像
 * <p>
 * Extras: title (the page title) and button (the text of the button that opens the picker). The
 * picked picture is uploaded with OSSHelper, its URL is saved through /core/user/modifyUser
 * (headImg, with the user's current nickname, sex and signature) and stored in the local User;
 * then the screen returns RESULT_OK and the caller shows UserInfoManager's headImg.
 */
public class Modify_Image_Activity extends BaseActivity implements NetWorkInterface, OSSInterface {

    private static final String TAG = "Modify_Image_Activity";

    private TextView mTitleTV;
    private Button mModifyB;
    private ImageView mHeadIV;
    /**
     * Set by onSuccess and read by success. It holds the uploaded URL until the server confirms
     * the change.
     */
    private String mHeadUrl;

    DisplayImageOptions options = ImageLoaderOptions.initiateDisplayImageOptions();

    @Override
    protected void findView() {
        setContentView(R.layout.modify_image_layout);
        mTitleTV = (TextView) findViewById(R.id.title);
        mModifyB = (Button) findViewById(R.id.modify_btn);
        mHeadIV = (ImageView) findViewById(R.id.head_image);
    }

    @Override
    protected void setDate() {
        mTitleTV.setText(getIntent().getStringExtra("title"));
        mModifyB.setText(getIntent().getStringExtra("button"));
        // Shows the current avatar from the cached User that UserInfoManager holds.
        ImageLoader.getInstance().displayImage(UserInfoManager.getUser(this).getHeadImg(), mHeadIV, options);
    }

    @Override
    protected void control() {
        mModifyB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reports back through onActivityResult with
                // ImageSelectorActivity.REQUEST_IMAGE.
                ImageSelectorActivity.start(Modify_Image_Activity.this, 1, 1, true, true, true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick that returns data continues. A cancel or another request code ends
        // here silently.
        if (requestCode == ImageSelectorActivity.REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            // The selector returns paths as a serialized ArrayList under "outputList". Only the
            // first path is used.
            final ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (images != null && images.size() > 0) {
                ImageLoader.getInstance().displayImage("file://" + images.get(0), mHeadIV, options);
                showProgressDialog();
                // The upload runs off the main thread. The activity is passed both as the context
                // and as the OSSInterface that receives the result.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OSSHelper.upLoad(OSSHelper.INTERACTION_TYPE, images.get(0), Modify_Image_Activity.this, Modify_Image_Activity.this);
                    }
                }).start();
            }
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * 图片上传成功，保存到用户信息
     */
    @Override
    public void onSuccess(String urlPath) {
        // Kept for success, which stores it locally only after the server accepts the change.
        mHeadUrl = urlPath;
        User user = UserInfoManager.getUser(this);
        JSONObject json = new JSONObject();
        try {
            // The endpoint receives the whole profile, so the current nickname, sign and sex are
            // sent again alongside the new headImg. Region and address go as empty strings.
            json.put("userToken", user.getUserToken());
            json.put("nickName", user.getNickName());
            // User keeps sex as a string. Only "0" is sent as 0; any other value, including null,
            // is sent as 1.
            json.put("userSex", "0".equals(user.getUserSex()) ? 0 : 1);
            json.put("userSign", user.getUserSign());
            json.put("userRegion", "");
            json.put("userAddr", "");
            json.put("headImg", urlPath);
            Log.v(TAG, "加密前==>" + json.toString());
            // The whole JSON is AES-encoded before posting. Action 0 comes back in success or
            // failed, and it is the only request this screen makes.
            new HttpProxy().makePost(this, AES.encode(json.toString()), "http://api.example:8060/core/user/modifyUser", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetWorkError() {
        hideProgressDialog();
        Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure() {
        hideProgressDialog();
        Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void success(String s, int action) {
        hideProgressDialog();
        try {
            JSONObject j = new JSONObject(s);
            // Any errCode other than 0 shows the server's errMsg and keeps the screen open so
            // another picture can be tried.
            if (j.getInt("errCode") == 0) {
                // The cached User is updated and then persisted before RESULT_OK, so a caller
                // reading UserInfoManager afterwards sees the new headImg.
                UserInfoManager.getUser(this).setHeadImg(mHeadUrl);
                UserInfoManager.saveDate();
                Toast.makeText(this, "头像修改成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
                // Called right after finish to replace the exit animation with the slide-right
                // pair, as back does too.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            } else {
                Toast.makeText(this, j.getString("errMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failed(String s, int action) {
        hideProgressDialog();
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
