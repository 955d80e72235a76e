/*
 * Binds citizen-card loss records to rows showing the card number, ID card number and loss time,
 * each after a fixed Chinese label. Row views are found once and cached in a ViewHolder tag, and
 * recycled rows have all three fields rebound.
 */
package com.miletra.citybaobase.smartcardpass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.smartcardpass.bean.lossrecordbean;

import java.util.ArrayList;

/**
 * 市民卡挂失记录适配器
 */
public class LossRecordAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<lossrecordbean> mRecord;

	public LossRecordAdapter(Context context,ArrayList<lossrecordbean> record){
		mContext = context;
		mRecord = record;
	}
	@Override
	public int getCount() {
		// A null list shows no rows.
		return mRecord == null ? 0:mRecord.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecord.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// The holder goes into the tag so the else branch can recover the three TextViews.
			convertView = View.inflate(mContext, R.layout.loss_record_item,  null);
			holder.mCardNoTV = (TextView) convertView.findViewById(R.id.mCardNoTV);
			holder.mIdCardTV = (TextView) convertView.findViewById(R.id.mIdCardTV);
			holder.mTimeTV = (TextView) convertView.findViewById(R.id.mTimeTV);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		lossrecordbean recordBean = mRecord.get(position);
		// String concatenation turns a null field into the text "null" after the label instead of
		// throwing.
		holder.mCardNoTV.setText("卡号：" + recordBean.getCitizenCardNo());
		holder.mIdCardTV.setText("身份证号：" + recordBean.getIdCardNo());
		holder.mTimeTV.setText("挂失时间：" + recordBean.getCreateTime());
		return convertView;
	}

	private class ViewHolder{
		TextView mCardNoTV;
		TextView mIdCardTV;
		TextView mTimeTV;
	}
}
