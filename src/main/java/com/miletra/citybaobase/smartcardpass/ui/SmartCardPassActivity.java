/*
 * Citizen card home screen: it checks login, asks the server whether the user has a bound card,
 * and routes each menu tap either to a binding screen or to the card feature with the card number
 * and balance it received. Requests carry AES-encoded JSON and go through HttpProxy. Replies come
 * back to success or failed with an action number: 0 for the bind-status query and 1 for
 * unbinding. IsOrNotBinding, balance and citizenCardNo are filled only from those replies and read
 * by the click handlers. A successful unbind triggers a fresh status query.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.umeng.analytics.MobclickAgent;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartCardPassActivity extends BaseActivity implements NetWorkInterface {
	private TextView mTitleTV, mRightTV;
	private LinearLayout mCardpass, mBalanceinquire, Modifypassword, Reportloss;
	private TextView mServicenodes, mCommonproblems, mContactus;
	private Button mUnbunding;

	/**
	 * Also used as the analytics page name in onResume and onPause.
	 */
	String TAG = "SmartCardPassActivity";

	@Override
	protected void findView() {
		setContentView(R.layout.smart_card_pass);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		/** 卡进度 */
		mCardpass = (LinearLayout) this.findViewById(R.id.card_pass);
		/** 余额查询 */
		mBalanceinquire = (LinearLayout) this.findViewById(R.id.balance_inquire);
		/** 修改密码 */
		Modifypassword = (LinearLayout) this.findViewById(R.id.modify_password);
		/** 挂失 */
		Reportloss = (LinearLayout) this.findViewById(R.id.Report_loss);
		/** 服务网点 */
		mServicenodes = (TextView) this.findViewById(R.id.service_nodes);
		/** 常见问题 */
		mCommonproblems = (TextView) this.findViewById(R.id.common_problems);
		/** 联系我们 */
		mContactus = (TextView) this.findViewById(R.id.contact_us);
		/** 点击解绑 */
		mUnbunding = (Button) this.findViewById(R.id.un_bundling);
		/** 顶部标题 */
		mTitleTV = (TextView) this.findViewById(R.id.mTitleTV);
		/** 右上角 解绑 */
		mRightTV = (TextView) this.findViewById(R.id.mRightTV);
		/** 右上角 解绑 显示 */
		mRightTV.setText("解绑");
		mRightTV.setTextSize(16);
		// With no stored user the screen cannot work. The dialog ignores the back key, and both of
		// its buttons finish this activity.
		if (UserInfoManager.getUser(SmartCardPassActivity.this) == null) {
			View lonV = View.inflate(SmartCardPassActivity.this, R.layout.vote_login, null);// 登陆错误弹出框(重新登陆)
			final AlertDialog ad = new AlertDialog.Builder(SmartCardPassActivity.this, AlertDialog.THEME_HOLO_DARK).setCancelable(false)
					.setView(lonV).create();
			ad.show();
			TextView mLogB = (TextView) lonV.findViewById(R.id.mLogB); // 登录
			mLogB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoManager.logainAgain(SmartCardPassActivity.this, false);
					ad.dismiss();
					finish();
				}
			});
			TextView mCanleB = (TextView) lonV.findViewById(R.id.mCanleB); // 取消
			mCanleB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					finish();
				}
			});
		}
	}

	@Override
	protected void setDate() {
		mTitleTV.setText("市民卡");

		// Starts the bind-status query; the result arrives later in success with action 0.
		bindCard();
	}

	@Override
	protected void control() {
		/** 卡进度 */
		mCardpass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SmartCardPassActivity.this, CardProgressActivity.class);
				startActivity(i);

			}
		});

		/** 余额查询 */
		mBalanceinquire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no bound card, each feature opens its own binding screen instead:
				// BindingCardActivity here, BindingCardActivity2 for password change, and
				// BindingCardActivity3 for loss reporting.
				if (IsOrNotBinding == false) {
					Intent i = new Intent(SmartCardPassActivity.this, BindingCardActivity.class);
					startActivity(i);
				} else {
					Intent i = new Intent(SmartCardPassActivity.this, BalanceQueryActivity1.class);
					// These extras come from the last bind-status reply and stay null until one
					// has set them.
					i.putExtra("citizenCardNo", citizenCardNo);
					i.putExtra("balance", balance);
					startActivity(i);
				}
			}
		});

		/** 修改密码 */
		Modifypassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsOrNotBinding == false) {
					Intent i = new Intent(SmartCardPassActivity.this, BindingCardActivity2.class);
					startActivity(i);
				} else {
					Intent i = new Intent(SmartCardPassActivity.this, ModifyPasswordActivity2.class);
					i.putExtra("citizenCardNo", citizenCardNo);
					i.putExtra("balance", balance);
					startActivity(i);
				}
			}
		});

		/** 挂失 */
		Reportloss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsOrNotBinding == false) {
					Intent i = new Intent(SmartCardPassActivity.this, BindingCardActivity3.class);
					startActivity(i);
				} else {
					// Loss reporting receives only the card number, not the balance.
					Intent i = new Intent(SmartCardPassActivity.this, ReportlossActivity.class);
					i.putExtra("citizenCardNo", citizenCardNo);
					startActivity(i);
				}
			}
		});

		/** 服务网点 */
		mServicenodes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmartCardPassActivity.this, SmartCardHtmlActivity.class);
				startActivity(intent);
			}
		});

		/** 常见问题 */
		mCommonproblems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmartCardPassActivity.this, CommonProblemsActivity.class);
				startActivity(intent);
			}
		});

		/** 联系我们 */
		mContactus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmartCardPassActivity.this, ContactUsActivity.class);
				startActivity(intent);
			}
		});

		/** 点击解绑 */
		mRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unbinding runs only after confirmation in a dialog that must be answered with
				// one of its buttons.
				View lonV = View.inflate(SmartCardPassActivity.this, R.layout.unbindcard_layout, null);// 解绑确认弹出框
				final AlertDialog ad = new AlertDialog.Builder(SmartCardPassActivity.this, AlertDialog.THEME_HOLO_DARK).setCancelable(false)
						.setView(lonV).create();
				ad.show();
				TextView mLogB = (TextView) lonV.findViewById(R.id.mLogB); // 确认
				mLogB.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request is sent before the dialog closes; its reply is handled in
						// success with action 1.
						unbindcardinter();
						ad.dismiss();
					}
				});
				TextView mCanleB = (TextView) lonV.findViewById(R.id.mCanleB); // 取消
				mCanleB.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
			}
		});

	}

	// 解绑接口
	private void unbindcardinter() {
		// The body is the user token plus the current card number, AES-encoded and posted as
		// action 1. A JSON build error is only printed, and nothing is sent.
		JSONObject json = new JSONObject();
		String s;
		try {
			json.put("userToken", UserInfoManager.getUser(SmartCardPassActivity.this).getUserToken());
			json.put("citizenCardNo", citizenCardNo);
			s = AES.encode(json.toString());
			Log.v(TAG, "加密后======" + s);
			HttpProxy mHttp = new HttpProxy();
			mHttp.makePost(SmartCardPassActivity.this, s,
					"http://api.cardservice.example:8062/web/citizenCard/unBindCitizenCard", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private String balance;// 余额
	/**
	 * Set from errCode 0 replies and sent in the unbind request.
	 */
	private String citizenCardNo;// 卡号
	/**
	 * Stored from errCode 40102 replies and only logged.
	 */
	private String not_bind_card;// 错误提示语
	/**
	 * Starts true and changes only on bind-status replies: errCode 40102 sets it false, and
	 * errCode 0 with a non-empty card object sets it true.
	 */
	private boolean IsOrNotBinding = true;

	// 查询卡持有的状态
	private void bindCard() {
		// 判断是否登录
		if (UserInfoManager.getUser(SmartCardPassActivity.this) == null) {
			// Same blocking login dialog as in findView; no request is sent without a user.
			View lonV = View.inflate(SmartCardPassActivity.this, R.layout.vote_login, null);// 登陆错误弹出框(重新登陆)
			final AlertDialog ad = new AlertDialog.Builder(SmartCardPassActivity.this, AlertDialog.THEME_HOLO_DARK).setCancelable(false)
					.setView(lonV).create();
			ad.show();
			TextView mLogB = (TextView) lonV.findViewById(R.id.mLogB); // 登录
			mLogB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoManager.logainAgain(SmartCardPassActivity.this, false);
					ad.dismiss();
					finish();
				}
			});
			TextView mCanleB = (TextView) lonV.findViewById(R.id.mCanleB); // 取消
			mCanleB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					finish();
				}
			});
		} else {
			// 已登录
			JSONObject json = new JSONObject();
			// Only the user token is sent; the reply supplies the card number and balance.
			String s;
			try {
				json.put("userToken", UserInfoManager.getUser(SmartCardPassActivity.this).getUserToken());
				s = AES.encode(json.toString());
				Log.v(TAG, "加密后======" + s);
				HttpProxy mHttp = new HttpProxy();
				mHttp.makePost(SmartCardPassActivity.this, s,
						"http://api.cardservice.example:8062/web/citizenCard/isBindCitizenCard", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// 返回键监听
	public void back(View v) {
		this.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void success(String s, int action) {
		// action tells which request this reply belongs to: 0 from bindCard, 1 from
		// unbindcardinter.
		if (action == 0) {
			// 绑定信息
			Log.v(TAG, "原始数据=====" + s);
			try {
				JSONObject j = new JSONObject(s);
				// Only errCode 0 carries an encrypted data field; it is decoded, parsed as the
				// card object and read for balance and citizenCardNo.
				if (j.getInt("errCode") == 0) {
					Log.v(TAG, "解密前======" + j.getString("data"));
					String str = AES.decode(j.getString("data"));
					Log.v(TAG, "解密后=====" + str);
					JSONObject cardInfo = new JSONObject(str);
					// An empty card object leaves the unbind text and the flag untouched.
					// getString then throws, so the catch keeps the earlier balance and card
					// number.
					if (cardInfo.length() > 0) {
						mRightTV.setVisibility(View.VISIBLE);
						IsOrNotBinding = true;
					}
					balance = cardInfo.getString("balance");
					citizenCardNo = cardInfo.getString("citizenCardNo");
				} else if (j.getInt("errCode") == 40102) {
					// This branch only clears the flag and stores the message; the card number and
					// balance keep whatever the last errCode 0 reply set.
					not_bind_card = j.getString("errMsg");
					IsOrNotBinding = false;
					Log.v(TAG, "errMsg=======" + not_bind_card);
				} else {
					Toast.makeText(SmartCardPassActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (action == 1) {
			// 解绑
			Log.v(TAG, "原始数据=====" + s);
			try {
				JSONObject j = new JSONObject(s);
				if (j.getInt("errCode") == 0) {
					Log.v(TAG, "解密前======" + j.getString("data"));
					Toast.makeText(SmartCardPassActivity.this, "已解绑", Toast.LENGTH_SHORT).show();
					// After a successful unbind, bindCard re-queries the status so the flag and
					// card fields follow the server's new answer.
					mRightTV.setVisibility(View.INVISIBLE);
					bindCard();
				} else {
					Toast.makeText(SmartCardPassActivity.this, "", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void failed(String s, int action) {
		// Shared by both actions and changes no state, so the flag keeps its previous value.
		hideProgressDialog();
		Toast.makeText(SmartCardPassActivity.this, "网络连接失败，请稍后再试!", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page and session calls here are paired with those in onPause, using TAG as
		// the page name.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Status is queried again on every resume, in addition to the call made from setDate.
		bindCard();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
