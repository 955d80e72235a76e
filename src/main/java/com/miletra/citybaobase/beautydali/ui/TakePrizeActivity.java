/*
 * Collects a winner's name, phone and address, checks them and posts them AES-encoded, together
 * with the user's token and the award id. A tap sends only when every field is filled and the
 * phone passes the pattern. The progress dialog then stays until success or failed answers. Both
 * answers end in showResult, which opens the notice screen and closes this form only after a reply
 * with errCode 0.
 */
package com.miletra.citybaobase.beautydali.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取奖品：填写收货人、手机号和地址后提交
 * <p>
 * Extras: prize_pkid (the award id) and rule (the award's rule text); both are absent when the work
 * has no award. POST http://www.portal.example:3000/elect/takePrize (workId 0), body
 * AES {"userToken","awardId","userName","userPhone","userAddr"}; errCode 0 opens
 * NoticeMessageActivity type 1 (提交成功) and closes this form, any other answer or a network
 * failure opens type 2 (提交失败) and keeps the form for another try.
 */
public class TakePrizeActivity extends BaseActivity implements NetWorkInterface {

    private static final String TAG = "TakePrizeActivity";

    private TextView mTitleTV;
    private TextView mRuleTV;
    private EditText mNameET, mPhoneET, mAddressET;
    private Button mCommitB;
    /**
     * Null when the prize_pkid extra is missing.
     */
    private String mPrizeId;

    @Override
    protected void findView() {
        setContentView(R.layout.take_prize_layout);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mRuleTV = (TextView) findViewById(R.id.prize_rule);
        mNameET = (EditText) findViewById(R.id.prize_name);
        mPhoneET = (EditText) findViewById(R.id.prize_phone);
        mAddressET = (EditText) findViewById(R.id.prize_address);
        mCommitB = (Button) findViewById(R.id.prize_commit_btn);
    }

    @Override
    protected void setDate() {
        mTitleTV.setText("领取奖品");
        mPrizeId = getIntent().getStringExtra("prize_pkid");
        mRuleTV.setText(getIntent().getStringExtra("rule"));
    }

    @Override
    protected void control() {
        mCommitB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is both checked and sent, so spaces around a value never reach
                // the server.
                String name = mNameET.getText().toString().trim();
                String phone = mPhoneET.getText().toString().trim();
                String address = mAddressET.getText().toString().trim();
                if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) {
                    Toast.makeText(TakePrizeActivity.this, "请填写完整的收货信息", Toast.LENGTH_SHORT).show();
                } else if (!Pattern.compile("(\\d{11})|(\\+\\d{3,})").matcher(phone).matches()) {
                    Toast.makeText(TakePrizeActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    commit(name, phone, address);
                }
            }
        });
    }

    private void commit(String name, String phone, String address) {
        JSONObject json = new JSONObject();
        try {
            json.put("userToken", UserInfoManager.getUser(this).getUserToken());
            // With a null mPrizeId, JSONObject.put drops the key, so the body then has no awardId.
            json.put("awardId", mPrizeId);
            json.put("userName", name);
            json.put("userPhone", phone);
            json.put("userAddr", address);
            Log.v(TAG, "加密前==>" + json.toString());
            String s = AES.encode(json.toString());
            // The dialog appears only after the body is built and encoded, so a JSONException
            // above leaves no dialog to hide.
            showProgressDialog();
            new HttpProxy().makePost(this, s, "http://www.portal.example:3000/elect/takePrize", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(String s, int action) {
        hideProgressDialog();
        // Starts as failure: a reply that is not JSON or has no errCode throws, type stays 2, and
        // the user sees the failure notice.
        int type = 2;
        try {
            if (new JSONObject(s).getInt("errCode") == 0) {
                type = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showResult(type);
    }

    @Override
    public void failed(String s, int action) {
        hideProgressDialog();
        showResult(2);
    }

    private void showResult(int type) {
        Intent intent = new Intent(this, NoticeMessageActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Only success closes the form; after a failure it stays filled for another try.
        if (type == 1) {
            finish();
        }
    }

    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
