/*
 * Supplies a list view with rows inflated from goverment_affairs_item, backed by at most four
 * GovermentAffairsBean entries picked once in the constructor. getCount and getItem read that
 * fixed list, so the row count never exceeds four. Row views are recycled, with their three text
 * views cached in a ViewHolder kept as the view's tag.
 */
package com.miletra.citybaobase.govermentaffairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.govermentaffairs.bean.GovermentAffairsBean;

import java.util.ArrayList;

public class ChiefNewsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<GovermentAffairsBean> mChiefNewsList;

    /**
     * When the given list has more than three entries, a new list of its first four is built, so
     * later changes to the caller's list are not seen. Otherwise the caller's list itself is kept
     * and shared. Example: seven entries keep indices 0 to 3, and getCount returns 4. A null list
     * throws NullPointerException at size().
     */
    public ChiefNewsAdapter(Context context , ArrayList<GovermentAffairsBean> chiefNewsList){
        mContext = context;
        mChiefNewsList = chiefNewsList;
        if (chiefNewsList.size()>3){
            // keep only the first four entries
            mChiefNewsList = new ArrayList<GovermentAffairsBean>();
            for (int i=0; i<=3;i++){
                mChiefNewsList.add(chiefNewsList.get(i));
            }
        }else{
            mChiefNewsList = chiefNewsList;
        }
    }


    @Override
    public int getCount() {
        return mChiefNewsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChiefNewsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout is inflated and its text views looked up only for a fresh row. A recycled row
        // gets the same holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.goverment_affairs_item, null);
            holder.mTileTV = (TextView) convertView.findViewById(R.id.mTileTV);
            holder.mTimeTV = (TextView) convertView.findViewById(R.id.mTimeTV);
            holder.mReadTV = (TextView) convertView.findViewById(R.id.mReadTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Holds the three text views of one row so that they are found once per inflated view.
     */
    private class ViewHolder {
        TextView mTileTV;
        TextView mTimeTV;
        TextView mReadTV;
    }

}
