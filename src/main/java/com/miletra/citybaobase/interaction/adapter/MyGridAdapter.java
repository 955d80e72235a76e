/*
 * Feeds a grid with one ImageView per URL string, each sized w by h pixels and center-cropped.
 * Images load asynchronously through the shared ImageLoader singleton. Recycled cells are reused
 * as they are, so the size and scale type set at creation carry over and only the image is
 * rebound.
 */
package com.miletra.citybaobase.interaction.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quamenia.dali.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 互动图片九宫格：每格一张图片，点击由调用方处理
 */
public class MyGridAdapter extends BaseAdapter {
    private String[] mUrls;
    private Context mContext;
    /**
     * Cell width and height in px.
     */
    private int w, h;

    /**
     * Shows the default logo while loading, for an empty URI and on failure. RGB_565 uses half the
     * bytes per pixel of ARGB_8888, and power-of-two sampling decodes a reduced bitmap for the
     * small cells.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.news_defaultlog)
            .showImageForEmptyUri(R.mipmap.news_defaultlog)
            .showImageOnFail(R.mipmap.news_defaultlog)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public MyGridAdapter(String[] urls, Context context, int w, int h) {
        this.mUrls = urls;
        this.mContext = context;
        this.w = w;
        this.h = h;
    }

    public int getCount() {
        // A null array gives an empty grid instead of a crash.
        return mUrls == null ? 0 : mUrls.length;
    }

    public String getItem(int position) {
        return mUrls[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // A GridView child needs AbsListView.LayoutParams, and w and h give every cell the
            // same fixed size.
            imageView.setLayoutParams(new AbsListView.LayoutParams(w, h));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        // This also runs for recycled cells, so a reused view is pointed at this position's URL
        // instead of keeping the previous image.
        ImageLoader.getInstance().displayImage(mUrls[position], imageView, options);
        return imageView;
    }
}
