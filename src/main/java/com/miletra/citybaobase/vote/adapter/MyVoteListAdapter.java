/*
 * Adapts a list of MyVoreListBean records to ListView rows built from the vote_myitem layout,
 * showing each record's title, time range, view count and sum. The adapter keeps the caller's list
 * object rather than a copy, so the caller changes that list and then calls notifyDataSetChanged
 * to redraw. getView reuses row views through a ViewHolder stored in each row's tag.
 */
package com.miletra.citybaobase.vote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miletra.greendao.MyVoreListBean;

import java.util.List;

public class MyVoteListAdapter extends BaseAdapter{
	/**
	 * This is the caller's own list, and getCount and getView read it on every call, so its
	 * current size sets the row count.
	 */
	private List<MyVoreListBean> mVoteBeanList;
	
	private ImageLoader imageLoader;
	private Context context;
	
	public MyVoteListAdapter(Context context,List<MyVoreListBean> mVoteBeanList){
		this.context = context;
		this.mVoteBeanList = mVoteBeanList;
	}
	@Override
	public int getCount() {
		return mVoteBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mVoteBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever rows before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// A null convertView means no recycled row is available. In that case a row is inflated
		// and its child views are cached in a holder set as the tag, so recycled rows skip
		// findViewById.
		if(convertView == null){
			
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.vote_myitem, null);
			holder.mTitleTV = (TextView)convertView.findViewById(R.id.mTitleTV);
			holder.mTimeTV = (TextView)convertView.findViewById(R.id.mTimeTV);
			holder.mWatchedTV = (TextView)convertView.findViewById(R.id.mWatchedTV);
			holder.mInvolvedTV = (TextView)convertView.findViewById(R.id.mInvolvedTV);
			holder.mInvoledIV = (ImageView)convertView.findViewById(R.id.mInvoledIV);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Every field is set on each call, recycled rows included, so no text from an earlier
		// position remains.
		holder.mTitleTV.setText(mVoteBeanList.get(position).getTitle());
		holder.mTimeTV.setText("起止时间："+mVoteBeanList.get(position).getStart_time()+mVoteBeanList.get(position).getEnd_time());
		holder.mWatchedTV.setText(mVoteBeanList.get(position).getView_num());
		holder.mInvolvedTV.setText(mVoteBeanList.get(position).getSum());
		
		return convertView;
	}
	private class ViewHolder{
		TextView mTitleTV;
		TextView mTimeTV;
		TextView mWatchedTV;
		TextView mInvolvedTV;
		ImageView mInvoledIV;
	}
}
