/*
 * Binds each CommentBean to a row showing the commenter's avatar, nickname, content and time, with
 * that comment's replies in a nested MyListView whose height is fixed to the summed height of its
 * items. Three kinds of tap open CommentDetailActivity. The "more replies" text and the reply
 * button send the comment's fields with "0" as the reply target. Tapping a nested reply goes
 * through CommentData, which sends that reply's author as the target, or only hides the keyboard
 * when the author is the signed-in user. The fields List and mAdapter are replaced on every
 * getView call, so they hold the reply list and adapter of the row bound last. getReplyData posts
 * an AES-encoded page request for the subject mPkid, and success flattens the replyData of every
 * returned comment into List and refreshes mAdapter.
 */
package com.miletra.citybaobase.interaction.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.chatbox.KJChatKeyboard;
import com.miletra.citybaobase.interaction.bean.CommentBean;
import com.miletra.citybaobase.interaction.bean.CommentReplyListBean;
import com.miletra.citybaobase.interaction.ui.CommentDetailActivity;
import com.miletra.citybaobase.interaction.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetWorkInterface so it can be handed to HttpProxy.makePost as the callback; responses
 * come back in success or failed with the action code given to the request.
 */
public class ComentAdapter extends BaseAdapter implements NetWorkInterface {

    private final static String TAG = "ComentAdapter";
    /**
     * Used for every avatar load: the default logo shows while loading, for an empty URI and on
     * failure, and images are cached in memory and on disk and decoded at a power-of-two sample
     * size.
     */
    DisplayImageOptions newsImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.news_defaultlog)
            .showImageForEmptyUri(R.mipmap.news_defaultlog)
            .showImageOnFail(R.mipmap.news_defaultlog).resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    /**
     * Replaced by a new CommentReplyAdapter on each getView call; success refreshes whichever one
     * was created last.
     */
    private CommentReplyAdapter mAdapter;
    /**
     * These three are set by the nested list's click handler from the tapped reply; CommentData
     * then reads beReplyUserId.
     */
    private String replyUserId;
    private String beReplyUserId;
    private String pId;

    /**
     * Subject id from the constructor; sent as pkid to CommentDetailActivity and as subjectId in
     * getReplyData.
     */
    private String mPkid;

    /**
     * success clears List before appending only while this is 1.
     */
    private int mPage = 1;
    /**
     * getView points this at the list returned by the bound row's getReplyData(), so success
     * appends into the reply data of the row bound last.
     */
    private ArrayList<CommentReplyListBean> List = new ArrayList<CommentReplyListBean>();

    /**
     * Holds the row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        public ImageView avator;
        public TextView name;
        public TextView createtime;
        public TextView content;
        NoScrollGridView gridView;
        RelativeLayout mCommentListReply;
        MyListView mCommentReply;
        ImageView replyButton;

        TextView mMoreComment;

    }

    private LayoutInflater mInflater;
    private ArrayList<CommentBean> mList;

    private Context mContext;


    /**
     * Keeps the given list by reference, so changes the caller makes to it show after
     * notifyDataSetChanged; a null list gives zero rows.
     */
    public ComentAdapter(Context context,
                         ArrayList<CommentBean> list, String pkid) {
        mInflater = LayoutInflater.from(context);
        mPkid = pkid;
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CommentBean getItem(int posi) {
        // No bounds check; an out-of-range position throws from ArrayList.get.
        return mList.get(posi);
    }


    @Override
    public long getItemId(int posi) {
        return posi;
    }

    @Override
    public View getView(final int posi, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates list_item2 only for a new row and stores the holder in its tag; a recycled
        // convertView reuses the holder found there.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item2, null);
            holder.avator = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.name = (TextView) convertView.findViewById(R.id.textView1);
            holder.content = (TextView) convertView.findViewById(R.id.textView3);
            holder.createtime = (TextView) convertView.findViewById(R.id.textView2);
            holder.mMoreComment = (TextView) convertView.findViewById(R.id.mMoreComment);
            holder.replyButton = (ImageView) convertView.findViewById(R.id.replyButton);
            holder.mCommentReply = (MyListView) convertView.findViewById(R.id.CommentReply);
            holder.mCommentListReply = (RelativeLayout) convertView.findViewById(R.id.mCommentListReply);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CommentBean bean = getItem(posi);

        // The tag has just been set to the URL, so the check only fails when the URL is null, and
        // then the default logo is set instead of loading.
        holder.avator.setTag(bean.getCommUserHeadPic());
        if (holder.avator.getTag() != null
                && holder.avator.getTag().equals(
                bean.getCommUserHeadPic())) {
            ImageLoader.getInstance().displayImage(
                    bean.getCommUserHeadPic(), holder.avator,
                    newsImageOptions);
        } else {
            holder.avator
                    .setImageResource(R.mipmap.news_defaultlog);
        }

        holder.name.setText(bean.getCommUserNick());
        holder.content.setText(bean.getCommContent());
        holder.createtime.setText(bean.getCommTime());

        Log.v(TAG,"bean.getReplyCount()==="+bean.getReplyCount());
        // Integer.valueOf throws NumberFormatException when replyCount is not a decimal integer;
        // any count above zero shows the reply block.
        if (Integer.valueOf(bean.getReplyCount()) > 0) {
            holder.mCommentListReply.setVisibility(View.VISIBLE);
        } else {
            holder.mCommentListReply.setVisibility(View.GONE);
        }

        // Above three, the text gives the count beyond three: replyCount "5" gives "更多2条回复", that
        // is, 2 more replies.
        if(Integer.valueOf(bean.getReplyCount()) > 3){
            holder.mMoreComment.setVisibility(View.VISIBLE);
            holder.mMoreComment.setText("更多"+(Integer.valueOf(bean.getReplyCount()) - 3)+"条回复");
        }else{
            holder.mMoreComment.setVisibility(View.GONE);
        }

        // Points the shared List field at this row's replies and builds a fresh adapter over them,
        // so List and mAdapter follow the row bound last.
        List = mList.get(posi).getReplyData();
        mAdapter = new CommentReplyAdapter(mContext, List);
        holder.mCommentReply.setAdapter(mAdapter);
        // The nested list gets a fixed height equal to its content: each item is built and
        // measured unconstrained, and the heights plus one divider between each pair are summed.
        // Example: three items of 60 px with a 2 px divider give 3*60 + 2*2 = 184 px.
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View listItem = mAdapter.getView(i, null, holder.mCommentReply);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

        }
        // The cast below requires these layout params to be MarginLayoutParams, otherwise it
        // throws ClassCastException; it adds a 10 px margin on every side.
        ViewGroup.LayoutParams params = holder.mCommentReply.getLayoutParams();
        // 获取listview的布局参数
        // 设置自定义listview的高度
        // 分割线的高乘以分割线的个数
        params.height = totalHeight + holder.mCommentReply.getDividerHeight()
                * (mAdapter.getCount() - 1);
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        holder.mCommentReply.setLayoutParams(params);


        // posi is final, so each row's listener reads its own comment; position is the index of
        // the tapped reply within that comment's reply data.
        holder.mCommentReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ids are read from the bean at tap time, not from the List field, which may
                // by then belong to another row.
                replyUserId = mList.get(posi).getReplyData().get(position).getReplyUserId();
                Log.v(TAG, "replyUserId===" + replyUserId + "---" + position);

                beReplyUserId = mList.get(posi).getReplyData().get(position).getBeReplyUserId();
                Log.v(TAG, "beReplyUserId===" + beReplyUserId + "---" + position);

                pId = mList.get(posi).getReplyData().get(position).getpId();
                Log.v(TAG, "pId===" + pId + "---" + position);


                // Both branches do the same thing: the tapped reply's author becomes beReplyUserId
                // before CommentData runs, so CommentData compares that author with the signed-in
                // user.
                if (beReplyUserId.equals("0") && pId.equals("0")) {
                    beReplyUserId = replyUserId;
                    Log.v(TAG, "beReplyUserId===" + beReplyUserId + "---" + position);
                    Log.v(TAG, "getPkid===" + UserInfoManager.getUser(mContext).getPkid());
                    CommentData(position, posi);


                } else {
                    beReplyUserId = replyUserId;
                    Log.v(TAG, "beReplyUserId===" + beReplyUserId + "---" + position);
                    Log.v(TAG, "getPkid===" + UserInfoManager.getUser(mContext).getPkid());
                    CommentData(position, posi);
                }


            }
        });


        // Opens the detail screen for this comment; the reply button below sends exactly the same
        // extras.
        holder.mMoreComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, CommentDetailActivity.class);


                intent.putExtra("mTitle", "评论详情");
                intent.putExtra("mRightTitle", "");
                intent.putExtra("pkid", mPkid);
                Log.v("+++++pkid+++++++++", mPkid);
                Log.v("+++++commId+++++++++", mList.get(posi).getCommId());
                intent.putExtra("commId", mList.get(posi).getCommId());
                intent.putExtra("commUserId", mList.get(posi).getCommUserId());
                intent.putExtra("commUserNick", mList.get(posi).getCommUserNick());
                Log.v("commId", mList.get(posi).getCommUserNick());
                intent.putExtra("commUserHeadPic", mList.get(posi).getCommUserHeadPic());
                intent.putExtra("commTypeAndUrl", mList.get(posi).getCommTypeAndUrl());
                intent.putExtra("commTime", mList.get(posi).getCommTime());
                intent.putExtra("replyCount", mList.get(posi).getReplyCount());
                intent.putExtra("commUserLevel", mList.get(posi).getCommUserLevel());
                intent.putExtra("commContent", mList.get(posi).getCommContent());
                // The literal "0" is sent for both reply fields, where CommentData sends the
                // tapped reply's author id and nickname.
                intent.putExtra("beReplyUserId", "0");
                intent.putExtra("ReplyUserNick", "0");
                mContext.startActivity(intent);


            }
        });


        // Same intent and extras as the "more replies" text above.
        holder.replyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, CommentDetailActivity.class);


                intent.putExtra("mTitle", "评论详情");
                intent.putExtra("mRightTitle", "");
                intent.putExtra("pkid", mPkid);
                Log.v("+++++pkid+++++++++", mPkid);
                Log.v("+++++commId+++++++++", mList.get(posi).getCommId());
                intent.putExtra("commId", mList.get(posi).getCommId());
                intent.putExtra("commUserId", mList.get(posi).getCommUserId());
                intent.putExtra("commUserNick", mList.get(posi).getCommUserNick());
                Log.v("commId", mList.get(posi).getCommUserNick());
                intent.putExtra("commUserHeadPic", mList.get(posi).getCommUserHeadPic());
                intent.putExtra("commTypeAndUrl", mList.get(posi).getCommTypeAndUrl());
                intent.putExtra("commTime", mList.get(posi).getCommTime());
                intent.putExtra("replyCount", mList.get(posi).getReplyCount());
                intent.putExtra("commUserLevel", mList.get(posi).getCommUserLevel());
                intent.putExtra("commContent", mList.get(posi).getCommContent());
                intent.putExtra("beReplyUserId", "0");
                intent.putExtra("ReplyUserNick", "0");
                mContext.startActivity(intent);


            }
        });
        return convertView;
    }


    //评论人的数据
    private void CommentData(int position, int posi) {

        // If the tapped reply's author is the signed-in user, no screen opens and only the
        // keyboard is hidden. Both detail screens show the chat box under the id mChatBox.
        if (beReplyUserId.equals(UserInfoManager.getUser(mContext).getPkid())) {
            // Casts mContext to Activity, so this path needs the adapter to have been built with
            // an Activity context; the chat box's edit field supplies the window token used to
            // hide the keyboard.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    ((KJChatKeyboard) ((Activity) mContext).findViewById(R.id.mChatBox)).getEditTextBox().getWindowToken(), 0);


        } else {

            // Same extras as the row's own buttons, except that the reply target is the tapped
            // reply's author and ReplyUserNick is that reply's nickname.
            Intent i = new Intent(mContext, CommentDetailActivity.class);
            i.putExtra("mTitle", "评论详情");
            i.putExtra("mRightTitle", "");
            i.putExtra("pkid", mPkid);
            Log.v("+++++pkid+++++++++", mPkid);
            Log.v("+++++commId+++++++++", mList.get(posi).getCommId());
            i.putExtra("commId", mList.get(posi).getCommId());
            i.putExtra("commUserId", mList.get(posi).getCommUserId());
            i.putExtra("commUserNick", mList.get(posi).getCommUserNick());
            Log.v("commId", mList.get(posi).getCommUserNick());
            i.putExtra("commUserHeadPic", mList.get(posi).getCommUserHeadPic());
            i.putExtra("commTypeAndUrl", mList.get(posi).getCommTypeAndUrl());
            i.putExtra("commTime", mList.get(posi).getCommTime());
            i.putExtra("replyCount", mList.get(posi).getReplyCount());
            i.putExtra("commUserLevel", mList.get(posi).getCommUserLevel());
            i.putExtra("commContent", mList.get(posi).getCommContent());
            i.putExtra("beReplyUserId", beReplyUserId);
            Log.v(TAG, "传过去的beReplyUserId===" + beReplyUserId);
            // position indexes the comment's reply data, matching the item tapped in the nested
            // list.
            i.putExtra("ReplyUserNick", mList.get(posi).getReplyData()
                    .get(position).getReplyUserNick());
            Log.v(TAG, "传过去的ReplyUserNick===" + mList.get(posi).getReplyData()
                    .get(position).getReplyUserNick());

            mContext.startActivity(i);
        }

    }


    /**
     * The parameter shadows the field mPage, so pageIndex comes from the argument.
     */
    private void getReplyData(int mPage) {
        //网络请求数据

        JSONObject json = new JSONObject();
        try {
            Log.v("mPkid======", "=>" + mPkid);
            // The body holds subjectId (mPkid), subjectType 2 and pageIndex; the whole JSON text
            // is AES-encoded and posted.
            json.put("subjectId", mPkid);

            json.put("subjectType", 2);
            json.put("pageIndex", mPage);
            Log.v(TAG,"加密前====="+json.toString());
            String s = AES.encode(json.toString());
            Log.v(TAG,"加密后======"+s);
            String url = "http://api.comments.example:8062/web/comment/getCommentListWithReply";
            HttpProxy proxy = new HttpProxy();
            // Action 0 is the code that success switches on, and this adapter receives the
            // response.
            proxy.makePost(this, s, url, 0);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void success(String s, int action) {
        switch (action) {
            case 0:
                // Page 1 empties List before parsing; any other page appends.
                if (mPage == 1) {
                    List.clear();
                }
                Log.v(TAG, "原始数据====="+s);
                try {
                    // A JSONException anywhere, for example a missing errCode or data key, is
                    // caught below and leaves List as far as it got.
                    JSONObject j = new JSONObject(s);
                    if(j.getInt("errCode") == 0){
                        Log.v(TAG,"解密前======"+j.getString("data"));
                        String str = AES.decode(j.getString("data"));
                        Log.v(TAG,"解密后====="+str);

                        // The decoded data is an array of comments; the replies of all of them are
                        // appended, in order, into the one List.
                        JSONArray comments = new JSONArray(str);
                        for (int i = 0; i < comments.length(); i++) {
                            JSONArray replyData = comments.getJSONObject(i).getJSONArray("replyData");
                            Gson g = new Gson();
                            for (int k = 0; k < replyData.length(); k++) {
                                CommentReplyListBean bean = g.fromJson(
                                        replyData.get(k).toString(), CommentReplyListBean.class);
                                List.add(bean);
                            }
                        }
                        // Refreshes the adapter created in the last getView call, which shows
                        // List.
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // A nonzero errCode shows a short toast and adds nothing to List.
                        Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }


    @Override
    public void failed(String s, int action) {

    }
}
