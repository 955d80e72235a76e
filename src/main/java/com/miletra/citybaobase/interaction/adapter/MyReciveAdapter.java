/*
 * Lists comments the user has received. Each row shows the commenter's avatar, nickname, the
 * comment, the interaction text it was left on, and the reply time. The comment and source text
 * use EmojiconTextView so that emoji in them render. Rows are recycled through a ViewHolder, and
 * avatars load via the shared ImageLoader instance with options held by the adapter.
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
import com.rockerhieu.emojicon.EmojiconTextView;
import com.miletra.citybaobase.interaction.bean.MyReciveBean;

import java.util.List;

public class MyReciveAdapter extends BaseAdapter {

    private Context context;
    private List<MyReciveBean> mReceivedList = null;
    private ImageLoader imageLoader;
    /**
     * These options use one placeholder for loading, an empty URI and failure. They keep the old
     * bitmap during loading, cache in memory and on disk, and downsample by powers of two.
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
     * The list is kept by reference, and getCount reads its size directly, so a null list cannot
     * be used.
     */
    public MyReciveAdapter(Context context,
			List<MyReciveBean> mReceivedList) {
		super();
		this.context = context;
		this.mReceivedList = mReceivedList;
	}

	@Override
    public int getCount() {
        return mReceivedList.size();
    }

    @Override
    public Object getItem(int position) {
        return mReceivedList.get(position);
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
            convertView = View.inflate(context, R.layout.i_received_layout, null);
            holder.mAvatorIV = (ImageView) convertView.findViewById(R.id.mAvatorIV);
            holder.mNameTV = (TextView) convertView.findViewById(R.id.mNameTV);
            holder.mMyCommentTV = (EmojiconTextView) convertView.findViewById(R.id.mMyCommentTV);
            holder.mMyInteractionTV = (EmojiconTextView) convertView.findViewById(R.id.mMyInteractionTV);
            holder.mTimeTV= (TextView) convertView.findViewById(R.id.mTimeTV);
            holder.mLeftMessageCountTV= (TextView) convertView.findViewById(R.id.mLeftMessageCountTV);
           
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mAvatorIV.setTag(mReceivedList.get(position).getCommUserHeadPic());
        holder.mMyCommentTV.setText(mReceivedList.get(position).getCommContent());
        holder.mMyInteractionTV.setText(mReceivedList.get(position).getSrcContent());
        holder.mNameTV.setText(mReceivedList.get(position).getCommUserNick());
        holder.mTimeTV.setText(mReceivedList.get(position).getReplyTime());
        
        // An empty source text is replaced with a fixed sentence about a picture interaction. A
        // null source does not match "".equals and stays as set just above.
        if("".equals(mReceivedList.get(position).getSrcContent())){
      	    	 holder.mMyInteractionTV.setText("我发表了一条图片互动，大伙快来围观~");
          }


         // The tag is set from the same URL a few lines up, so any non-null avatar URL loads. A
         // null one falls back to the default drawable, which keeps recycled rows from showing a
         // stale avatar.
         if(holder.mAvatorIV.getTag()!=null){
             if(holder.mAvatorIV.getTag().equals(mReceivedList.get(position).getCommUserHeadPic())){
              	 ImageLoader.getInstance().displayImage(mReceivedList.get(position).getCommUserHeadPic(), holder.mAvatorIV,newsImageOptions) ;
              }
         }else{
        	 holder.mAvatorIV.setImageResource(R.mipmap.news_defaultlog);
         }

        return convertView;
    }
    private class ViewHolder {
        ImageView mAvatorIV;
        TextView mNameTV,mTimeTV,mLeftMessageCountTV;
        EmojiconTextView mMyCommentTV,mMyInteractionTV;
        
    }
}
