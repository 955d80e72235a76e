/*
 * Binds a list of transaction records to list rows, one record per row. getCount reports the list
 * size. getView inflates the row layout once, keeps its three text views in a ViewHolder stored as
 * the view tag, and fills them from the record at that position. Amounts containing a plus sign
 * are drawn in red, and all others in a fixed hex color.
 */
package com.miletra.citybaobase.smartcardpass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.smartcardpass.bean.DealRecordBean;

import java.util.ArrayList;

public class DealRecordResultAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<DealRecordBean> mRecord ;;
	
	public DealRecordResultAdapter(Context context,ArrayList<DealRecordBean> record){
		mContext = context;
		mRecord = record;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position while no data is
		// set.
		return mRecord == null ? 0:mRecord.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows already carry their holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.deal_record_result_item,  null);
			holder.dealCount = (TextView) convertView.findViewById(R.id.dealCount);
			holder.dealTime = (TextView) convertView.findViewById(R.id.dealTime);
			holder.dealDate = (TextView) convertView.findViewById(R.id.dealDate);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		DealRecordBean recordBean = mRecord.get(position);
		holder.dealDate.setText(recordBean.getCardDate());
		holder.dealTime.setText(recordBean.getDealTime());
		holder.dealCount.setText(recordBean.getDealCount());
		// The color is set in both branches because a recycled row may still carry the previous
		// row's color; for example "+20.00" turns red and "-3.50" gets the hex color.
		if(recordBean.getDealCount().contains("+")){
			holder.dealCount.setTextColor(Color.RED);
		}else{
			holder.dealCount.setTextColor(Color.parseColor("#00828F"));
		}
		return convertView;
	}

	private class ViewHolder{
		TextView dealDate;
		TextView dealTime;
		TextView dealCount;
	}
}
