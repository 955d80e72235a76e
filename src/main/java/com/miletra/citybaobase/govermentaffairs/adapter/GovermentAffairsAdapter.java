/*
 * Binds each GovermentAffairsBean in the given list to a goverment_affairs_item row showing its
 * title, creation time and view count. The list is held by reference, so getCount, getItem and
 * getView always read the caller's current contents. Row views are recycled, with their text views
 * cached in a ViewHolder stored as the view's tag.
 */
package com.miletra.citybaobase.govermentaffairs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.govermentaffairs.bean.GovermentAffairsBean;

import java.util.List;

public class GovermentAffairsAdapter extends BaseAdapter {

    private Context context;
    private List<GovermentAffairsBean> mGovermentAffairsBeanList;

    /**
     * The list is stored as given, not copied. A null list makes getCount throw.
     */
    public GovermentAffairsAdapter(Context mContext, List<GovermentAffairsBean> govermentAffairsBeanList){
        context = mContext;
        mGovermentAffairsBeanList = govermentAffairsBeanList;
    }

    @Override
    public int getCount() {
        return mGovermentAffairsBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGovermentAffairsBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflating and finding the views happens only for a fresh row. A recycled row already
        // carries its holder as a tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.goverment_affairs_item, null);
            holder.mTileTV = (TextView) convertView.findViewById(R.id.mTileTV);
            holder.mTimeTV = (TextView) convertView.findViewById(R.id.mTimeTV);
            holder.mReadTV = (TextView) convertView.findViewById(R.id.mReadTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text is set on every call, for fresh and recycled rows alike, so a reused row never
        // shows the previous item's values.
        holder.mTileTV.setText(mGovermentAffairsBeanList.get(position).getMain_title());
        holder.mTimeTV.setText(mGovermentAffairsBeanList.get(position).getCreate_time());
        // The view count is joined to the suffix 浏览, so a count of 12 shows as "12浏览".
        holder.mReadTV.setText(mGovermentAffairsBeanList.get(position).getView_num() + "浏览");

        return convertView;
    }

    private class ViewHolder {
        TextView mTileTV;
        TextView mTimeTV;
        TextView mReadTV;
    }

}
