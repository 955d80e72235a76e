/*
 * Shows each updateContentBean's update text in a one-TextView row. The TextView is cached in a
 * ViewHolder tag so recycled rows skip findViewById.
 */
package com.miletra.citybaobase.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.setting.bean.updateContentBean;

import java.util.ArrayList;

/**
 * 版本更新内容适配器：每行显示一条更新说明
 */
public class AppInformationAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<updateContentBean> mList;

	public AppInformationAdapter(Context context, ArrayList<updateContentBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent. The holder goes into the tag so recycled rows can reuse
			// the looked-up TextView.
			convertView = View.inflate(mContext, R.layout.app_information_item, null);
			holder.mUpdateContentTV = (TextView) convertView.findViewById(R.id.mUpdateContentTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call so a recycled row shows this position's text.
		holder.mUpdateContentTV.setText(mList.get(position).getUpdateContent());
		return convertView;
	}

	private class ViewHolder {
		TextView mUpdateContentTV;
	}
}
