/*
 * Confirmation step of a loss report, showing the ID number and card number received as the
 * mIdNumber and citizenCardNo extras. On confirm it posts them with the user token to the loss
 * endpoint via HttpProxy, after passing the JSON through AES.encode. The reply comes back through
 * success, which reads errCode and either routes to ReportlossActivity4 with the result packed
 * into extras or shows the server's errMsg; failed handles transport errors. ReportlossActivity2
 * and OthersLossCardActivity both feed this screen using the same two extra keys.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportlossActivity3 extends BaseActivity implements NetWorkInterface{
    private TextView mTitleTV,mRightTV;
    private TextView id_card_number,card_number;
    private Button confirm_bt;
    private static final String TAG="ReportlossActivity3";

    @Override
    protected void findView() {
     setContentView(R.layout.report_loss_two);
     id_card_number=(TextView)this.findViewById(R.id.id_card_number);
     card_number=(TextView)this.findViewById(R.id.card_number);
     confirm_bt=(Button)this.findViewById(R.id.confirm_bt);
     mRightTV=(TextView)this.findViewById(R.id.mRightTV);
     mTitleTV = (TextView) this.findViewById(R.id.mTitleTV);
    }
    @Override
    protected void setDate() {
        mTitleTV.setText("卡挂失");
        mRightTV.setText("挂失记录");
        mRightTV.setVisibility(View.VISIBLE);
        // Shown exactly as received; this screen does not check them again.
        id_card_number.setText(getIntent().getStringExtra("mIdNumber"));
        card_number.setText(getIntent().getStringExtra("citizenCardNo"));
    }

    @Override
    protected void control() {
      mRightTV.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent i = new Intent(ReportlossActivity3.this,LossOfRecordsActivity.class);
              startActivity(i);
          }
      });
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body is built from the extras, not from the displayed TextViews, so
                // the posted values are the ones passed in.
                JSONObject json = new JSONObject();
                try {
                    json.put("userToken", UserInfoManager.getUser( ReportlossActivity3.this).getUserToken());
                    json.put("citizenCardNo",  getIntent().getStringExtra("citizenCardNo"));
                    json.put("idCardNo",  getIntent().getStringExtra("mIdNumber"));
                    String content = AES.encode(json.toString());
                    Log.v(TAG, "加密之后========" + content);
                    HttpProxy mHttpProxy = new HttpProxy();
                    // Flag 0 comes back as the flag argument of success, which handles only that
                    // value.
                    mHttpProxy.makePost( ReportlossActivity3.this, content, "http://api.cardservice.example:8062/web/citizenCard/doLossCitizenCard", 0);
                    showProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void success(String result, int flag) {
        // Only the flag used by the confirm request is handled; any other value is ignored.
        if(flag==0){
            Log.v(TAG, "1原始数据==》" + result);
            try {
                JSONObject j = new JSONObject(result);
                int errco=j.getInt("errCode");
                if(errco==0){
                    Log.v(TAG, "解密前==》" + j.getString("data"));
                    // On errCode 0 the data field is itself an encoded JSON string, so it is
                    // passed through AES.decode and parsed a second time.
                    String  s = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后======》" + s);
                    JSONObject lossInfo = new JSONObject(s);
                    String citizenCardNo = lossInfo.getString("citizenCardNo");
                    // The value is discarded, but getString still throws if balance is missing,
                    // which sends control to the catch instead of the result screen.
                    lossInfo.getString("balance");
                    String createTime = lossInfo.getString("createTime");
                    String idCardNo = lossInfo.getString("idCardNo");
                    ReportLossCard(citizenCardNo,createTime,idCardNo);
                } else if(j.getInt("errCode")==40104){
                // For this code mHaveReport carries "40104" while mData and mErRL stay "0", and no
                // card data is sent to ReportlossActivity4.
                Intent i = new Intent(ReportlossActivity3.this,ReportlossActivity4.class);
                i.putExtra("mHaveReport","40104");
                i.putExtra("mData","0");
                i.putExtra("mErRL","0");
                startActivity(i);
                    finish();
                    hideProgressDialog();
               }else if(j.getInt("errCode")==40043){
                    // For this code mErRL carries "40043" and the other two markers are "0".
                    Intent i = new Intent(ReportlossActivity3.this,ReportlossActivity4.class);
                    i.putExtra("mErRL","40043");
                    i.putExtra("mData","0");
                    i.putExtra("mHaveReport","0");
                    startActivity(i);
                    finish();
                    hideProgressDialog();
                }else{
                    // Any other code shows the server's errMsg and leaves the user here to retry;
                    // a missing errMsg throws into the catch.
                    hideProgressDialog();
                    Toast.makeText(ReportlossActivity3.this,j.getString("errMsg"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
//挂失成功后的跳转
private void ReportLossCard(String numb,String time,String id){
    // Carries the server's card number, creation time and ID number with all three markers set to
    // "0", which is how this case differs from the 40104 and 40043 branches; finish() below drops
    // the confirm screen.
    Intent i = new Intent(ReportlossActivity3.this,ReportlossActivity4.class);
    i.putExtra("citizenCardNo",numb);
    i.putExtra("createTime",time);
    i.putExtra("idCardNo",id);
    i.putExtra("mData","0");
    i.putExtra("mHaveReport","0");
    i.putExtra("mErRL","0");
    startActivity(i);
    finish();
}
    @Override
    public void failed(String subStr, int action) {
        hideProgressDialog();
        Toast.makeText(ReportlossActivity3.this,"网络连接失败，请稍后再试!",Toast.LENGTH_SHORT).show();
    }

    //返回键
    public void back(View view) {
        // Closes this step with the same slide-out animation as the other loss screens; nothing is
        // sent.
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
