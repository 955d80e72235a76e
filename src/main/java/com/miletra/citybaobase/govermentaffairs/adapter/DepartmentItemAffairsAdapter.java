/*
 * Fills one ListView row per affair with the text from getAffairName. It works on the caller's
 * list itself, so edits to that list appear after notifyDataSetChanged. Rows share one layout
 * holding a single text view.
 */
package com.miletra.citybaobase.govermentaffairs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.govermentaffairs.bean.itemaffairsbean;

import java.util.ArrayList;

/**
 * 部门办事列表适配器：每行显示一个办事事项名称
 */
public class DepartmentItemAffairsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<itemaffairsbean> mList;

    public DepartmentItemAffairsAdapter(Context mContext, ArrayList<itemaffairsbean> list){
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
        // The position serves as the id, so ids follow rows, not items, and shift when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row inflates the layout; a reused row brings its holder back from its tag,
        // which skips another findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.affairs_name_item, null);
            holder.mNameTV = (TextView) convertView.findViewById(R.id.mNameTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mNameTV.setText(mList.get(position).getAffairName());

        return convertView;
    }

    private class ViewHolder {
        TextView mNameTV;
    }

}
