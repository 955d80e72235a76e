/*
 * Feeds a list widget one row per reply bean. Each row is a single TextView that reads "nick :
 * content" or "nick 回复 other : content", with the leading name part drawn in a fixed color.
 * getCount and getItem read the list given to the constructor. getView fills a row for a position
 * and reuses a passed-in row view together with its ViewHolder tag.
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

public class ReplyAdapter extends BaseAdapter {

    public static final String TAG="ReplyAdapter";
    private LayoutInflater mInflater;
    /**
     * This is the caller's own list, not a copy, and it may be null.
     */
    private ArrayList<CommentReplyListBean> mList;

    private Context mContext;

    public ReplyAdapter(Context context, ArrayList<CommentReplyListBean> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
    }



    @Override
    public int getCount() {
        // A null list counts as zero rows, so this method never touches the list when it is null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CommentReplyListBean getItem(int position) {
        // There is no bounds or null check here: a position outside 0 to size-1, or a null list,
        // throws.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its TextView. A recycled row already
        // carries its ViewHolder as its tag, so findViewById is not repeated while scrolling.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item3, null);
            holder.commentContent=(TextView)convertView.findViewById(R.id.comment_context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentReplyListBean info = mList.get(position);
        String replyUserNick=info.getReplyUserNick();
        Log.v(TAG,"replyUserNick========="+replyUserNick);
        String bereplyUserNick=info.getBeReplyUserNick();
        Log.v(TAG,"bereplyUserNick========="+bereplyUserNick);
        // The text is made visible on every bind, so a recycled row shows no matter what
        // visibility it had before.
        holder.commentContent.setVisibility(View.VISIBLE);
        // An empty be-replied nick selects the short form. A null value throws
        // NullPointerException here, because equals is called on it.
        if(bereplyUserNick.equals("")) {
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    replyUserNick+" : "+info.getReplyContent());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#89C9F2"));
            // The span covers the nick plus its separator. For nick "Ann" the prefix "Ann : " is 6
            // chars, so indices 0 to 6 are tinted and the reply text after them is not.
            builder.setSpan(
                    blueSpan,
                    0,
                    (replyUserNick+" : ").length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            holder.commentContent.setText(builder);
        }else{
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    replyUserNick+" 回复 "+bereplyUserNick+" : "+info.getReplyContent());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#89C9F2"));
            // The same tinting is applied over the longer prefix. "Ann" replying to "Bob" gives
            // "Ann 回复 Bob : ", which is 3+4+3+3 = 13 chars, so both names, the joining word and
            // the separator are colored.
            builder.setSpan(
                    blueSpan,0,(replyUserNick+" 回复 "+bereplyUserNick+" : ").length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            holder.commentContent.setText(builder);
        }
        return convertView;
    }

    /**
     * 功能：缓存View对象，避免在滚动屏幕时不断的在getView()中进行查找
     */
    private static class ViewHolder {

        TextView commentContent;
    }

}
