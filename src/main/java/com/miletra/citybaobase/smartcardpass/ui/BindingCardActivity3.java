/*
 * Runs the card-binding form: the user enters a card number and service password, can toggle
 * whether the password is shown, and submits. Submitting builds a JSON body with the stored user
 * token, the card number and an MD5 hex digest of the password, AES-encodes it, posts it with
 * request id 0 and shows a progress dialog. The response comes back through success or failed. On
 * errCode 0 the AES-decoded payload supplies the card number and balance that are handed to
 * ReportlossActivity, and this screen closes.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingCardActivity3 extends BaseActivity implements NetWorkInterface {

	private TextView mTitleTV;
    private static final String TAG = "BindingCardActivity2";
    private EditText id_number;
    private EditText mm_number;
    private ImageButton btn_hide_password;
    private ImageButton btn_show_password;
    private Button binding_btn;
	@Override
	protected void findView() {
        setContentView(R.layout.bindingcard_layout);
        
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        
        id_number = (EditText) findViewById(R.id.id_number);
        mm_number = (EditText) findViewById(R.id.mm_number);
        btn_hide_password = (ImageButton) findViewById(R.id.btn_hide_password);
        btn_show_password = (ImageButton) findViewById(R.id.btn_show_password);
        binding_btn = (Button) findViewById(R.id.binding_btn);
	}



	@Override
	protected void setDate() {
        mTitleTV.setText("卡绑定");
        
	}



	@Override
	protected void control() {
        // Reveals the password: swaps which toggle button is visible so only one shows after each
        // click. Changing the input type can move the cursor, so it is put back at the end of the
        // text.
        btn_hide_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        btn_show_password.setVisibility(View.VISIBLE);
		        btn_hide_password.setVisibility(View.INVISIBLE);
		        mm_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		        mm_number.setSelection(mm_number.getText().length()); 
			}
		});
        // Reverse of the hide handler: masks the text again, swaps the buttons back and keeps the
        // cursor at the end.
        btn_show_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        btn_show_password.setVisibility(View.INVISIBLE);
		        btn_hide_password.setVisibility(View.VISIBLE);
		        mm_number.setInputType(InputType.TYPE_CLASS_TEXT|
		        		InputType.TYPE_TEXT_VARIATION_PASSWORD);
		        mm_number.setSelection(mm_number.getText().length());
				
			}
		});
        binding_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty. A value of only spaces passes this check because
				// nothing is trimmed.
				if (id_number.getText().toString().isEmpty() || mm_number.getText().toString().isEmpty()) {
					Toast.makeText(BindingCardActivity3.this, "请填写卡号和服务密码", Toast.LENGTH_SHORT).show();;
				} else {
					JSONObject json = new JSONObject();
					try {
						json.put("userToken", UserInfoManager
								.getUser(BindingCardActivity3.this).getUserToken());
						json.put("citizenCardNo", id_number.getText().toString());
						// md5Hex gives 32 lowercase hex characters, so the password is sent only
						// as its digest inside the encoded body.
						json.put("citizenPassword", DigestUtils.md5Hex(mm_number.getText().toString()));
						String content = AES.encode(json.toString());
						Log.v(TAG, "加密之后========" + content);
						HttpProxy mHttpProxy = new HttpProxy();
			            // Request id 0 routes the reply to the method == 0 branch of success. The
			            // dialog shown next stays up until failed or a non-zero errCode hides it.
			            mHttpProxy.makePost(BindingCardActivity3.this, content,
			            		"http://api.cardservice.example:8062/web/citizenCard/bindCitizenCard", 0);
			            BindingCardActivity3.this.showProgressDialog();
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        
				}
				
			}
		});
		
	}



	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	@Override
	public void success(String data, int method) {
		// Only replies tagged with request id 0 are handled; others are ignored.
		if (method == 0) {
        Log.v(TAG, "1原始数据==》" + data);       
		try {
			JSONObject j=new JSONObject(data);
			// errCode 0 means "data" holds AES-encoded JSON with citizenCardNo and balance. Every
			// other code is reported as a wrong card number or password.
			if (j.getInt("errCode")==0) {
				Log.v(TAG, "解密前==》"+j.getString("data"));
				String data2 = AES.decode(j.getString("data"));
				Log.v(TAG, "解密后======》"+data2);
				JSONObject cardInfo = new JSONObject(data2);
				String mCitizenCardNo = cardInfo.getString("citizenCardNo");
				String mBalance = cardInfo.getString("balance");
				getReportlossActivity(mCitizenCardNo,mBalance);
			} else {
				Toast.makeText(BindingCardActivity3.this, "卡号或服务密码错误", Toast.LENGTH_SHORT).show();;
                hideProgressDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}         
	}
 }

	/**
	 * Both values travel as string extras. Calling finish() afterwards removes the form from the
	 * back stack.
	 */
	private void getReportlossActivity(String mCitizenCardNo,String mBalance) {
         Intent intent=new Intent(this,ReportlossActivity.class);
         intent.putExtra("citizenCardNo", mCitizenCardNo);
         intent.putExtra("balance", mBalance);
         startActivity(intent);
         finish();
	}
	/**
	 * Any transport failure clears the dialog and shows a generic retry message.
	 */
	@Override
	public void failed(String data, int method) {
        hideProgressDialog();
        Toast.makeText(BindingCardActivity3.this, "网络连接失败，请稍后再试!", Toast.LENGTH_SHORT).show();
       
		
	}
	 @Override
	    protected void onResume() {
	        super.onResume();
	    }
}
