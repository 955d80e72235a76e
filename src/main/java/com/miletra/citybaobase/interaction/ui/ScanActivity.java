/*
 * Shows local images from the "image" extra in a full-screen pager, starting at "putPosition",
 * with an "n/total" title. One page view is built per path up front, and the paths and views are
 * kept in parallel lists. The delete button removes the current path and its page. Leaving through
 * back(), or deleting the last image, returns the remaining paths as "select_result" with
 * RESULT_OK.
 */
package com.miletra.citybaobase.interaction.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.utils.LocalImageLoader;

import java.util.ArrayList;

public class ScanActivity extends Activity{
	/**
	 * Pages are built once in onCreate and kept index-aligned with al; the adapter only attaches
	 * and detaches them.
	 */
	ArrayList<View> views=new ArrayList<>();
	ImageView imageView;
	private ViewPager pager;
	private TextView title;
	ArrayList<String> al;
	PagerAdapter mPagerAdapter;
	/**
	 * Index of the page on screen. It starts at putPosition and follows page changes; delete uses
	 * it for both lists.
	 */
	int mCurrent;
	private ImageButton mDelectB;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.interaction_scand);
    	mCurrent=getIntent().getIntExtra("putPosition",0); 
    	title = (TextView) findViewById(R.id.title);
    	mDelectB=(ImageButton) findViewById(R.id.search_btn);
    	mDelectB.setVisibility(View.VISIBLE);

    	mDelectB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removing from both lists at the same index keeps them aligned.
				al.remove(mCurrent);
				views.remove(mCurrent);
				// When the last image is deleted, the empty list is returned and the screen
				// closes.
				if(al.size()==0){
					Intent intent=new Intent();
					intent.putStringArrayListExtra("select_result",al);
					ScanActivity.this.setResult(RESULT_OK, intent);
					ScanActivity.this.finish();
				}else{
					// Because getItemPosition returns POSITION_NONE, every page is rebuilt; the
					// overridden method then refreshes the title.
					mPagerAdapter.notifyDataSetChanged();
				}
			}
		});
    	pager = (ViewPager)findViewById(R.id.vp);
    	pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

    		@Override
    		public void onPageScrollStateChanged(int state) {
    		}

    		@Override
    		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    		}

    		@Override
    		public void onPageSelected(int position) {
    			// The title is 1-based: page index 0 of 4 shows "1/4".
    			title.setText((position+1)+"/"+al.size());
    			mCurrent=position;
    		}
    	});
        al=getIntent().getStringArrayListExtra("image"); 
        // al must be non-null here, since its size is read at once. For example, putPosition 2
        // with five paths shows "3/5".
        title.setText(getIntent().getIntExtra("putPosition",0)+1+"/"+al.size());
    	for (String s : al) {
    		View imageV1=View.inflate(this, R.layout.interaction_scanitem, null);
    		ImageView imageView=(ImageView) imageV1.findViewById(R.id.imag);
			LocalImageLoader.getInstance().loadImage(s, imageView);
    		views.add(imageV1);
		}
    	
    	mPagerAdapter=new PagerAdapter() {

    		@Override
    		public void notifyDataSetChanged() {
    			   // 数据改变时, 更新标题
    		       super.notifyDataSetChanged();
    		       title.setText((pager.getCurrentItem()+1)+"/"+al.size());
    		};
    		
    		@Override
    		public int getCount() {
    			return views.size();
    		}

    		@Override
    		public void destroyItem(ViewGroup container, int position, Object object) {
    			View view = (View)object;
    			((ViewPager) container).removeView(view);
    		}

    		@Override
    		public Object instantiateItem(ViewGroup container, int position) {
    			// Adds the prebuilt view and returns the view itself as the page key, so
    			// isViewFromObject can compare by identity.
    			container.addView(views.get(position),0);
    			return views.get(position);
    		}

    		@Override
    		public boolean isViewFromObject(View view, Object object) {
    			return view == object;
    		}
    		// 返回 POSITION_NONE, 使删除图片后所有页面重新创建
    		@Override
    		public int getItemPosition(Object object) {
    			return POSITION_NONE;
    		}
    	};
    
    	pager.setAdapter(mPagerAdapter);
    	// If the start position is 0, no page-change callback fires; the title set above already
    	// covers that case.
    	pager.setCurrentItem(getIntent().getIntExtra("putPosition",0));
    }
    
    public void back(View view){
		Intent intent=new Intent();
		// Returns the current, possibly shortened, list of paths to the caller.
		intent.putStringArrayListExtra("select_result",al);
		ScanActivity.this.setResult(RESULT_OK, intent);
		ScanActivity.this.finish();
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
}
