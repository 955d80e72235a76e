// Stand-in for the Baidu map SDK sample's LocationActivity: shows the address of the stand-in device's fix and returns it under "location" when its button is tapped.
package com.baidumapsdk.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Started for a result with the String extra "tittle" (the heading). The button stays disabled
 * until the first fix with an address arrives; tapping it returns RESULT_OK with the String extra
 * "location". Back returns RESULT_CANCELED.
 */
public class LocationActivity extends Activity {
	private LocationClient locationClient;
	private final BDLocationListener listener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			String address = location.getAddrStr() != null ? location.getAddrStr() : location.getCity();
			if (address != null) {
				addressTV.setText(address);
				chosen = address;
				useB.setEnabled(true);
				locationClient.stop();
			}
		}
	};
	private TextView addressTV;
	private Button useB;
	private String chosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		TextView titleTV = new TextView(this);
		String title = getIntent().getStringExtra("tittle");
		titleTV.setText(title != null ? title : "所在位置");
		titleTV.setTextSize(20);
		root.addView(titleTV);

		addressTV = new TextView(this);
		addressTV.setText("正在定位，请稍等......");
		addressTV.setPadding(0, pad, 0, pad);
		root.addView(addressTV);

		useB = new Button(this);
		useB.setText("使用此位置");
		useB.setEnabled(false);
		useB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("location", chosen);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(useB);
		setContentView(root);

		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationClient.unRegisterLocationListener(listener);
		locationClient.stop();
	}
}
