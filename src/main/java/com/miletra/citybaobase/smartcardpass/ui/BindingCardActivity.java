/*
 * Binds a citizen card to the logged-in user. The card number, the MD5 hex of the service password
 * and the user token go into JSON, which is AES-encoded and posted with mode 0. The activity
 * passes itself as the NetWorkInterface, and success handles only mode 0. In success, errCode 0
 * leads to decoding the data field, opening BalanceQueryActivity1 with the card number and
 * balance, and finishing. Any other code shows an error toast. Two image buttons swap visibility
 * to toggle whether the password text is shown.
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

public class BindingCardActivity extends BaseActivity implements NetWorkInterface {
	private final static String TAG = "BindingCardActivity";
	private EditText id_number, mm_number;
	private Button binding_btn;
	private TextView mTitleTV;
	private ImageButton btn_show_password, btn_hide_password;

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
	    btn_hide_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_show_password.setVisibility(View.VISIBLE);
				btn_hide_password.setVisibility(View.INVISIBLE);
				// 明文显示密码
				mm_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// After the input type changes, the caret is put back after the last character.
				mm_number.setSelection(mm_number.getText().length());

			}
		});
		
	    btn_show_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_show_password.setVisibility(View.INVISIBLE);
				btn_hide_password.setVisibility(View.VISIBLE);
				// Restores masked input, and the next line again places the caret at the end.
				mm_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mm_number.setSelection(mm_number.getText().length());
			}
		});

        binding_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before any JSON is built; input made only of
                // spaces still passes this check.
                if (!id_number.getText().toString().isEmpty()
                        && !mm_number.getText().toString().isEmpty()) {
                    String s;
                    JSONObject json = new JSONObject();
                    try {
                        // The token is read from the stored user so the request carries it
                        // alongside the card number.
                        json.put("userToken", UserInfoManager
                                .getUser(BindingCardActivity.this)
                                .getUserToken());
                        json.put("citizenCardNo", id_number.getText().toString());
                        // Only the 32-character lowercase MD5 hex digest of the password goes into
                        // the JSON.
                        json.put(
                                "citizenPassword",
                                DigestUtils.md5Hex(mm_number.getText()
                                        .toString()));
                        // The whole JSON text is AES-encoded, and that string is what is handed to
                        // makePost.
                        s = AES.encode(json.toString());
                        Log.v(TAG, "加密之后========" + s);
                        HttpProxy mHttpProxy = new HttpProxy();
                        mHttpProxy
                                .makePost(
                                        BindingCardActivity.this,
                                        s,
                                        "http://api.citycard.example:8062/web/citizenCard/bindCitizenCard",
                                        0);
                        // The progress dialog is closed at the start of both success and failed.
                        showProgressDialog();
                    } catch (JSONException e) {
                        // A JSON error skips both the post and the dialog, so the form stays as it
                        // was.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(BindingCardActivity.this, "请填写卡号和服务密码",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
	}

	/** 退出当前activity */
	public void back(View v) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void success(String result, int mode) {
		// The dialog is hidden before parsing, so it goes away whatever the reply holds.
		hideProgressDialog();
		if (mode == 0) {
			Log.v(TAG, "1" + "原始数据==》" + result);
			try {
				JSONObject j = new JSONObject(result);
				// errCode 0 means the binding succeeded, and data then holds AES-encoded JSON with
				// citizenCardNo and balance; any other code is shown as a wrong card number or
				// password.
				if (j.getInt("errCode") == 0) {
					Log.v(TAG, "解密前==》" + j.getString("data"));
					String str = AES.decode(j.getString("data"));
					Log.v(TAG, "解密后======》" + str);
					JSONObject cardInfo = new JSONObject(str);
					String citizenCardNo = cardInfo.getString("citizenCardNo");
					String balance = cardInfo.getString("balance");
					getBalanceQueryActivity(citizenCardNo, balance);
				} else {
					Toast.makeText(BindingCardActivity.this, "卡号或服务密码错误",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A malformed reply is only printed, and the user sees no message.
				e.printStackTrace();
			}
		}
	}

	private void getBalanceQueryActivity(String citizenCardNo, String balance) {
		Intent i = new Intent(BindingCardActivity.this,
				BalanceQueryActivity1.class);
		i.putExtra("citizenCardNo", citizenCardNo);
		i.putExtra("balance", balance);
		startActivity(i);
		// Finishing takes the binding form off the back stack once the balance screen is open.
		finish();
	}

	@Override
	public void failed(String error, int mode) {
		hideProgressDialog();
		// Every network failure gets the same generic toast, whatever the mode.
		Toast.makeText(BindingCardActivity.this, "网络连接失败，请稍后再试!", Toast.LENGTH_SHORT).show();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
