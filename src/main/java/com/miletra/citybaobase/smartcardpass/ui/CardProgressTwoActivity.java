/*
 * Shows the card-application progress for the ID number passed in as "mIdNumber". The request is
 * sent from findView as soon as the views are bound, and the retry button sends it again. The
 * screen switches among three panels: loading spinner, data and error, and visibleData leaves only
 * the data panel showing. A successful reply is AES-decoded. Its currCode then decides how many of
 * the four progress rows appear and which row gets the highlighted icon and red text.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardProgressTwoActivity extends BaseActivity implements NetWorkInterface {
    private TextView mTitleTV;
    private ImageView mCircle1IV,mCircle2IV;
    private RelativeLayout progress1,progress2,progress3,progress4;
    private ImageView image_view1,image_view2,image_view3, image_view4,image_view5,image_view6,image_view7,image_view8;
    private TextView tx_view1, tx_view2, tx_view3, tx_view4;
    private Animation animation1;
    private Animation animation2;
    private RelativeLayout mLoadRL;
    private RelativeLayout mErrorRL;
    private RelativeLayout mDataRL, mDynamicRL;
    private RelativeLayout unRL;
    private Button mTryAgainB;	
    private TextView mDynamicTV, unText;
    private LinearLayout jin_du;
    private static final String TAG = "CardProgressTwoActivity";
	@Override
	protected void findView() {
		setContentView(R.layout.card_progress_layout2);
		image_view1 = (ImageView) findViewById(R.id.image_view1);
	    image_view2 = (ImageView) findViewById(R.id.image_view2);
	    image_view3 = (ImageView) findViewById(R.id.image_view3);
	    image_view4 = (ImageView) findViewById(R.id.image_view4);
	    image_view5 = (ImageView) findViewById(R.id.image_view5);
	    image_view6 = (ImageView) findViewById(R.id.image_view6);
	    image_view7 = (ImageView) findViewById(R.id.image_view7);
	    image_view8 = (ImageView) findViewById(R.id.image_view8);
		progress1 = (RelativeLayout) findViewById(R.id.progress1);
		progress2 = (RelativeLayout) findViewById(R.id.progress2);
		progress3 = (RelativeLayout) findViewById(R.id.progress3);
		progress4 = (RelativeLayout) findViewById(R.id.progress4);
		tx_view1 = (TextView) findViewById(R.id.tx_view1);
	    tx_view2 = (TextView) findViewById(R.id.tx_view2);
	    tx_view3 = (TextView) findViewById(R.id.tx_view3);
	    tx_view4 = (TextView) findViewById(R.id.tx_view4);	    
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mLoadRL = (RelativeLayout) findViewById(R.id.mLoadRL);
		mErrorRL = (RelativeLayout) findViewById(R.id.mErrorRL);
		mDataRL = (RelativeLayout) findViewById(R.id.data_Rl);
		mDynamicRL = (RelativeLayout) findViewById(R.id.dynamic_data);
		mDynamicTV = (TextView) findViewById(R.id.dynamic_cc);
		unText = (TextView) findViewById(R.id.unText);
		unRL = (RelativeLayout) findViewById(R.id.unRL);
		jin_du = (LinearLayout) findViewById(R.id.jin_du);
		// The request is sent here, right after the views used by success and failed are bound.
		getCitizenCardProgress();
	}

	@Override
	protected void setDate() {
		mTitleTV.setText("办卡进度");
		mCircle1IV = (ImageView) findViewById(R.id.mCircle1IV);
        mCircle2IV = (ImageView) findViewById(R.id.mCircle2IV);
        animation1 = AnimationUtils.loadAnimation(this,
                R.anim.html_load_rotate1);
        animation2 = AnimationUtils.loadAnimation(this,
                R.anim.html_load_rotate2);
        mCircle1IV.startAnimation(animation1);
        mCircle2IV.startAnimation(animation2);
        // Starting state: only the loading panel with the two spinning circles is visible.
        mDataRL.setVisibility(View.INVISIBLE);
        mErrorRL.setVisibility(View.INVISIBLE);
        mLoadRL.setVisibility(View.VISIBLE);
	}

	@Override
	protected void control() {
		mTryAgainB = (Button) findViewById(R.id.mTryAgainB);
		mTryAgainB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retrying reuses the ID from the launching intent, so the same number is queried
				// again.
				getCitizenCardProgress();
			}

		});
	}
	
	private void getCitizenCardProgress() {
		JSONObject json=new JSONObject();
		try {
	        // The value comes from the "mIdNumber" extra set by CardProgressActivity, with spaces
	        // already removed.
	        json.put("idCardNo", getIntent().getStringExtra("mIdNumber"));	        
	        Log.v(TAG, "mIdNumber======" + getIntent().getStringExtra("mIdNumber"));
	        Log.v("SmartCardPassActivity", "加密前======" + json.toString());
	        String content = AES.encode(json.toString ());
	        Log.v("SmartCardPassActivity", "加密后======" + content);
	        HttpProxy mHttpProxy = new HttpProxy();
			// Request id 0 matches the method == 0 check in success.
			mHttpProxy.makePost(CardProgressTwoActivity.this, content,
					"http://api.cardservice.example:8062/web/citizenCard/getCitizenCardProgress", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void success(String data, int method) {
		if (method == 0) {
           Log.v(TAG, "1原始数据==》" + data);       
			try {
				JSONObject j=new JSONObject(data);
				// errCode 0 means "data" holds AES-encoded JSON with a string currCode and a
				// "progress" array.
				if (j.getInt("errCode")==0) {
					Log.v(TAG, "解密前==》"+j.getString("data"));
					String data2 = AES.decode(j.getString("data"));
					Log.v(TAG, "解密后======》"+data2);
					JSONObject progressInfo = new JSONObject(data2);
					String currCode = progressInfo.getString("currCode");
					Log.v(TAG, "currCode======" + currCode);
					JSONArray mProgress = progressInfo.getJSONArray("progress");
					// Only the first entry of the progress array is read.
					JSONObject json = (JSONObject) mProgress.opt(0);
					String progressName = json.getString("progressName");

					// Codes below 5 light rows up to the current step. For example, "3" shows rows
					// 1 to 3, swaps image_view5 for image_view6 and colours tx_view3 red. Code "4"
					// shows all four rows without changing icons. A numeric code below 5 other
					// than 1 to 4 shows no rows but still reveals the data panel. The branches use
					// string equality, so "03" takes this branch and matches none of them.
					if (Integer.valueOf(currCode) < 5) {
						if (currCode.equals("1")) {
							progress1.setVisibility(View.VISIBLE);
							image_view2.setVisibility(View.VISIBLE);
							image_view1.setVisibility(View.GONE);
							tx_view1.setTextColor(getResources().getColor(R.color.text_red_color));
						} else if (currCode.equals("2")) {
							progress1.setVisibility(View.VISIBLE);
							progress2.setVisibility(View.VISIBLE);
							image_view4.setVisibility(View.VISIBLE);
							image_view3.setVisibility(View.GONE);
							tx_view2.setTextColor(getResources().getColor(R.color.text_red_color));
						} else if (currCode.equals("3")) {
							progress1.setVisibility(View.VISIBLE);
							progress2.setVisibility(View.VISIBLE);
							progress3.setVisibility(View.VISIBLE);
							image_view5.setVisibility(View.GONE);
							image_view6.setVisibility(View.VISIBLE);
							tx_view3.setTextColor(getResources().getColor(R.color.text_red_color));
						} else if (currCode.equals("4")) {
							progress1.setVisibility(View.VISIBLE);
							progress2.setVisibility(View.VISIBLE);
							progress3.setVisibility(View.VISIBLE);
							progress4.setVisibility(View.VISIBLE);
						}
						visibleData();
					} else {
						progress1.setVisibility(View.VISIBLE);
						progress2.setVisibility(View.VISIBLE);
						progress3.setVisibility(View.VISIBLE);
						progress4.setVisibility(View.VISIBLE);
						visibleData();
					}
				} else if (j.getInt("errCode") == 40103) {
					unRL.setVisibility(View.VISIBLE);
					jin_du.setVisibility(View.GONE);
					visibleData();
				}else {
					Toast.makeText(CardProgressTwoActivity.this, "获取进度失败", Toast.LENGTH_SHORT).show();;
					mDataRL.setVisibility(View.INVISIBLE);
					mErrorRL.setVisibility(View.VISIBLE);
	                mLoadRL.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}         
		}
	}

	/**
	 * Leaves exactly one of the three panels visible: data.
	 */
	private void visibleData() {
		mDataRL.setVisibility(View.VISIBLE);
        mLoadRL.setVisibility(View.INVISIBLE);
        mErrorRL.setVisibility(View.INVISIBLE);
	}
	/**
	 * A transport failure shows the same error panel as a non-zero errCode, but without a toast.
	 */
	@Override
	public void failed(String data, int method) {
		mDataRL.setVisibility(View.INVISIBLE);
        mErrorRL.setVisibility(View.VISIBLE);
        mLoadRL.setVisibility(View.INVISIBLE);
	}

}
