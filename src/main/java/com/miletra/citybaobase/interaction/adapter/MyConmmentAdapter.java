/*
 * Lists comments, each row showing the commenter's name, the comment text, its time and the
 * commenter's avatar. The row also shows either the first attached picture or the text that was
 * commented on. getView recycles rows through a ViewHolder and reads every field from the bean at
 * that position. Images load through the shared ImageLoader instance, using one set of display
 * options held by the adapter.
 */
package com.miletra.citybaobase.interaction.adapter;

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
import com.miletra.citybaobase.interaction.bean.MyCommentBean;

import java.util.List;

public class MyConmmentAdapter extends BaseAdapter{

    private Context context;
    private List<MyCommentBean> mCommentList = null;
    private ImageLoader imageLoader;
    /**
     * These options serve both the avatar and the picture. The same placeholder drawable is shown
     * while loading, for an empty URI and on failure. The previous bitmap is kept while loading,
     * results are cached in memory and on disk, and images are decoded with power-of-two
     * downsampling.
     */
    DisplayImageOptions newsImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.mipmap.news_defaultlog)
			.showImageForEmptyUri(
					R.mipmap.news_defaultlog)
			.showImageOnFail(R.mipmap.news_defaultlog)
			.resetViewBeforeLoading(false).cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();
    
    
    /**
     * The list is kept by reference, and getCount calls size() on it directly, so it must be
     * non-null before the adapter is attached.
     */
    public MyConmmentAdapter(Context context, List<MyCommentBean> mCommentList) {
        this.context = context; 
        this.mCommentList = mCommentList;
    }
    
    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.interaction_mycomment_item, null);
            holder.mAvatorIV = (ImageView) convertView.findViewById(R.id.mAvatorIV);
            holder.mPicIV = (ImageView) convertView.findViewById(R.id.mPicIV);
            holder.mNameTV = (TextView) convertView.findViewById(R.id.mNameTV);
            holder.mMyCommentTV = (TextView) convertView.findViewById(R.id.mMyCommentTV);
            holder.mContainerTV = (TextView) convertView.findViewById(R.id.mContainerTV);
            holder.mTimeTV= (TextView) convertView.findViewById(R.id.mTimeTV);
           
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mNameTV.setText(mCommentList.get(position).getCommenter_name());
        holder.mMyCommentTV.setText(mCommentList.get(position).getContent());
        holder.mTimeTV.setText(mCommentList.get(position).getCreate_time());
        holder.mContainerTV.setText(mCommentList.get(position).getIncontent());
        
   	 	// The avatar URL is stored as the view's tag and then compared with that same value, so
   	 	// the load runs whenever the URL is non-null. A null URL leaves a null tag, and the
   	 	// default drawable is set instead, so a recycled row does not keep another row's avatar.
   	 	holder.mAvatorIV.setTag(mCommentList.get(position).getCommenter_head());
        //如果地址是空，则判断的时候会引起空指针异常，现将地址不为空的时候进行判断
         if(holder.mAvatorIV.getTag()!=null){
             if(holder.mAvatorIV.getTag().equals(mCommentList.get(position).getCommenter_head())){
              	 ImageLoader.getInstance().displayImage(mCommentList.get(position).getCommenter_head(), holder.mAvatorIV,newsImageOptions) ;
              }
         }else{
        	 holder.mAvatorIV.setImageResource(R.mipmap.news_defaultlog);
         }
        
         // The picture and the commented text share one spot. With at least one picture path, the
         // picture shows and the text becomes INVISIBLE, keeping its layout space; otherwise it is
         // the reverse. Only index 0 of the path array is used, and the array must be non-null
         // because its length is read directly.
         if(mCommentList.get(position).getPic_path().length>0){
        	 holder.mPicIV.setVisibility(View.VISIBLE);
        	 holder.mContainerTV.setVisibility(View.INVISIBLE);
        	 holder.mPicIV.setTag(mCommentList.get(position).getPic_path()[0]);
             //如果地址是空，则判断的时候会引起空指针异常，现将地址不为空的时候进行判断
              if(holder.mPicIV.getTag()!=null){
                  if(holder.mPicIV.getTag().equals(mCommentList.get(position).getPic_path()[0])){
                	  ImageLoader.getInstance().displayImage(mCommentList.get(position).getPic_path()[0], holder.mPicIV,newsImageOptions) ;
                   }
              }
         }else{
        	 holder.mPicIV.setVisibility(View.INVISIBLE);
        	 holder.mContainerTV.setVisibility(View.VISIBLE);
         }
        return convertView;
    }
    private class ViewHolder {
        ImageView mAvatorIV,mPicIV;
        TextView mNameTV,mMyCommentTV,mContainerTV,mTimeTV;
        
    }
}
