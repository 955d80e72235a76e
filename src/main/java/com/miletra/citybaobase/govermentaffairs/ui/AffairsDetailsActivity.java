/*
 * Shows the details of one affair, fetched by posting an AES-encoded JSON request built from the
 * affairId intent extra. The reply's data field is AES-decoded into five strings that fill the
 * text views. The screen switches among three panels: a loading panel with two spinning circles,
 * the scroll view holding the content, and an error panel with a retry button. HttpProxy reports
 * back through the NetWorkInterface callbacks success and failed, tagged with action 0.
 */
package com.miletra.citybaobase.govermentaffairs.ui;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class AffairsDetailsActivity extends BaseActivity implements NetWorkInterface {

    private static final String TAG = AffairsDetailsActivity.class.getSimpleName();
    private TextView txv2, txv4, txv6, txv8, txv19, mTitleTV;
    /**
     * These hold the last decoded detail values, and success fills them before copying them into
     * the text views.
     */
    private String handleObject, handleCondition, handleResources, handleFlow, handleAddress;
    private ScrollView SV;
    private ImageView mCircle1IV, mCircle2IV;
    private Animation animation1, animation2;

    private RelativeLayout mLoadRL, mErrorRL;
    private Button mTryAgainB;

    /**
     * Views are bound and the request is sent right away. Everything success and failed touch is
     * looked up before getAffairDetailData runs, except the circle images and the retry button.
     */
    @Override
    protected void findView() {
        setContentView(R.layout.affairs_detail_layout);
        txv2 = (TextView) findViewById(R.id.txv2);
        txv4 = (TextView) findViewById(R.id.txv4);
        txv6 = (TextView) findViewById(R.id.txv6);
        txv8 = (TextView) findViewById(R.id.txv8);
        txv19 = (TextView) findViewById(R.id.txv19);

        mTitleTV = (TextView) findViewById(R.id.mTitleTV);

        mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
        mErrorRL = (RelativeLayout) findViewById(R.id.mErrorRL);

        SV = (ScrollView) findViewById( R.id.SV );

        getAffairDetailData();
    }

    /**
     * Sets the title and starts both circle rotations. It then shows only the loading panel,
     * hiding the content and error panels.
     */
    @Override
    protected void setDate() {
        mTitleTV.setText("办事指南");

        mCircle1IV = (ImageView) findViewById( R.id.mCircle1IV );
        mCircle2IV = (ImageView) findViewById( R.id.mCircle2IV );

        animation1 = AnimationUtils.loadAnimation(this,R.anim.html_load_rotate1);
        animation2 = AnimationUtils.loadAnimation(this,R.anim.html_load_rotate2);

        mCircle1IV.startAnimation(animation1);
        mCircle2IV.startAnimation(animation2);

        SV.setVisibility(View.INVISIBLE);
        mErrorRL.setVisibility(View.INVISIBLE);
        mLoadRL.setVisibility(View.VISIBLE);

    }

    /**
     * The retry button resends the same request. The visible panel changes only when success or
     * failed runs.
     */
    @Override
    protected void control() {
        mTryAgainB = (Button) findViewById(R.id.mTryAgainB);
        mTryAgainB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAffairDetailData();
            }
        });
    }

    /**
     * Closes the screen with a custom transition. The View parameter gives it the signature used
     * by layout onClick handlers.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_left_out);
    }

    /**
     * Builds {"affairId": extra}, AES-encodes the whole JSON text and posts it with action 0. If
     * the extra is absent, getStringExtra returns null and JSONObject.put drops the key, so the
     * request is encoded from "{}".
     */
    public void getAffairDetailData() {
        JSONObject json = new JSONObject();
        HttpProxy httpProxy = null;
        try {
            json.put("affairId", this.getIntent().getStringExtra("affairId"));
            Log.v(TAG, "加密前==>" + json.toString());
            String params = AES.encode(json.toString());
            Log.v(TAG, "加密后==>" + params);

            httpProxy = new HttpProxy();
            httpProxy.makePost(this, params, "http://api.govservice.example:8062/web/gov/getAffairDetail", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only action 0 is handled. The reply must be JSON with an integer errCode. A non-zero
     * errCode, or a JSONException that is only printed, leaves the panels as they were.
     */
    @Override
    public void success(String res, int action) {
        if (action == 0) {
            Log.v(TAG, "原始数据=====" + res);
            try {
                JSONObject j = new JSONObject(res);
                // 判断网络返回
                int errCode = j.getInt("errCode");
                // 成功
                if (errCode == 0) {
                    Log.v(TAG, "解密前======" + j.getString("data"));
                    // The data field is itself AES-encoded text, and decoding must yield a JSON
                    // object.
                    String temp = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + temp);
                    JSONObject al = new JSONObject(temp);

                    // All five getString calls run before any text is set. A missing key therefore
                    // throws before the views change, and none of the detail texts is updated.
                    handleObject = al.getString("handleObject");
                    Log.v(TAG, "handleObject====" + handleObject);
                    handleCondition = al.getString("handleCondition");
                    handleResources = al.getString("handleResources");
                    handleFlow = al.getString("handleFlow");
                    handleAddress = al.getString("handleAddress");

                    txv2.setText(handleObject);
                    txv4.setText(handleCondition);
                    txv6.setText(handleResources);
                    txv8.setText(handleFlow);
                    txv19.setText(handleAddress);

                    // Only after all texts are filled is the content shown and the loading and
                    // error panels hidden.
                    SV.setVisibility(View.VISIBLE);
                    mLoadRL.setVisibility(View.INVISIBLE);
                    mErrorRL.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Whatever the action, a failure hides the content and loading panels and shows the error
     * panel, whose button retries.
     */
    @Override
    public void failed(String res, int action) {
        SV.setVisibility(View.INVISIBLE);
        mErrorRL.setVisibility(View.VISIBLE);
        mLoadRL.setVisibility(View.INVISIBLE);
    }
}
