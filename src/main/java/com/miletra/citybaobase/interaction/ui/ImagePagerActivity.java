/*
 * Full-screen swipeable image viewer. setDate reads the URL array from the intent, installs an
 * adapter that builds one zoomable PhotoView per page, jumps to the requested index and writes the
 * "n/total" indicator. control then keeps the indicator in step as pages change. findView must run
 * before setDate and control, since both use the pager and indicator it looks up.
 */
package com.miletra.citybaobase.interaction.ui;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图浏览：左右滑动切换图片，双指缩放，单击关闭
 * <p>
 * Extras: image_urls (String[]), image_index (the picture shown first, default 0), from ("OSS"
 * for circle pictures, "notOSS" for news pages). Both kinds are full addresses and load the same
 * way.
 */
public class ImagePagerActivity extends BaseActivity {

    private ViewPager mPager;
    private TextView mIndicatorTV;
    private String[] mUrls;

    /**
     * EXACTLY scaling decodes to the view's size instead of a power-of-two reduction, keeping
     * detail for zooming. Unlike the fail and empty-URI cases, no loading placeholder is
     * configured.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.news_defaultlog)
            .showImageForEmptyUri(R.mipmap.news_defaultlog)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    protected void findView() {
        setContentView(R.layout.image_pager_layout);
        mPager = (ViewPager) findViewById(R.id.image_pager);
        mIndicatorTV = (TextView) findViewById(R.id.image_indicator);
    }

    @Override
    protected void setDate() {
        mUrls = getIntent().getStringArrayExtra("image_urls");
        // A missing extra becomes an empty array, so getCount and showIndicator never see null;
        // the indicator then reads "1/0".
        if (mUrls == null) {
            mUrls = new String[0];
        }
        mPager.setAdapter(new ImagePagerAdapter());
        int index = getIntent().getIntExtra("image_index", 0);
        // ViewPager clamps an index outside the page range. Reading getCurrentItem back, rather
        // than reusing index, keeps the indicator correct: index 9 with 3 URLs lands on page 2 and
        // shows "3/3".
        mPager.setCurrentItem(index);
        showIndicator(mPager.getCurrentItem());
    }

    @Override
    protected void control() {
        // The initial setCurrentItem in setDate happens before this listener exists, which is why
        // setDate writes the first indicator itself.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    private void showIndicator(int position) {
        // Pages are zero-based and the indicator is one-based: position 2 of 5 URLs shows "3/5".
        mIndicatorTV.setText((position + 1) + "/" + mUrls.length);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // A single tap anywhere on the image closes the viewer, while pinch zoom stays with
            // PhotoView.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            // The page must be in the container before it is returned. destroyItem later removes
            // this same object.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().displayImage(mUrls[position], photoView, options);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
