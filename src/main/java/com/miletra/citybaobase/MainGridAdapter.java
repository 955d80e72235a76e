/*
 * Builds a fixed home grid of twelve cells, pairing each label in img_text with the icon at the
 * same index in imgs. The grid asks getCount for its size and then calls getView for each cell,
 * which inflates main_grid_item only when no recycled view is offered and then sets that cell's
 * icon and text.
 */
package com.miletra.citybaobase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenia.dali.R;

/**
 * GridView的Adapter
 */
public class MainGridAdapter extends BaseAdapter {
    /**
     * Parallel to img_text: getView reads imgs[position] for every position below img_text.length,
     * so both arrays must keep the same length and order.
     */
    public int[] imgs = {R.mipmap.ic_sc, R.mipmap.icon_events, R.mipmap.express, R.mipmap.beauty_dali,
            R.mipmap.ic_peccancy, R.mipmap.bus_route, R.mipmap.ic_timetable,R.mipmap.stop_search,
            R.mipmap.ic_duplicate_query,R.mipmap.ic_tourism,R.mipmap.ic_di,R.mipmap.feedback_im};
    public String[] img_text = {"市民卡","赶集","快递","最美大理","违章","公交",
            "火车时刻","停停找找","重名查询","旅游","身份证","意见反馈"};
    private Context mContext;

    public MainGridAdapter(Context mContext) {
        this.mContext = mContext;
    }
    @Override
    public int getCount() {
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than a data object, so callers get an Integer back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_grid_item, parent, false);
        }
        TextView tv=BaseViewHolder.get(convertView,R.id.tv_item);
        ImageView iv=BaseViewHolder.get(convertView,R.id.iv_item);

        // The icon is applied as the view's background, not as its image source.
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);
        return convertView;
    }
}
