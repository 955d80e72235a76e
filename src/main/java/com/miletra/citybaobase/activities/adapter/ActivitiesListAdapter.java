/*
 * Binds a list of ActivitiesBean records to activities_item rows, one row for each element, in
 * list order. getView inflates a row once, keeps its six child views in a ViewHolder stored as the
 * view's tag, and gets them back from the tag when the row is reused. It then fills in the title,
 * the prefixed brief, place and time range, and the creation time, and starts an asynchronous logo
 * load through the ImageLoader singleton using newsImageOptions.
 */
package com.miletra.citybaobase.activities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.miletra.citybaobase.activities.bean.ActivitiesBean;

import java.util.List;

public class ActivitiesListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is held by reference, so after changing it the caller must call
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    private List<ActivitiesBean> mActivitiesBeanList;
    /**
     * Built once per adapter and passed to every displayImage call, so every row shares the same
     * placeholder and caching; IN_SAMPLE_POWER_OF_2 decodes at a reduced size such as 1/2 or 1/4
     * when the target view is smaller than the image.
     */
    DisplayImageOptions newsImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.news_defaultlog) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.news_defaultlog) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.news_defaultlog) // 设置图片加载或解码过程中发生错误显示的图片
            .resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    private ImageLoader imageLoader;
    public ActivitiesListAdapter(Context context,List<ActivitiesBean> ActivitiesBeanList){
        this.context = context;
        this.mActivitiesBeanList =ActivitiesBeanList;

    }

    @Override
    public int getCount() {
        return mActivitiesBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mActivitiesBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the layout_* attributes on the row's root element are not applied.
            convertView = View.inflate(context, R.layout.activities_item, null);
            holder.mLogoIV = (ImageView) convertView.findViewById(R.id.mLogoIV);
            holder.mTileTV = (TextView) convertView.findViewById(R.id.mTileTV);
            holder.mSynopsisTV = (TextView) convertView.findViewById(R.id.mSynopsisTV);
            holder.mPlaceTV = (TextView) convertView.findViewById(R.id.mPlaceTV);
            holder.mTimeTV = (TextView) convertView.findViewById(R.id.mTimeTV);
            holder.mDataTV = (TextView) convertView.findViewById(R.id.mDataTV);

            // Storing the holder as the tag lets the else branch skip findViewById for reused
            // rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTileTV.setText(mActivitiesBeanList.get(position).getAct_title());
        holder.mSynopsisTV.setText("简介："+mActivitiesBeanList.get(position).getAct_brief());
        // Start, separator and end are joined as plain strings, e.g. start 09:00 and end 18:00
        // give the prefix followed by 09:00至18:00; a null field prints as null.
        holder.mTimeTV.setText("时间："+mActivitiesBeanList.get(position).getStart_time()+"至"+mActivitiesBeanList.get(position).getEnd_time());
        holder.mPlaceTV.setText("地点："+mActivitiesBeanList.get(position).getDetail_address());
        holder.mDataTV.setText(mActivitiesBeanList.get(position).getCreate_time());
        // The tag is set to the logo URL just before the check, so the check always passes. A null
        // logo is passed on too, and the recycled ImageView shows the default logo.
        holder.mLogoIV.setTag(mActivitiesBeanList.get(position).getAct_logo());

        if (holder.mLogoIV.getTag() == null || holder.mLogoIV.getTag().equals(mActivitiesBeanList.get(position).getAct_logo())) {
            // The load runs asynchronously: the row is returned before the bitmap arrives, and the
            // loading placeholder shows in the meantime.
            ImageLoader.getInstance().displayImage(mActivitiesBeanList.get(position).getAct_logo(), holder.mLogoIV, newsImageOptions);
        }
        return convertView;
    }

    /**
     * Filled once when a row is inflated, so each reuse costs only a tag lookup.
     */
    private class ViewHolder {
        TextView mDataTV;
        ImageView mLogoIV;
        TextView mPlaceTV;
        TextView mTileTV;
        TextView mTimeTV;
        TextView mSynopsisTV;

    }
}
