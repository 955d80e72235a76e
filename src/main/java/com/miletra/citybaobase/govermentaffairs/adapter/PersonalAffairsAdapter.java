/*
 * Fills one ListView row per personal topic with the text from getTopicName. It keeps the caller's
 * list itself, so changes to it show after notifyDataSetChanged. Every row reuses one layout
 * holding a single text view.
 */
package com.miletra.citybaobase.govermentaffairs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.govermentaffairs.bean.personalaffairsbean;

import java.util.ArrayList;

/**
 * 个人办事主题适配器：每行显示一个主题名称
 */
public class PersonalAffairsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<personalaffairsbean> mList;

    public PersonalAffairsAdapter(Context mContext, ArrayList<personalaffairsbean> list){
        context = mContext;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so ids are tied to places in the list and move when
        // items are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row view that comes back for reuse keeps its holder in its tag, so only fresh rows
        // inflate and look up the text view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.affairs_name_item, null);
            holder.mNameTV = (TextView) convertView.findViewById(R.id.mNameTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mNameTV.setText(mList.get(position).getTopicName());

        return convertView;
    }

    private class ViewHolder {
        TextView mNameTV;
    }

}
