/*
 * Shows a grid of service windows and lets the user call one after confirming in a dialog.
 * findView pairs mNameList and mPhoneList by index into maps in listItems, setDate binds them to
 * DepartmentPhoneAdapter, and getYellowPageData posts a request under api code 0. success only
 * decodes and logs that reply's data, so the grid always shows the built-in arrays. The adapter
 * writes the screen size into the activity's width and height fields, and each row's click builds
 * a confirm dialog that starts the call.
 */
package com.miletra.citybaobase.govermentaffairs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentPhoneListActivity extends BaseActivity implements
		NetWorkInterface {
	private String TAG="DepartmentPhoneListActivity";
	private GridView mDepartmentPhoneGV;
	private DepartmentPhoneAdapter mDepPhoneAdapter;
	private TextView mTitleTV;
	/**
	 * Screen size in pixels, written by the adapter's getView and read when a row's dialog is
	 * sized.
	 */
	int width, height;
	/**
	 * Names and phone numbers are matched by index, so both arrays must keep the same length and
	 * order; the loop below runs over mNameList.length.
	 */
	private String[] mNameList = new String[] { "公安消防窗口", "公安综合窗口", "流动人口窗口",
			"公安户籍窗口", "人防窗口", "林业窗口", "工信窗口", "环保窗口", "发展和改革窗口", "住建窗口", "规划窗口",
			"国土窗口", "工商窗口", "司法公证窗口", "质监窗口", "计生窗口", "老龄委窗口", "城管窗口", "文体广电窗口",
			"畜牧窗口", "房地产交易窗口", "保险公司窗口", "公交公司窗口", "水务公司窗口", "咨询窗口","监督投诉" };
	private String[] mPhoneList = new String[] { "0872－0000001", "0872－0000002",
			"0872－0000003", "0872－0000004", "0872－0000005", "0872－0000006",
			"0872－0000007", "0872－0000008", "0872－0000009", "0872－0000010",
			"0872－0000011", "0872－0000012", "0872－0000013", "0872－0000014",
			"0872－0000015", "0872－0000016", "0872－0000017", "0872－0000018",
			"0872－0000019", "0872－0000020", "0872－0000021", "0872－0000022",
			"0872－0000023", "0872－0000024", "0872－0000025","0872－0000026" };

	/**
	 * Each entry holds a tittle and a phoneNo string; the adapter reads exactly these two keys.
	 */
	List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	@Override
	protected void findView() {
		setContentView(R.layout.departmentphone_layout);
		mDepartmentPhoneGV = (GridView) findViewById(R.id.mDepartmentPhoneGV);
		mTitleTV=(TextView)findViewById(R.id.title);
		mTitleTV.setText("黄页");
		Log.v(TAG, "mNameList.length=>"+mNameList.length);
		Log.v(TAG, "mNameList=>"+mNameList.length);
		Log.v(TAG, "mPhoneList=>"+mPhoneList.length);
		for (int i = 0; i < mNameList.length; i++) {
			Log.v(TAG, "i=>"+i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("tittle", mNameList[i]);
			listItem.put("phoneNo", mPhoneList[i]);
			listItems.add(listItem);
		}
		// The request goes out after listItems is filled, and its reply never changes the list.
		getYellowPageData();// 获取黄页数据

	}

	@Override
	protected void setDate() {
		// The adapter gets the same listItems instance built in findView, which has to run first.
		mDepartmentPhoneGV.setAdapter(new DepartmentPhoneAdapter(this,
				listItems));

	}

	@Override
	protected void control() {

	}

	public void getYellowPageData() {
		JSONObject json = new JSONObject();
		try {
			json.put("regionCode", "532901");
			Log.v(TAG,"加密前==>"+json.toString());
			// The request body is the JSON text passed through AES.encode.
			String ss=AES.encode(json.toString());
			Log.v(TAG,"加密后==>"+ss);
			new HttpProxy().makePost(DepartmentPhoneListActivity.this,ss,
					"http://api.portal.example:8062/web/gov/getYellowPage", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void success(String result, int api) {
		if (api == 0) {
			Log.v(TAG, "原始数据====="+result);
			try {
				JSONObject result1 = new JSONObject(result);
				int errCode = result1.getInt("errCode");
				// A non-zero errCode or a JSON error leaves the screen unchanged.
				if (errCode == 0) {
					Log.v(TAG, "解密前======"+result1.getString("data"));
					String s=AES.decode(result1.getString("data"));
					Log.v(TAG, "解密后====="+s);
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Failures have no effect, since the grid does not depend on the reply.
	 */
	@Override
	public void failed(String result, int api) {

	}

	/**
	 * An inner class, so getView can write the activity's width and height and call getResources.
	 */
	class DepartmentPhoneAdapter extends BaseAdapter {
		private List<Map<String, Object>> listItems;
		private Context mContext;

		public DepartmentPhoneAdapter(Context c,
				List<Map<String, Object>> listItems) {
			this.listItems = listItems;
			mContext = c;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return listItems == null ? 0 : listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated and looked up only when no recycled convertView exists; otherwise
			// the ViewHolder stored in its tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.department_phone_item, null);
				holder.mDepPhoneTitleTV = (TextView) convertView
						.findViewById(R.id.mDepPhoneTitleTV);
				
				holder.mDepartmentPhoneRL = (RelativeLayout) convertView
						.findViewById(R.id.mDepartmentPhoneRL);
				// 为view设置标签
				convertView.setTag(holder);
			} else {
				// 取出holder
				holder = (ViewHolder) convertView.getTag();
			}

			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			// The screen size is read again on every bind and stored in the activity's fields for
			// the dialog.
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();

			// Declared final so the click listeners below keep this row's entry even after the
			// view is recycled for another row.
			final Map<String, Object> listItem = listItems
					.get(position);
			holder.mDepPhoneTitleTV.setText((String) listItem
					.get("tittle"));
			
			// Shades positions in pairs: 0 and 1 get the background colour, 2 and 3 do not, 4 and
			// 5 do, and so on.
			if ((position / 2) % 2 == 0) {
				holder.mDepartmentPhoneRL.setBackgroundColor(getResources().getColor(R.color.back_ground_color));
				}
			// A new listener is set on every bind, replacing the one left from the view's previous
			// row.
			holder.mDepartmentPhoneRL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater
							.from(mContext).inflate(R.layout.dilog_for_tel,
									null);
					TextView dilog_text = (TextView) mRelativeLayout
							.findViewById(R.id.dialog_text);
					TextView phone_text = (TextView) mRelativeLayout
							.findViewById(R.id.phone_text);
					dilog_text.setText("拨打"
							+ String.valueOf(listItem
									.get("tittle")) + "电话");
					phone_text
							.setText("" + listItem.get("phoneNo"));
					// A fresh dialog is built from the dilog_for_tel layout on each tap.
					final Dialog mDialog = new Dialog(mContext);
					mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mDialog.setContentView(mRelativeLayout);
					Window dialogWindow = mDialog.getWindow();
					WindowManager.LayoutParams lp = dialogWindow
							.getAttributes();
					lp.width = width - 240; // 宽度
					lp.height = height / 4; // 高度
					lp.alpha = 1.0f; // 透明度
					// Width and height end up as WRAP_CONTENT, so the dialog takes the size of its
					// layout.
					lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
					dialogWindow.setAttributes(lp);

					mDialog.show();

					// The buttons are looked up in the inflated layout, which is the dialog's
					// content, so wiring them after show still reaches the shown views.
					TextView btnCancel = (TextView) mRelativeLayout
							.findViewById(R.id.dialog_cancel);
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();

						}
					});
					TextView btnOK = (TextView) mRelativeLayout
							.findViewById(R.id.dialog_ok);
					btnOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// android.intent.action.CALL places the call directly instead of
							// opening the dialer, and Android requires the CALL_PHONE permission
							// for it.
							intent.setAction("android.intent.action.CALL");
							intent.setData(Uri.parse("tel:"
									+ listItem.get("phoneNo")));
							mContext.startActivity(intent);
							mDialog.dismiss();
						}
					});
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView mDepPhoneTitleTV;
			RelativeLayout mDepartmentPhoneRL;
		}
	}

	public void back(View v) {
		finish();
		// Calling overridePendingTransition right after finish sets the animation for this exit.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
