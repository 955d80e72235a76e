/*
 * Binds each CommentDetailBean to a row with the avatar, nickname, content and time, plus a nested
 * ListView of that comment's replies. Each reply list starts empty and is filled by
 * getCommentReplyData. mReplies keeps one reply list per comment id, so a row's ReplyAdapter keeps
 * showing the same list across rebinds. Tapping a nested reply makes that comment's list the
 * current List and its adapter the current mAdapter, then posts an AES-encoded request for the
 * next page. success appends the decoded replies to List, refreshes mAdapter and moves mPage
 * forward.
 */
package com.miletra.citybaobase.interaction.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.interaction.bean.CommentDetailBean;
import com.miletra.citybaobase.interaction.bean.CommentReplyListBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to HttpProxy as the NetWorkInterface callback; responses for action 0 arrive in success.
 */
public class CommentDetailAdapter extends BaseAdapter implements NetWorkInterface {
    
    public static final String TAG = "CommentDetailAdapter";
    /**
     * Same avatar options as ComentAdapter: the default logo while loading, for an empty URI and
     * on failure, with memory and disk caching.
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
	 * The ReplyAdapter of the row whose reply was tapped last; success notifies it.
	 */
	private ReplyAdapter mAdapter;
	private String beReplyUserId;
	private String pId;
	
	/**
	 * Advanced in success() only when a page returned items. An empty page leaves it unchanged, so
	 * the next request asks for the same page again. It starts again at 1 when another row is tapped.
	 */
	private int mPage = 1;
	/**
	 * The replies of the row tapped last. Each row's ReplyAdapter shows its own comment's list
	 * from mReplies.
	 */
	private ArrayList<CommentReplyListBean> List = new ArrayList<CommentReplyListBean>();
	/**
	 * Keyed by commId. An entry is created the first time a row with that id is bound and kept for
	 * the adapter's life, so loaded replies survive scrolling; rows with the same commId share one
	 * list.
	 */
	private HashMap<String, ArrayList<CommentReplyListBean>> mReplies = new HashMap<String, ArrayList<CommentReplyListBean>>();
 
    /**
     * Holds the row's child views in its tag so a recycled row skips the lookups.
     */
    private class ViewHolder {
	public ImageView avator;
	public TextView name;
	public TextView createtime;
	public TextView content;
	RelativeLayout mCommentListReply;
	ListView mCommentReply;
    }
 

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<CommentDetailBean> mList;

 
    /**
     * Keeps the given list by reference; a null list gives zero rows.
     */
    public CommentDetailAdapter(Context context,
    		ArrayList<CommentDetailBean> list) {
	mInflater = LayoutInflater.from(context);
	mContext = context;
	mList = list;
    }
 
    @Override
    public int getCount() {
	return mList == null ? 0 : mList.size();
    }

 
    @Override
    public CommentDetailBean getItem(int position) {
	return mList.get(position);
    }
 
    @Override
    public long getItemId(int position) {
	return position;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	// Inflates list_item4 only for a new row; a recycled convertView reuses the holder from its
	// tag.
	if (convertView == null) {
	    holder = new ViewHolder();
	    convertView = mInflater.inflate(R.layout.list_item4, null);
	    holder.avator = (ImageView) convertView.findViewById(R.id.imageView1);
	    holder.name = (TextView) convertView.findViewById(R.id.textView1);
	    holder.content = (TextView) convertView.findViewById(R.id.textView3);
	    holder.createtime = (TextView) convertView.findViewById(R.id.textView2);

        holder.mCommentListReply = (RelativeLayout) convertView.findViewById(R.id.mCommentListReply);
	    holder.mCommentReply = (ListView)convertView.findViewById(R.id.CommentReply);

	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}

    final CommentDetailBean bean = getItem(position);
	
	// The tag has just been set to the URL, so only a null URL falls through to the default logo.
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
	 
        // Integer.valueOf throws NumberFormatException when replyCount is not a decimal integer.
        if (Integer.valueOf(bean.getReplyCount()) > 0) {
            holder.mCommentListReply.setVisibility(View.VISIBLE);
        } else {
            holder.mCommentListReply.setVisibility(View.GONE);
        }
	    
        // Creates the list on first bind only; later binds reuse it, so replies already loaded
        // stay in place.
        if (!mReplies.containsKey(bean.getCommId())) {
            mReplies.put(bean.getCommId(), new ArrayList<CommentReplyListBean>());
        }
        // A fresh ReplyAdapter is built on each bind over the shared list, and the listener below
        // hands this instance to mAdapter.
        final ReplyAdapter adapter = new ReplyAdapter(mContext, mReplies.get(bean.getCommId()));
        holder.mCommentReply.setAdapter(adapter);

        holder.mCommentReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position is not used. The request asks for mPage of the row's comment.
                if (List != mReplies.get(bean.getCommId())) {
                    List = mReplies.get(bean.getCommId());
                    mPage = 1;
                }
                // List and mAdapter must point at this row before the request goes out, since
                // success uses whatever they hold when the response arrives.
                mAdapter = adapter;
                // Example: tapping row A requests page 1 and success moves mPage to 2; tapping A
                // again requests page 2; tapping row B then requests page 1.
                getCommentReplyData(bean.getCommId(), mPage);
                
                
            }
        });
        return convertView;
    }


    

    /**
     * The parameter shadows the field mPage, so pageIndex comes from the argument.
     */
    private void getCommentReplyData(String commId, int mPage) {
	//网络请求数据
 
	 
	 JSONObject json = new JSONObject();
	try {

		// The body holds commId and pageIndex; the JSON text is AES-encoded and posted with action
		// 0.
		json.put("commId", commId);
		json.put("pageIndex", mPage);
		Log.v(TAG,"加密前++++++++++++"+json.toString());
		String s = AES.encode(json.toString());
		Log.v(TAG,"加密后+++++++"+s);
		String url = "http://192.168.199.154:8080/web/comment/getCommentDetailWithReply";
		HttpProxy proxy = new HttpProxy();
		proxy.makePost(this, s, url,
				0);
	
	} catch (JSONException e1) {
		e1.printStackTrace();
	}
	
    }
	/**
	 * The data decrypts to a flat array of replies. mAdapter, the tapped row's adapter, is notified.
	 */
	@Override
	public void success(String s, int action) {
		switch (action) {
		case 0:

            Log.v(TAG, "原始数据=====" + s);
            try {
                JSONObject j = new JSONObject(s);
                if (j.getInt("errCode") == 0) {
                    Log.v(TAG, "解密前======" +j.getString("data"));
                    String str = AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + str);

                    JSONArray al = new JSONArray(str);
                    Gson g = new Gson();
                    // Page 1 replaces the list's contents; later pages append to it.
                    if (mPage == 1) {
                        List.clear();
                    }

                    for (int i = 0; i < al.length(); i++) {
                        CommentReplyListBean bean = g.fromJson(
                                al.get(i).toString(), CommentReplyListBean.class);
                        List.add(bean);
                    }

                    mAdapter.notifyDataSetChanged();
                    if (al.length() > 0) {
                        mPage++;
                    }


                } else {
                    // A nonzero errCode shows a short toast and leaves List and mPage unchanged.
                    Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A parse failure is logged only; mPage stays as it was, so the next tap asks for
                // the same page.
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
