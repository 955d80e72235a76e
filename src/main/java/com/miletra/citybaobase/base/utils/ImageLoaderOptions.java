/*
 * Builds the avatar display options for Universal Image Loader.
 */
package com.miletra.citybaobase.base.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quamenia.dali.R;

/**
 * Universal Image Loader display options for user avatars.
 */
public class ImageLoaderOptions {

	public static DisplayImageOptions initiateDisplayImageOptions() {
		// Each call builds a new options object. Pictures are cached in memory and on disk and
		// decoded at a power-of-two reduction to fit the view; the view keeps its old picture
		// until loading starts.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.user_profile) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.mipmap.user_profile) // image连接地址为空时
				.showImageOnFail(R.mipmap.ico_head) // image加载失败
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}
}
