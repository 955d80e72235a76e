/*
 * Binds news video items to rows showing time, title, logo, view count and two level badges,
 * reusing row views through a ViewHolder, with logos loaded by the shared Universal Image Loader
 * instance under one set of display options.
 */
package com.miletra.citybaobase.newsvideo.adapter;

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
import com.miletra.citybaobase.newsvideo.bean.NewsVideoListBean;

import java.util.List;

public class NewsVideoListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's own list is stored, so the caller must notify the adapter after changing it.
	 */
	private List<NewsVideoListBean> newsvideoList;

	public NewsVideoListAdapter(Context context, List<NewsVideoListBean> videoList) {
		this.context = context;
		this.newsvideoList = videoList;
	}
	
	/**
	 * The default news logo stands in while loading, for an empty URI and on failure; images are
	 * cached in memory and on disk and decoded with a power-of-two sample size as ARGB_8888.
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

	@Override
	public int getCount() {
		return newsvideoList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsvideoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views looked up once; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.news_video_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivNewsImg = (ImageView) convertView.findViewById(R.id.ivNewsImg);
			holder.tvHotNews = (ImageView) convertView.findViewById(R.id.tvHotNews);
			holder.tvTopNews = (ImageView) convertView.findViewById(R.id.tvTopNews);
			holder.mReadTV = (TextView) convertView.findViewById(R.id.mReadTV);
			holder.mTimeTV = (TextView) convertView.findViewById(R.id.mTimeTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTimeTV.setText(newsvideoList.get(position).getCreate_time());
		holder.tvTitle.setText(newsvideoList.get(position).getMain_title());
		// The tag records the logo URL this possibly recycled view is bound to. A null logo shows
		// the default logo.
		holder.ivNewsImg.setTag(newsvideoList.get(position).getLogo());
		if (holder.ivNewsImg.getTag() == null || holder.ivNewsImg.getTag().equals(newsvideoList.get(position).getLogo())) {
			ImageLoader.getInstance().displayImage(newsvideoList.get(position).getLogo(), holder.ivNewsImg, newsImageOptions);
		}
		// Level 1 shows the hot badge and level 3 the top badge; any other level hides both, which
		// a recycled row needs because it may still show a badge.
		if (Integer.valueOf(newsvideoList.get(position).getLevel()) == 1){
			holder.tvHotNews.setVisibility(View.VISIBLE);
		}else {
			holder.tvHotNews.setVisibility(View.GONE);
		}
		if (Integer.valueOf(newsvideoList.get(position).getLevel()) == 3) {
			holder.tvTopNews.setVisibility(View.VISIBLE);
		}else {
			holder.tvTopNews.setVisibility(View.GONE);
		}
		holder.mReadTV.setText(newsvideoList.get(position).getView_num()+"浏览");
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle;
		private ImageView ivNewsImg;
		private ImageView tvHotNews;
		private ImageView tvTopNews;
		private TextView mTimeTV;
		private TextView mReadTV;
	}
}
