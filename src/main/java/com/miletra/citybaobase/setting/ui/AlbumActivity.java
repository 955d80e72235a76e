/*
 * Shows every image in the device's external MediaStore as a grid, newest first. setDate copies
 * the ids and file paths into mList once, then installs AlbumAdapter, which reads mList directly
 * and loads each thumbnail from its file path. mList is filled only in setDate, before the adapter
 * is set, so no notify call is needed. When the list is empty, a no-photo text is shown instead.
 */
package com.miletra.citybaobase.setting.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.setting.utils.ImageItem;

import java.util.ArrayList;

/**
 * 相册：列出手机里的图片
 */
public class AlbumActivity extends BaseActivity {
	private TextView mTitleTV;
	private GridView mAlbumGV;
	private TextView mNoPhotoTV;
	/**
	 * Filled by setDate and read by AlbumAdapter. It is created up front, so its size is 0 before
	 * the query runs.
	 */
	private ArrayList<ImageItem> mList = new ArrayList<ImageItem>();

	@Override
	protected void findView() {
		setContentView(R.layout.album_layout);
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
		mAlbumGV = (GridView) findViewById(R.id.mAlbumGV);
		mNoPhotoTV = (TextView) findViewById(R.id.mNoPhotoTV);
	}

	@Override
	protected void setDate() {
		mTitleTV.setText("相册");
		// 最新的图片排在前面
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, and the no-photo text then shows.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				// Column indexes follow the projection order: 0 is _ID and 1 is DATA, the file
				// path.
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				mList.add(item);
			}
			// Closed once its rows are copied, since only mList is used afterwards.
			cursor.close();
		}
		mAlbumGV.setAdapter(new AlbumAdapter(this));
		mNoPhotoTV.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void control() {

	}

	public void back(View view) {
		finish();
		// Leaves with the push_left animation pair.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private class AlbumAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Cached in memory only, without a disk cache; the sources are local files.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.news_defaultlog)
				.showImageForEmptyUri(R.mipmap.news_defaultlog)
				.showImageOnFail(R.mipmap.news_defaultlog)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		AlbumAdapter(Context context) {
			mContext = context;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only the inflated row is reused. There is no holder, so the ImageView is looked up
			// on every call.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.album_item, null);
			}
			ImageView mPhotoIV = (ImageView) convertView.findViewById(R.id.mPhotoIV);
			ImageLoader.getInstance().displayImage("file://" + mList.get(position).imagePath, mPhotoIV, options);
			return convertView;
		}
	}
}
