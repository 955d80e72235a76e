/*
 * First step of a password change: it checks the user's current password with the server before
 * moving on. The entered text, with spaces removed, is MD5-hashed and sent AES-encoded with the
 * user token. success opens EditPwdTwoActivity with the stripped password, while failed or a
 * nonzero errCode shows a toast. Two image buttons swap places to show or hide the typed text.
 */
package com.miletra.citybaobase.setting.ui;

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

public class EditPwdActivity extends BaseActivity implements NetWorkInterface{
	private Button mReadySet;
	EditText pwd_old;
	private TextView mTitleText;
	/**
	 * The stripped password is kept between the click and the reply, so success can pass it to the
	 * next screen.
	 */
	private String mNullPwd_old;
	private String TAG = "EditPwdActivity";
	private ImageButton mBackBut;
	private ImageButton btn_reister_hide_password;
	private ImageButton btn_reister_show_password;
	@Override
	protected void findView() {
		setContentView(R.layout.edit_password);
		pwd_old= (EditText)findViewById(R.id.pwd_old);
		mReadySet = (Button)findViewById(R.id.ready_set);
		mTitleText = (TextView)findViewById(R.id.title);
		mBackBut = (ImageButton)findViewById(R.id.back_btn);
		btn_reister_hide_password = (ImageButton)findViewById(R.id.btn_reister_hide_password);
		btn_reister_show_password = (ImageButton)findViewById(R.id.btn_reister_show_password);
	}

	@Override
	protected void setDate() {
		mTitleText.setText("修改密码");
	}

	@Override
	protected void control() {
		btn_reister_hide_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_reister_show_password.setVisibility(View.VISIBLE);
				btn_reister_hide_password.setVisibility(View.INVISIBLE);
				// Each toggle hides itself and shows the other button, so exactly one is visible;
				// moving the selection to the end keeps the cursor after the last character once
				// the input type changes.
				pwd_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				pwd_old.setSelection(pwd_old.getText().length());
			}
		});
		
		btn_reister_show_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_reister_show_password.setVisibility(View.INVISIBLE);
				btn_reister_hide_password.setVisibility(View.VISIBLE);
				pwd_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				pwd_old.setSelection(pwd_old.getText().length());
			}
		});		
		mReadySet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					//查询原始密码是否正确
					mNullPwd_old = pwd_old.getText().toString().replaceAll(" ", "");
					// The emptiness test runs on the unstripped text, so input made only of spaces
					// still goes to the server.
					if(!pwd_old.getText().toString().isEmpty()){
						JSONObject json =new JSONObject();
						try {
							json.put("userToken", UserInfoManager.getUser(EditPwdActivity.this).getUserToken());
							// The server receives the MD5 hex of the stripped text rather than the
							// text itself.
							json.put("userPwd", DigestUtils.md5Hex(mNullPwd_old));
							json.put("appId", "YOUR_APP_ID");
							String s = AES.encode(json.toString());
							HttpProxy mHttpProxy = new HttpProxy();
							mHttpProxy.makePost(EditPwdActivity.this, s, "http://api.service.example:8060/core/user/checkPwd", 0);
							// The progress dialog opened here is closed in both success and
							// failed.
							showProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(EditPwdActivity.this, "请填写原始密码", Toast.LENGTH_SHORT).show();
					}
					 
				
			}
		});
		mBackBut.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
	}

	@Override
	public void success(String s, int action) {
		hideProgressDialog();
		Log.v(TAG,"原始数据==》"+s);
		try {
			JSONObject j = new JSONObject(s);
			if(j.getInt("errCode")==0){
				Intent intent = new Intent(EditPwdActivity.this,EditPwdTwoActivity.class);
				// The next screen receives the plain stripped password, not its hash.
				intent.putExtra("oldPassWord", mNullPwd_old);
				startActivity(intent);
			}else{
				Toast.makeText(EditPwdActivity.this, "密码输入有误", Toast.LENGTH_SHORT).show();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void failed(String s, int action) {
		hideProgressDialog();
		// The failure text from the network layer is shown unchanged.
		Toast.makeText(EditPwdActivity.this, s, Toast.LENGTH_SHORT).show();
	}
}
