/*
 * Adapts a list of VoreListBean records to rows built from vote_item, showing title, time range,
 * view count and sum, plus two icons whose visibility follows the record's is_voted code. Row
 * views are recycled through a ViewHolder kept in the view tag. The list is the caller's own
 * object and is read on each getCount and getView, so the caller refreshes the rows with
 * notifyDataSetChanged after changing it.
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
import com.miletra.greendao.VoreListBean;

import java.util.List;

public class VoteListAdapter extends BaseAdapter{
	private List<VoreListBean> mVoteBeanList;
	
	private ImageLoader imageLoader;
	private Context context;
	
	public VoteListAdapter(Context context,List<VoreListBean> mVoteBeanList){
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
		// The id is the position, so it is not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// Only a fresh row pays for inflation and the findViewById lookups; recycled rows take
		// their holder from the tag.
		if(convertView == null){
			
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.vote_item, null);
			holder.mTitleTV = (TextView)convertView.findViewById(R.id.mTitleTV);
			holder.mTimeTV = (TextView)convertView.findViewById(R.id.mTimeTV);
			holder.mWatchedTV = (TextView)convertView.findViewById(R.id.mWatchedTV);
			holder.mInvolvedTV = (TextView)convertView.findViewById(R.id.mInvolvedTV);
			holder.mInvoledIV = (ImageView)convertView.findViewById(R.id.mInvoledIV);
			// The vote_over image is the one view this row has beyond the rows of the my-vote
			// adapter.
			holder.mVoteImage = (ImageView)convertView.findViewById(R.id.vote_over);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.mTitleTV.setText(mVoteBeanList.get(position).getTitle());
		holder.mTimeTV.setText("起止时间："+mVoteBeanList.get(position).getStart_time()+mVoteBeanList.get(position).getEnd_time());
		holder.mWatchedTV.setText(mVoteBeanList.get(position).getView_num());
		holder.mInvolvedTV.setText(mVoteBeanList.get(position).getSum());
		
		// mInvoledIV shows for is_voted "0" or "2". Both branches set visibility explicitly,
		// because a recycled row would otherwise keep the previous row's icon state. getIs_voted
		// must return a non-null value here, or equals throws.
		if (mVoteBeanList.get(position).getIs_voted().equals("0") || mVoteBeanList.get(position).getIs_voted().equals("2")) {
			holder.mInvoledIV.setVisibility(View.VISIBLE);
		}else {
			holder.mInvoledIV.setVisibility(View.GONE);
		}
		
		// vote_over shows for "2" or "3". Worked through both checks: "2" shows both icons, "0"
		// shows only mInvoledIV, "3" shows only vote_over, and any other code such as "1" hides
		// both.
		if (mVoteBeanList.get(position).getIs_voted().equals("2") || mVoteBeanList.get(position).getIs_voted().equals("3")) {
			holder.mVoteImage.setVisibility(View.VISIBLE);
		}else {
			holder.mVoteImage.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	private class ViewHolder{
		TextView mTitleTV;
		TextView mTimeTV;
		TextView mWatchedTV;
		TextView mInvolvedTV;
		ImageView mInvoledIV;
		ImageView mVoteImage;
	}
}
