/*
 * Shows up to three replies under a comment, each as one line of text with the speaker part
 * tinted. The constructor trims the incoming list to at most three entries. getView then builds
 * each row's text from the reply's nicknames and content, coloring everything before the content.
 */
package com.miletra.citybaobase.interaction.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.interaction.bean.CommentReplyListBean;

import java.util.ArrayList;

public class CommentReplyAdapter extends BaseAdapter{

    /**data source*/
    private ArrayList<CommentReplyListBean> mList = new ArrayList<CommentReplyListBean>();
    private LayoutInflater mInflater;
    private  Context mContext;
    public final static String TAG = "ReplyAdapter";


    /**
     * With more than three entries, the first three are copied into the adapter's own list, so
     * five replies give indices 0, 1 and 2. Otherwise the caller's list object itself is kept, and
     * later changes the caller makes to it show up here.
     */
    public CommentReplyAdapter(Context context ,ArrayList<CommentReplyListBean> list) {
    	mInflater = LayoutInflater.from(context);
    	mContext = context;
    	// 传过来的数据 长度可能大于3，所以循环取三个，
    	if(list.size()>3){
    		for (int i = 0; i < 3; i++) {
    			mList.add(list.get(i));
			}
    	}else{
    		mList=list;
    	}
    	
    }

    /**
     * The null check covers an empty adapter; with no list, no rows are requested.
     */
    public int getCount() {
    	return mList == null ? 0 : mList.size();
    }

    public CommentReplyListBean getItem(int position) {
    	return mList.get(position);
    }

    public long getItemId(int position) {
    	return position;
    }

    /**
     * A row view is inflated only when convertView is null. Its ViewHolder is stored as the view's
     * tag, so recycled rows skip findViewById and reuse the same TextView.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	CommentReplyListBean commentReplyListBean;
    	if (convertView == null) {
    		holder = new ViewHolder();
    		convertView=mInflater.inflate(R.layout.list_item3, null);
    		holder.commentContent = (TextView) convertView.findViewById(R.id.comment_context);
    		convertView.setTag(holder);
    		
    	} else {
    		holder = (ViewHolder) convertView.getTag();
    	}
    	commentReplyListBean = mList.get(position);
    	 String  replyUserNick = commentReplyListBean.getReplyUserNick();
    	 Log.v(TAG, "replyUserNick========="+replyUserNick);
    	 String  bereplyUserNick = commentReplyListBean.getBeReplyUserNick();
    	 Log.v(TAG, "bereplyUserNick========="+bereplyUserNick);
    	 holder.commentContent.setVisibility(View.VISIBLE);
    	 //判断 被回复人是不是空，如果是则不显示
    	 if(bereplyUserNick.equals("")){
    		 SpannableStringBuilder  ssb = new SpannableStringBuilder(replyUserNick + " : " + commentReplyListBean.getReplyContent());
             ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#89C9F2"));
             ssb.setSpan(span, 0, (replyUserNick + " : ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
             holder.commentContent.setText(ssb);
    	 }else{ 
    		 SpannableStringBuilder  ssb = new SpannableStringBuilder(replyUserNick + " 回复 "+bereplyUserNick+" : " + commentReplyListBean.getReplyContent());
              ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#89C9F2"));
              ssb.setSpan(span, 0, (replyUserNick + " 回复 "+bereplyUserNick+" : ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              holder.commentContent.setText(ssb);
    	 }
           
    	return convertView;
    }

    static private class ViewHolder {
    	TextView commentContent;

    }
}
