/*
 * Renders the interaction feed: avatar, author name, text, a level badge, location, time, like and
 * comment counts, and a grid of pictures. Tapping the like area posts the user token and
 * interaction id to the server and flips the like state in the bean and the row at once, without
 * waiting for a reply. The adapter receives the network callbacks itself through NetWorkInterface.
 * Tapping a grid picture opens ImagePagerActivity at that picture.
 */
package com.miletra.citybaobase.interaction.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.interaction.bean.InteractionBean;
import com.miletra.citybaobase.interaction.ui.ImagePagerActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyListAdapter extends BaseAdapter implements NetWorkInterface{
    /**data source*/
    private ArrayList<InteractionBean> mList;
    private LayoutInflater mInflater;
    private  Context mContext;
    private int mPage = 1;
    public final static String TAG = "MyListAdapter";
    /**
     * This constructor leaves w and h at 0, and those values are passed on to every MyGridAdapter
     * built in getView.
     */
    public MyListAdapter(Context context ,ArrayList<InteractionBean> list) {
    	mInflater = LayoutInflater.from(context);
    	mContext = context;
    	mList=list;
    	
    }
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
     * w and h are handed unchanged to each MyGridAdapter created for a row's picture grid.
     */
    public MyListAdapter(Context context ,ArrayList<InteractionBean> list,int w,int h) {
    	mInflater = LayoutInflater.from(context);
    	mContext = context;
    	mList=list;
    	this.w = w;
    	this.h = h;
    	
    }
    int w,h;
    public int getCount() {
    	return mList == null ? 0 : mList.size();
    }

    public InteractionBean getItem(int position) {
    	return mList.get(position);
    }

    public long getItemId(int position) {
    	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	if (convertView == null) {
    		holder = new ViewHolder();
    		convertView=mInflater.inflate(R.layout.list_item, null);
    		holder.avator = (ImageView) convertView.findViewById(R.id.avator);
    		holder.name = (TextView) convertView.findViewById(R.id.name);
    		holder.content = (TextView) convertView.findViewById(R.id.content);
    		holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
    		holder.mClick_Like=(RelativeLayout) convertView.findViewById(R.id.mClick_Like);
    		holder.mTypeTV=(TextView) convertView.findViewById(R.id.mTypeTV);
    		holder.mSupportNumTV=(TextView) convertView.findViewById(R.id.mSupportNumTV);
    		holder.mCommentNumTV=(TextView) convertView.findViewById(R.id.mCommentNumTV);
    		holder.mLocationTV=(TextView) convertView.findViewById(R.id.mLocationTV);
    		holder.create_time=(TextView) convertView.findViewById(R.id.create_time);
    		holder.mLikes =  (ImageView) convertView.findViewById(R.id.mLikes);
    		holder.uLikes =  (ImageView) convertView.findViewById(R.id.uLikes);
    		holder.mDelData=(LinearLayout) convertView.findViewById(R.id.selection_layout);
    		convertView.setTag(holder);
    	} else {
    		holder = (ViewHolder) convertView.getTag();
    	}
    	//动态控制 ，判断数据源中数据对象是否是选中状态，即 choosed=true
        final InteractionBean bean=getItem(position);
    	if(bean.isChoosed()){
    		holder.mDelData.setVisibility(View.VISIBLE);
    	}else{
    		holder.mDelData.setVisibility(View.INVISIBLE);
    	}
    	
	 	// As in the other adapters, the tag equals the URL just set, so the load runs for any
	 	// non-null head URL. A null URL skips loading entirely.
	 	holder.avator.setTag(bean.getHead_pic());
        //如果地址是空，则判断的时候会引起空指针异常，现将地址不为空的时候进行判断
         if(holder.avator.getTag()!=null){
             if(holder.avator.getTag().equals(bean.getHead_pic())){
            	 ImageLoader.getInstance().displayImage(bean.getHead_pic(), holder.avator,newsImageOptions) ;
             }
         }
    	
    	//判断置顶、热门标识
        if(bean.getLevelname().equals("普通")){
       	 holder.mTypeTV.setVisibility(View.INVISIBLE);
        }else if(bean.getLevelname().equals("置顶")){
         	 holder.mTypeTV.setVisibility(View.VISIBLE);
                holder.mTypeTV.setText(bean.getLevelname());
       }else if(bean.getLevelname().equals("热门")){
      	 holder.mTypeTV.setVisibility(View.VISIBLE);
              holder.mTypeTV.setText(bean.getLevelname());
        }else{
	       	 holder.mTypeTV.setVisibility(View.INVISIBLE);

        }
    	//直接赋值即可
        holder.mLocationTV.setText(bean.getInteract_location());
        // The counts are strings in the bean and are set as text directly, not looked up as
        // resource ids.
        holder.mSupportNumTV.setText(bean.getSupport_num());
        holder.mCommentNumTV.setText(bean.getComment_num());
        holder.mLocationTV.setText(bean.getInteract_location());
        holder.create_time.setText(bean.getCreate_time());
		//判断是否点赞
       if(bean.getSupport_flag().equals("0")){//否
    	   holder.mLikes.setVisibility(View.INVISIBLE);
    	   holder.uLikes.setVisibility(View.VISIBLE);
    	   holder.mSupportNumTV.setTextColor(Color.parseColor("#28353B"));

       }else{ //是
    	   holder.mLikes.setVisibility(View.VISIBLE);
    	   holder.uLikes.setVisibility(View.INVISIBLE);
    	   holder.mSupportNumTV.setTextColor(Color.parseColor("#DE4A5D"));

       }
        //点赞 监听 若果点赞
       final ViewHolder holder1=holder;
        
       holder.mClick_Like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "======++++++++++++++=======");
				//添加 点赞数据 到服务器
					JSONObject json = new JSONObject();
					// The request body is JSON with userToken and interactId. It is passed through
					// AES.encode and posted with action type 0, which success() matches on. A
					// JSONException skips the post, but the local toggle below still runs.
					try {
						json.put("userToken",UserInfoManager.getUser(mContext).getUserToken());
						json.put("interactId", bean.getPkid());
						String dataEncode=AES.encode(json.toString());
						Log.v("MyAdapter", "加密后======"+dataEncode);
			     
						HttpProxy mHttpProxy = new HttpProxy();
						mHttpProxy.makePost(MyListAdapter.this,dataEncode,"http://api.app.example:8062/web/appinter/interactSupport", 0);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				//刷新列表
				if(bean.getSupport_flag().equals("0")){//否
					bean.setSupport_flag("1");
					int a =Integer.valueOf(bean.getSupport_num());
					a++;
					bean.setSupport_num(""+a);
					holder1.mLikes.setVisibility(View.VISIBLE);
					holder1.uLikes.setVisibility(View.INVISIBLE);
					holder1.mSupportNumTV.setText(a+"");
					holder1.mSupportNumTV.setTextColor(Color.parseColor("#DE4A5D"));


				}else{ //是
					bean.setSupport_flag("0");
					int a =Integer.valueOf(bean.getSupport_num());
					a--;
					bean.setSupport_num(""+a);
					holder1.mLikes.setVisibility(View.INVISIBLE);
					holder1.uLikes.setVisibility(View.VISIBLE);
					holder1.mSupportNumTV.setText(a+"");
					holder1.mSupportNumTV.setTextColor(Color.parseColor("#28353B"));

				}
				
						
			}
		});
    	
    	holder.name.setText(bean.getCreatename());
    	holder.content.setText(bean.getContent());

    	//判断要显示的图片是否为空
    	if(bean.getPic_path()!=null && bean.getPic_path().length>0){
    		holder.gridView.setVisibility(View.VISIBLE);
    		holder.gridView.setAdapter(new MyGridAdapter(bean.getPic_path(),mContext,w,h));
    		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    imageBrower(position, bean.getPic_path());
                }
            });
    	}else{
    		holder.gridView.setVisibility(View.GONE);
    	}
    	return convertView;
    }
    /**
     * Passes the full URL array under "image_urls", the tapped index under "image_index", and
     * "from" set to "OSS".
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("from", "OSS");
        mContext.startActivity(intent);
    }
    private static class ViewHolder {
    	public ImageView avator;
    	public TextView name;
    	TextView content,mTypeTV,mSupportNumTV,mCommentNumTV,mLocationTV,create_time;
    	NoScrollGridView gridView;
    	RelativeLayout mClick_Like;
    	ImageView mLikes,uLikes;
    	LinearLayout mDelData;
    }
	@Override
	public void success(String result, int actionType) {
		if (actionType == 0) {
			Log.v("MyAdapter", "解密前===="+result);
			try { 
						JSONObject json = new JSONObject(result);
						json.getInt("errCode");

					} catch (JSONException e) {
						e.printStackTrace();
					}
		}
	}

	@Override
	public void failed(String result, int actionType) {
	}
}
