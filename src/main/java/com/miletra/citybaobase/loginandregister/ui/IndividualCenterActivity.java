/*
 * Shows the signed-in user's profile from UserInfoManager and lets each field be edited. The
 * fields are nickname, signature, sex, account, phone, avatar and level. Nickname and signature
 * come back from editor activities through onActivityResult, and sex from a single-choice dialog.
 * Each change sets a pending mNew* field and calls updataUser, which AES-encodes a full profile
 * JSON and posts it with action 0. The reply arrives in success or failed, keyed by that action
 * code. On action 0, success stores the returned profile in UserInfoManager and redraws the
 * labels.
 */
package com.miletra.citybaobase.loginandregister.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.codedecode.ObjectAESCodeWrapper;
import com.miletra.citybaobase.base.codedecode.ObjectCodeWrapperInterface;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.utils.ImageLoaderOptions;
import com.miletra.citybaobase.base.view.RoundImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/*个人主页*/
public class IndividualCenterActivity extends BaseActivity implements NetWorkInterface{

	private  static final String TAG = "RegisterThreeActivity";
	private TextView mNickNameTV;//昵称
	private TextView mSignatureTV;
	private TextView mLevelTV;
	private TextView mUserCodeTV;
	private TextView mSexTV;
	private TextView mTitleTV;
	private RelativeLayout mHeadLayout;
	private RelativeLayout mNickLayout;
	private RoundImageView mHeadView;
	private RelativeLayout mSexLayout;
	private RelativeLayout mSignLayout;
	private ImageButton mBackBtn;
	private RelativeLayout phone_number_layout;//手机
	
	/**
	 * Pending edits: null here, or -1 for sex, makes updataUser fall back to the stored value.
	 * They are never cleared after a request, so a later update resends an earlier edit.
	 */
	private String mNewNickNameS=null;
	private String mNewSignatureS=null;
	/**
	 * -1 marks no choice, but setDate seeds it with 0 or 1 from the stored sex.
	 */
	private int mNewSexS=-1;
	private String imagePath=null;
	/**
	 * Evaluated once per instance: a path under external storage named by the creation time in
	 * milliseconds.
	 */
	private File FILE_DIR=new File(Environment.getExternalStorageDirectory() + "/csb/" + System.currentTimeMillis());
	private int ACTIVITY_IMAGE_CAPTURE=0;
	private int ACTIVITY_GET_IMAGE=1;
	private TextView user_phone_number;
	private LinearLayout ll_popup;
	
	private View parentView;
	private PopupWindow pop;
	
	/**
	 * Shared display options for every avatar load on this screen.
	 */
	DisplayImageOptions options = ImageLoaderOptions.initiateDisplayImageOptions();
	/**
	 * Action 0 is the modify-user reply and action 1 the level reply. In both, errCode 0 means
	 * "data" holds an AES-encoded JSON object, which the wrapper decodes into a plain holder
	 * class. Any other errCode shows errMsg as a toast. A JSONException is only printed; the
	 * progress dialog is already hidden and the views stay unchanged.
	 */
	@Override
	public void success(String resault, int action) {
		hideProgressDialog();
		if (action == 0) {// 修改用户信息（呢称，签名，性别，地区，详细地址）
			try {
				JSONObject j = new JSONObject(resault);
				if (j.getInt("errCode") == 0) {
					Log.v(TAG,"解密前==》"+j.getString("data"));
					// This decode feeds only the log; the wrapper below decodes the same string
					// again into the object.
					Log.v(TAG,"解密后==》"+AES.decode(j.getString("data")));
					ObjectCodeWrapperInterface mocwi=new ObjectAESCodeWrapper();
					Individual mIndividual=(Individual) mocwi.DecodJsonStringToObject(j.getString("data"), Individual.class);

					// The server's copy replaces the stored profile, and saveDate persists it
					// before the labels are redrawn from that store.
					UserInfoManager.getUser(IndividualCenterActivity.this).setUserSex(mIndividual.userSex);
					UserInfoManager.getUser(IndividualCenterActivity.this).setNickName(mIndividual.nickName);
					UserInfoManager.getUser(IndividualCenterActivity.this).setUserSign(mIndividual.userSign);
					UserInfoManager.saveDate();
					
					// Sex is kept as a string: "0" shows male and any other value shows female.
					if (UserInfoManager.getUser(IndividualCenterActivity.this).getUserSex().equals("0")) {
						mSexTV.setText("男");
					}else {
						mSexTV.setText("女");
					}
					mNickNameTV.setText(UserInfoManager.getUser(IndividualCenterActivity.this).getNickName());
					mSignatureTV.setText(UserInfoManager.getUser(IndividualCenterActivity.this).getUserSign());
				} else {
					Toast.makeText(IndividualCenterActivity.this, j.getString("errMsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (action == 1) {// 用户等级
			try {
				JSONObject j = new JSONObject(resault);
				if (j.getInt("errCode") == 0) {
					Log.v(TAG,"解密前==》"+j.getString("data"));
					Log.v(TAG,"解密后==》"+AES.decode(j.getString("data")));
					ObjectCodeWrapperInterface mocwi=new ObjectAESCodeWrapper();
					LV mUserLevel=(LV) mocwi.DecodJsonStringToObject(j.getString("data"), LV.class);
					mLevelTV.setText(mUserLevel.levelName);
				} else {
					Toast.makeText(IndividualCenterActivity.this, j.getString("errMsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every failure, whatever the action, only closes the progress dialog and toasts the error
	 * text.
	 */
	@Override
	public void failed(String err, int action) {
		hideProgressDialog();
		Toast.makeText(IndividualCenterActivity.this, err, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Inflates the layout into parentView and binds every widget. setDate and control dereference
	 * these fields, so this must run first.
	 */
	@Override
	protected void findView() {
		parentView = getLayoutInflater().inflate(R.layout.individual_center, null);  
		setContentView(parentView); 
		mNickNameTV=(TextView) findViewById(R.id.user_nickname);
		mSignatureTV=(TextView) findViewById(R.id.user_signature);
		mLevelTV=(TextView) findViewById(R.id.user_level);
		mUserCodeTV=(TextView) findViewById(R.id.user_vcode);
		mSexTV=(TextView) findViewById(R.id.user_sex);
		mTitleTV=(TextView) findViewById(R.id.title);
		mHeadLayout=(RelativeLayout) findViewById(R.id.my_head);
		mNickLayout=(RelativeLayout) findViewById(R.id.nick_layout);
		mHeadView=(RoundImageView) findViewById(R.id.user_head);
		mSexLayout=(RelativeLayout) findViewById(R.id.sex_layout);
		mSignLayout=(RelativeLayout) findViewById(R.id.signature_layout);
		mBackBtn=(ImageButton) findViewById(R.id.back_btn);
		phone_number_layout=(RelativeLayout) findViewById(R.id.phone_number_layout);
		user_phone_number=(TextView) findViewById(R.id.user_phone_number);

	}

	/**
	 * A phone shorter than 11 characters counts as unbound; for example, an empty string shows the
	 * unbound text. control uses the same test to choose which phone screen to open. mNewSexS is
	 * seeded here so that a nickname or signature update resends the current sex.
	 */
	@Override
	protected void setDate() {
		String title=getIntent().getStringExtra("title");
		mTitleTV.setText(title);
		if(UserInfoManager.getUser(IndividualCenterActivity.this).getUserPhone().length()<11){
			user_phone_number.setText("未绑定");
		}else{
			user_phone_number.setText(UserInfoManager.getUser(IndividualCenterActivity.this).getUserPhone());
		}
		if (UserInfoManager.getUser(IndividualCenterActivity.this).getUserSex().equals("0")) {
			mSexTV.setText("男");
			mNewSexS=0;
		}else {
			mSexTV.setText("女");
			mNewSexS=1;
		}
		mNickNameTV.setText(UserInfoManager.getUser(IndividualCenterActivity.this).getNickName());
		mSignatureTV.setText(UserInfoManager.getUser(IndividualCenterActivity.this).getUserSign());
		mUserCodeTV.setText(UserInfoManager.getUser(IndividualCenterActivity.this).getUserAccount());
		// Loads the avatar asynchronously from the stored URL into the round image view.
		ImageLoader.getInstance().displayImage(UserInfoManager.getUser(IndividualCenterActivity.this).getHeadImg(), mHeadView, options);
	}
	/**
	 * The phone row opens the bind or the change screen by the 11-character test. The nickname and
	 * signature rows open editors with request codes 3 and 4, passing the current text under
	 * "sign". The head row and the head image both open the avatar screen with code 2.
	 */
	@Override
	protected void control() {
		phone_number_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UserInfoManager.getUser(IndividualCenterActivity.this).getUserPhone().length()<11){	
					Intent intent=new Intent(IndividualCenterActivity.this,BindPhoneNunberActivty.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(IndividualCenterActivity.this,ChangePhoneNumberActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mNickLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(IndividualCenterActivity.this,EditInformtionActivity.class);
				intent.putExtra("title","修改昵称");
				intent.putExtra("sign", mNickNameTV.getText().toString());
				startActivityForResult(intent,3);
				IndividualCenterActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		mSexLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Preselects the dialog item from the label, so index 0 is male and 1 is female.
				// These match the 0/1 values sent as userSex.
				int select=0;
				if (mSexTV.getText().toString().equals("男")) {
					select=0;
				}else {
					select=1;
				}
				new AlertDialog.Builder(IndividualCenterActivity.this).setTitle("性别").setSingleChoiceItems(new String[] {"男", "女"},select, 
						
						
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the tapped index. It is sent at once, and the dialog
								// closes after the request starts.
								mNewSexS=which;
								updataUser();
								dialog.dismiss();
							}
						})
                 .show();
			}
		});
		mSignLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(IndividualCenterActivity.this,Edit_Sign_InformtionActivity.class);
				intent.putExtra("title","修改个性签名");
				intent.putExtra("sign", mSignatureTV.getText().toString());
				startActivityForResult(intent,4);
				IndividualCenterActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		mHeadLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(IndividualCenterActivity.this,Modify_Image_Activity.class);
				intent.putExtra("title","头像");
				intent.putExtra("button", "修改");
				startActivityForResult(intent, 2);
			}
		});
		mHeadView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(IndividualCenterActivity.this,Modify_Image_Activity.class);
				intent.putExtra("title","头像");
				intent.putExtra("button", "修改");
				startActivityForResult(intent, 2);
			}
		});
		
	}
	/*修改用户信息*/
	private void updataUser(){
		// Always sends the full profile, taking pending edits where set and stored values
		// otherwise, with region and address blank. It posts with action 0, so the reply goes to
		// the first branch of success. The dialog shown here is hidden by success or failed.
		showProgressDialog();
		JSONObject json=new JSONObject();
		try {
			json.put("userToken",UserInfoManager.getUser(IndividualCenterActivity.this).getUserToken());
			if (mNewNickNameS!=null) {
				json.put("nickName",mNewNickNameS);
			}else {
				json.put("nickName",UserInfoManager.getUser(IndividualCenterActivity.this).getNickName());
			}
			if (mNewSexS!=-1) {
				json.put("userSex", mNewSexS);
			}else {
				json.put("userSex",1);
			}
			if (mNewSignatureS!=null) {
				json.put("userSign", mNewSignatureS);
			}else {
				json.put("userSign", UserInfoManager.getUser(IndividualCenterActivity.this).getUserSign());
			}
			json.put("userRegion","");
			json.put("userAddr", "");
			// The encoded string is the whole request body handed to HttpProxy.
			String resault=AES.encode(json.toString());
			Log.v(TAG,"请求加密后==>"+resault);
	    	new HttpProxy().makePost(IndividualCenterActivity.this,resault, "http://api.example:8060/core/user/modifyUser", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Results other than RESULT_OK are ignored. Code 2 only reloads the avatar from the stored
	 * URL. Codes 3 and 4 read the edited text from the "mydata" extra; when it is non-empty, they
	 * store it as a pending edit and send the update.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 2:
				Log.v(TAG,"设置头像的图片"+UserInfoManager.getUser(IndividualCenterActivity.this).getHeadImg());
				ImageLoader.getInstance().displayImage(UserInfoManager.getUser(IndividualCenterActivity.this).getHeadImg(), mHeadView, options);
				break;
			case 3:
				if (data!=null) {
					String name=data.getStringExtra("mydata");
					if (name!=null && !name.isEmpty()) {
						mNewNickNameS=name;
						updataUser();
					}
				}
				break;
			case 4:
				if (data!=null) {
					String signture=data.getStringExtra("mydata");
					if (signture!=null && !signture.isEmpty()) {
						mNewSignatureS=signture;
						updataUser();
					}
				}
				break;
			default:
				break;
			}
			
		}
	}
	/**
	 * Finishes with a rightward slide, the reverse of the push_left animation used when the
	 * editors open.
	 */
	public void back(View v) {
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	
}
