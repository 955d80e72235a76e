/*
 * Binds a list of news beans to list rows, one row per bean in list order. getView inflates the
 * row layout only when no recycled view is offered, and caches its child views in a ViewHolder
 * stored as the view's tag. It then fills the title, time, view count, thumbnail and the two level
 * badges from the bean at that position. Thumbnails load asynchronously through the shared
 * Universal Image Loader instance, using one options object for every row.
 */
package com.miletra.citybaobase.news.adapter;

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
import com.miletra.greendao.NewsListBean;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private Context context;
    private List<NewsListBean> newsList;
    /**
     * One options object serves all rows: the same placeholder covers loading, an empty URI and a
     * failed load, and decoded bitmaps are cached in memory and on disk, subsampled by powers of
     * two and held as 32-bit ARGB.
     */
    DisplayImageOptions newsImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.news_defaultlog)
            .showImageForEmptyUri(R.mipmap.news_defaultlog)
            .showImageOnFail(R.mipmap.news_defaultlog)
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    public NewsListAdapter(Context context, List<NewsListBean> newsList) {
        this.context = context;
        // The list is kept by reference, so changes to it appear once the adapter is notified that
        // its data changed.
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available; otherwise its tag holds the
        // ViewHolder made when that row was first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.news_item1, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.ivNewsImg = (ImageView) convertView.findViewById(R.id.ivNewsImg);
            holder.tvHotNews = (ImageView) convertView.findViewById(R.id.tvHotNews);
            holder.tvTopNews = (ImageView) convertView.findViewById(R.id.tvTopNews);
            holder.mReadTV= (TextView) convertView.findViewById(R.id.mReadTV);
            holder.mTimeTV= (TextView) convertView.findViewById(R.id.mTimeTV);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTimeTV.setText(newsList.get(position).getCreate_time());
        holder.tvTitle.setText(newsList.get(position).getMain_title());
        holder.ivNewsImg.setTag(newsList.get(position).getLogo());
        if (holder.ivNewsImg.getTag() == null || holder.ivNewsImg.getTag().equals(newsList.get(position).getLogo())) {
            // The load is requested on every bind for the current logo, so a recycled row shows
            // its own image or the placeholder.
            ImageLoader.getInstance().displayImage(newsList.get(position).getLogo(), holder.ivNewsImg, newsImageOptions);
        }
        // Level 1 shows the hot badge and level 3 the top badge, while any other level hides both.
        // Both branches set visibility explicitly because a recycled row keeps the previous row's
        // state.
        if (Integer.valueOf(newsList.get(position).getLevel()) == 1) {
            holder.tvHotNews.setVisibility(View.VISIBLE);
        } else {
            holder.tvHotNews.setVisibility(View.GONE);
        }

        if (Integer.valueOf(newsList.get(position).getLevel()) == 3) {
            holder.tvTopNews.setVisibility(View.VISIBLE);
        } else {
            holder.tvTopNews.setVisibility(View.GONE);
        }

        //文章的浏览人数
        holder.mReadTV.setText(newsList.get(position).getView_num() + "浏览");

        return convertView;
    }

    private class ViewHolder {
        TextView tvTitle;
        ImageView ivNewsImg, tvHotNews, tvTopNews;
        TextView mTimeTV;//发布时间
        TextView mReadTV;//阅读/浏览次数
    }

}
