/*
 * Reads a smart card over NFC and shows its balance and up to ten transaction records. control()
 * builds a PendingIntent that points back at this activity and a filter for IsoDep or NfcA tags.
 * onResume() turns on foreground dispatch and onPause() turns it off, so tag intents reach
 * onNewIntent() only while this screen is in front. processIntent() connects through IsoDep and
 * runs one balance exchange and ten record exchanges. It decodes fixed byte offsets into
 * DealRecordBean items, then swaps the animated waiting panel for the result panel. The card
 * number comes from the launching intent, while the balance shown is the one read from the card
 * once that step succeeds.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.smartcardpass.adapter.DealRecordResultAdapter;
import com.miletra.citybaobase.smartcardpass.bean.DealRecordBean;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 
 * 交易记录查询
  */
public class DealRecordQueryActivity extends BaseActivity{
	
	/** 图片容器 */
	private ImageView mGifAnimationView;
	/** 查询界面容器 */
	private LinearLayout mQueryLL;
	/** 结果界面容器 */
	private LinearLayout mResultLL;
	/** 标题 */
	private TextView mTitleTV;
	/** 交易信息列表 */
	private ListView mListView;
	/** 界面填充数据列表 */
	private ArrayList<DealRecordBean> mList;
	/** 适配器 */
	private DealRecordResultAdapter mDealRecordAdapter;
	/** 日期 */
	private static int DEAL_DATE= 1;
    /** 时间 */
	private static int DEAL_TIME = 2;
	/** 市民卡号 */
	private TextView cardNo;
	/**余额*/
	private TextView cardBalance;
	/**
	 * Card number from the launching intent's "citizenCardNo" extra; the card read never sets it,
	 * so it shows "0" when the extra is absent.
	 */
	private String intentCardNo;
	/**
	 * Starts as the "balance" extra and is replaced by the balance decoded from the card once the
	 * balance reply holds at least 6 bytes.
	 */
	private String intentCardBalance;
	
	
	/**
	 * Tech lists for foreground dispatch: each inner array is one alternative, so a tag matches if
	 * it supports IsoDep or NfcA.
	 */
	private String[][] techLists;
	
	@Override
	protected void findView() {
		setContentView(R.layout.deal_record_query);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mGifAnimationView = (ImageView) findViewById(R.id.nfc_animationview);
		mQueryLL = (LinearLayout) findViewById(R.id.nfc_query_ll);
		mResultLL = (LinearLayout) findViewById(R.id.nfc_result_ll);
		mListView = (ListView) findViewById(R.id.dealRecordList);
		cardNo = (TextView) findViewById(R.id.citizenCardNo);
		cardBalance = (TextView) findViewById(R.id.balance);
		// Starts the waiting animation and shows the query panel; the result panel stays hidden
		// until processIntent has read the card.
		showGifAnimation();
		mResultLL.setVisibility(View.GONE);
		mQueryLL.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setDate() {
		mTitleTV.setText("");
		
		intentCardNo = getIntent().getStringExtra("citizenCardNo");
		intentCardBalance = getIntent().getStringExtra("balance");
		
		// processIntent calls isEmpty() on this list before anything else, and an empty list is
		// what allows a card read.
		mList = new ArrayList<DealRecordBean>();
	}

	@Override
	protected void control() {
		
		// With FLAG_ACTIVITY_SINGLE_TOP, a tag found while this activity is on top is delivered
		// through onNewIntent instead of starting another copy.
		Intent mIntent = new Intent(this, getClass());
		mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 设置不要重新创建 Activity，而使用原来的 Activity
		pendingIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
		IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

		try {
			techLists = new String[][] { new String[] { IsoDep.class.getName() },new String[] { NfcA.class.getName() }};
			// addDataType is the call that declares MalformedMimeTypeException; if it threw,
			// intentFiltersArray would stay null.
			filter.addDataType("*/*");
			intentFiltersArray = new IntentFilter[] { filter };
		} catch (IntentFilter.MalformedMimeTypeException e) {
			e.printStackTrace();
		}
		
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Only warns; with a null adapter, onResume, onPause and back skip every NFC call, so the
		// screen just keeps waiting.
		if(nfcAdapter == null){
			Toast.makeText(this, "设备不支持NFC！", Toast.LENGTH_SHORT).show();
		}else if(nfcAdapter!=null && !nfcAdapter.isEnabled()){
			Toast.makeText(this, "请在系统设置中先启用NFC功能！", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void back(View v){
		finish();
		if (nfcAdapter != null) {
			// Dispatch is also turned off in onPause, under the same null guard.
			nfcAdapter.disableForegroundDispatch(this);
		}
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/** 显示 gif 动画 */
	public void showGifAnimation(){
		// Casting getBackground() to AnimationDrawable requires the nfc_animation resource to be a
		// frame animation.
		mGifAnimationView.setBackgroundResource(R.drawable.nfc_animation);
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) mGifAnimationView.getBackground();
		mAnimationDrawable.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Also called directly from onResume when the activity was launched by a tech-discovered
		// intent.
		processIntent(intent);
	}
	
	
	private NfcAdapter nfcAdapter;
	private IntentFilter[] intentFiltersArray;
	PendingIntent pendingIntent;
	@Override
	protected void onResume() {
		super.onResume();
		if(nfcAdapter!= null){
		nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray,
				techLists);
		// A launching ACTION_TECH_DISCOVERED intent never passes through onNewIntent, so it is
		// handled here; later resumes repeat this, but processIntent ignores it once mList holds
		// records.
		String action = getIntent().getAction();
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			onNewIntent(getIntent());
		}
		}
	}

	private StringBuilder stringBuilder = new StringBuilder();
	private void processIntent(Intent intent) {
		// Reads only while no records are loaded, so a further tap after a read that stored
		// records changes nothing; a read that stored none allows another try.
		if(mList.isEmpty()){
			Tag tagFromIntent = intent
					.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			tagFromIntent.getId();
			tagFromIntent.getTechList();
			
			Log.v("aaa", " tagFromIntent.getId()=>"+tagFromIntent.getId());
			Log.v("aaa", " tagFromIntent.getTechList()=>"+tagFromIntent.getTechList());
			
			String action = intent.getAction();
			Log.v("aaa", "action=>"+action);
			
			IsoDep isodep = IsoDep.get(tagFromIntent);
			Log.v("aaa", ""+isodep);
			// 打开通道
			
			try {
				isodep.connect();
			} catch (Exception e) {
				Log.v("aaa", ""+e.getMessage());
				Toast.makeText(DealRecordQueryActivity.this, "", Toast.LENGTH_SHORT).show();
			}
			if (isodep == null) {
				return;
			} else {
			
				byte[] b = new byte[0];
				try {
					// The reply to this first exchange is only logged; an IOException is printed
					// and the read goes on.
					b = isodep.transceive(b);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.d("aaa", ""+HexToString(b, 0, b.length));
	
				
				byte[] header1 = {

						};
				
				// Balance exchange: an IOException or a reply under 6 bytes ends the method with
				// the query panel still showing.
				try {
					header1 = isodep.transceive(header1);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				if (header1.length < 6) {
					return;
				}
				DecimalFormat df = new DecimalFormat("######0.00");
				// The first 4 reply bytes are a big-endian amount in hundredths; e.g. 00 00 27 10
				// gives 10000, formatted as "100.00".
				int balancetemp = byteToInt(header1, 0, 4);
				Log.d("aaa", ""+df.format(balancetemp/ 100.00)+"");
				intentCardBalance = df.format(balancetemp/ 100.00)+"";
				stringBuilder.append(""+df.format(balancetemp/ 100.00)+"");
				
				// Requests ten records one at a time; a record whose exchange fails or whose reply
				// is under 25 bytes is skipped, so the list ends with 0 to 10 items.
				for (int i = 1; i <= 10; i++) {
					Log.d("aaa", i+"");
					DealRecordBean dealInfo = new DealRecordBean();
					byte[] history1 = {
							};
					byte[] history1Rsp;
					try {
						history1Rsp = isodep.transceive(history1);
					} catch (IOException e1) {
						e1.printStackTrace();
						continue;
					}
					if (history1Rsp.length < 25) {
						continue;
					}
					Log.d("aaa", ""+HexToString(history1Rsp, 0, history1.length));
					Log.d("aaa", ""+HexToString(history1Rsp, 0, 2));
					
					Log.d("aaa", ""+HexToString(history1Rsp, 2, 3));
					// Bytes 5–8 hold the amount in hundredths, decoded like the balance; e.g. 00
					// 00 01 F4 is 500, shown as "5.00".
					int consumption = byteToInt(history1Rsp, 5, 4);
					Log.d("aaa", ""+df.format(consumption/ 100.00)+"");
					Log.d("aaa", ""+HexToString(history1Rsp, 9, 1));
					Log.d("aaa", ""+HexToString(history1Rsp, 10, 6));
					Log.d("aaa", ""+HexToString(history1Rsp, 16, 4));
					Log.d("aaa", ""+HexToString(history1Rsp, 20, 3));
					Log.d("aaa", ""+HexToString(history1Rsp, 23, 2));
					
					// Bytes 16–19 form the date and bytes 20–22 the time; only these and the
					// amount are stored, the other fields are just logged.
					dealInfo.setCardDate(HexToStringFormat(history1Rsp, 16, 4, DEAL_DATE));
					dealInfo.setDealTime(HexToStringFormat(history1Rsp, 20, 3, DEAL_TIME));
					dealInfo.setDealCount(df.format(consumption/ 100.00)+"");
					mList.add(dealInfo);
				}
				
				
				// The result panel replaces the query panel even when every record was skipped and
				// the list is empty.
				mDealRecordAdapter = new DealRecordResultAdapter(this, mList);
				mListView.setAdapter(mDealRecordAdapter);
				mResultLL.setVisibility(View.VISIBLE);
				mQueryLL.setVisibility(View.GONE);
				mTitleTV.setText("");
				
				if(intentCardNo == null){
					cardNo.setText(0+"");
				}else{
					cardNo.setText(intentCardNo);
				}
				if(intentCardBalance == null){
					cardBalance.setText(0+"");
				}else{
					cardBalance.setText(intentCardBalance);
				}
				try {
					// Closes the ISO-DEP connection after all reads; an error on close is only
					// printed.
					isodep.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// 将byte数组转换成日期/时间格式的字符串
		public String HexToStringFormat(byte[] bytes, int start, int len, int type) {
			String ret = "";
			int end = start + len;
			for (int i = start; i < end; i++) {
				ret += String.format("", bytes[i]);

				// The check against absolute index 17 assumes start is 16: for bytes 16–19 a "-"
				// follows bytes 17 and 18, giving b16 b17 - b18 - b19.
				if (type == DEAL_DATE) {
					if (i == 17) {
						ret += "-";
					} else if ((i > 17) && (i < end - 1)) {
						ret += "-";
					}
				} else if (type == DEAL_TIME) {
					// A ":" follows every byte but the last, so bytes 20–22 become three parts
					// joined by two colons.
					if (i < end - 1) {
						ret += ":";
					}
				}
			}
			return ret;
		}

		// byte型数据转换为string型
		private String HexToString(byte[] Bytes, int start, int len) {
			String ret = "";

			int end = start + len;
			for (int i = start; i < end; i++) {
				// Joins the per-byte formatted text of bytes[start] through bytes[start+len-1]
				// with no separator; a range past the array end throws
				// ArrayIndexOutOfBoundsException.
				ret += String.format("", Bytes[i]);
			}

			return ret;
		}
	
		// byte型数据转换为int型
		private int byteToInt(byte[] Bytes, int start, int len) {
			int ret = 0;
			int end = start + len;
			for (int i = start; i < end; i++) {
				ret <<= 8;
				// Builds the value big-endian, and masking with 0xff makes each byte add as 0–255;
				// four bytes fill the whole int, so a set top bit of the first byte makes it
				// negative.
				ret |= Bytes[i] & 0x0ff;
			}
			if (ret > 100000 || ret < -100000) {
				// Subtracting Integer.MIN_VALUE flips the sign bit with wraparound: e.g.
				// 0x80000064, which is -2147483548, becomes 100.
				ret = ret - Integer.MIN_VALUE;
			}
			return ret;
		}

	@Override
	protected void onPause() {
		
		super.onPause();
		if (nfcAdapter != null) {
			// Foreground dispatch has to be turned off before the activity leaves the foreground;
			// onResume turns it back on.
			nfcAdapter.disableForegroundDispatch(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		nfcAdapter = null;
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
