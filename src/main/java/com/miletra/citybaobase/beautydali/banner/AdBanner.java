/*
 * Shows a row of pictures in a ViewPager that steps forward by itself and wraps around endlessly,
 * reporting taps as 1-based picture numbers. setImages stores the addresses. start then builds one
 * ImageView per page, puts a fresh adapter on the pager and schedules the stepping task on
 * mHandler. The page change listener, the touch handling and onDetachedFromWindow all work on the
 * same mPages list and the same task, so start must run again after the pictures change.
 */
package com.miletra.citybaobase.beautydali.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：图片循环滚动，点击回调图片序号（从1开始）
 */
public class AdBanner extends FrameLayout {

    /**
     * 自动翻页间隔
     */
    private static final long DELAY = 3000;

    private ViewPager mViewPager;
    private List<String> mImages = new ArrayList<String>();
    /**
     * With more than one picture the pages are: the last picture, pictures 1 to n, the first
     * picture. Landing on either copy at the ends jumps to its real page, so the loop has no seam
     * and page i shows picture i.
     */
    private List<ImageView> mPages = new ArrayList<ImageView>();
    private OnBannerClickListener mListener;
    /**
     * Bound to the thread that builds the view, so the stepping task always runs there.
     */
    private Handler mHandler = new Handler();

    private Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to step to, and the task ends without posting
            // itself again, so a single picture never moves.
            if (mPages.size() > 1) {
                // Moving past the last real picture lands on the copy of the first; the idle check
                // in the constructor then swaps to the real first page.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                mHandler.postDelayed(this, DELAY);
            }
        }
    };

    public interface OnBannerClickListener {
        /**
         * @param position 图片序号，从1开始
         */
        void OnBannerClick(int position);
    }

    public AdBanner(Context context) {
        this(context, null);
    }

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Waiting for the idle state lets the slide finish before the jump, and with one
                // page or none there is no copy to jump from.
                if (state != ViewPager.SCROLL_STATE_IDLE || mPages.size() <= 1) {
                    return;
                }
                int current = mViewPager.getCurrentItem();
                // With three pictures the pages are 3,1,2,3,1 (size 5): settling on page 0 jumps
                // to page 3 and settling on page 4 jumps to page 1, both without animation so the
                // swap is not seen.
                if (current == 0) {
                    mViewPager.setCurrentItem(mPages.size() - 2, false);
                } else if (current == mPages.size() - 1) {
                    mViewPager.setCurrentItem(1, false);
                }
            }
        });
    }

    public AdBanner setImages(List<String> images) {
        // The caller's list itself is kept and null becomes empty; nothing changes on screen until
        // start rebuilds the pages.
        mImages = images == null ? new ArrayList<String>() : images;
        return this;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        mListener = listener;
    }

    /**
     * 按当前图片重建页面并开始自动滚动
     */
    public void start() {
        // Drops any pending task, so calling start twice never leaves two tasks chaining at once.
        mHandler.removeCallbacks(mScrollTask);
        mPages.clear();
        int count = mImages.size();
        if (count > 1) {
            // The front copy reports count and the back copy reports 1, the numbers of the real
            // pages they stand for, so a tap gives the same picture number wherever it lands.
            mPages.add(createPage(mImages.get(count - 1), count));
            for (int i = 0; i < count; i++) {
                mPages.add(createPage(mImages.get(i), i + 1));
            }
            mPages.add(createPage(mImages.get(0), 1));
        } else if (count == 1) {
            mPages.add(createPage(mImages.get(0), 1));
        }
        // A fresh adapter is needed because mPages was just rebuilt; page 1 is the first real
        // picture when copies exist, page 0 otherwise.
        mViewPager.setAdapter(new BannerAdapter());
        mViewPager.setCurrentItem(count > 1 ? 1 : 0, false);
        startAutoScroll();
    }

    public void startAutoScroll() {
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, DELAY);
    }

    /**
     * 手指按住时暂停自动滚动
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Cancelling here keeps the pager from moving under the finger; up and cancel post a
            // new step with the full delay, and the event still reaches the pager so swipes work.
            mHandler.removeCallbacks(mScrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the handler from stepping a pager that is no longer shown; startAutoScroll posts
        // the task again.
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * Each call makes a new ImageView, so the two end copies are separate views and the pager
     * never adds one view twice.
     */
    private ImageView createPage(String url, final int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnBannerClick(position);
                }
            }
        });
        return imageView;
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself, so a view matches only
            // its own key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = mPages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view only leaves the container; it stays in mPages and is added again when the
            // pager returns to that page.
            container.removeView((View) object);
        }
    }
}
