/*
 * Binds NewsCommentBean items to rows showing the commenter's avatar, nickname, time and content,
 * plus all replies folded into one TextView. Each row's views are looked up once and kept in a
 * ViewHolder tag, so recycled rows only rebind data. Every field, including the reply block and
 * its visibility, is set on every call, so nothing carries over from a row's previous item.
 */
package com.miletra.citybaobase.news.adapter;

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
import com.miletra.citybaobase.interaction.bean.CommentReplyListBean;
import com.miletra.citybaobase.news.bean.NewsCommentBean;

import java.util.ArrayList;

/**
 * 新闻评论适配器：头像、昵称、时间、内容，以及该评论下的回复
 */
public class NewsCommentAdapter extends BaseAdapter {

    /**
     * ARGB_8888 keeps full colour for avatars, unlike the RGB_565 used in the image grids.
     */
    DisplayImageOptions headImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.news_defaultlog)
            .showImageForEmptyUri(R.mipmap.news_defaultlog)
            .showImageOnFail(R.mipmap.news_defaultlog).resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    private Context mContext;
    private ArrayList<NewsCommentBean> mList;

    public NewsCommentAdapter(Context context, ArrayList<NewsCommentBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the holder is stored as the tag so the else branch can
            // recover it.
            convertView = View.inflate(mContext, R.layout.news_comment_item, null);
            holder.mHeadIV = (ImageView) convertView.findViewById(R.id.mHeadIV);
            holder.mNickTV = (TextView) convertView.findViewById(R.id.mNickTV);
            holder.mTimeTV = (TextView) convertView.findViewById(R.id.mTimeTV);
            holder.mContentTV = (TextView) convertView.findViewById(R.id.mContentTV);
            holder.mReplyTV = (TextView) convertView.findViewById(R.id.mReplyTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewsCommentBean bean = mList.get(position);
        ImageLoader.getInstance().displayImage(bean.getCommUserHeadPic(), holder.mHeadIV, headImageOptions);
        holder.mNickTV.setText(bean.getCommUserNick());
        holder.mTimeTV.setText(bean.getCommTime());
        holder.mContentTV.setText(bean.getCommContent());

        // 回复：“回复人 回复 被回复人 : 内容”，被回复人为空时只写回复人
        StringBuilder replies = new StringBuilder();
        // Each reply becomes one line. A reply by B to A with content "ok" reads "B 回复 A : ok",
        // and a reply with no target reads "B : ok". Newlines go only between entries, so there is
        // no trailing break.
        if (bean.getReplyData() != null) {
            for (CommentReplyListBean reply : bean.getReplyData()) {
                if (replies.length() > 0) {
                    replies.append("\n");
                }
                replies.append(reply.getReplyUserNick());
                // Both null and empty mean the reply answers the comment itself, so no target is
                // written.
                if (reply.getBeReplyUserNick() != null && !reply.getBeReplyUserNick().equals("")) {
                    replies.append(" 回复 ").append(reply.getBeReplyUserNick());
                }
                replies.append(" : ").append(reply.getReplyContent());
            }
        }
        holder.mReplyTV.setText(replies);
        // No replies, or a null replyData, leave the builder empty and hide the view so it takes
        // no space. A recycled row that had replies is hidden again this way.
        holder.mReplyTV.setVisibility(replies.length() > 0 ? View.VISIBLE : View.GONE);

        return convertView;
    }

    private class ViewHolder {
        ImageView mHeadIV;
        TextView mNickTV;
        TextView mTimeTV;
        TextView mContentTV;
        TextView mReplyTV;
    }
}
