/*
 * Shows the current user's own interaction posts in a pull-to-refresh list. The list supports
 * paged loading, long-press deletion and tapping through to a detail screen. When the view is
 * created, the list is filled from an encoded local cache row keyed "MySponsored", so content
 * appears before any network reply; onResume then requests page 1. Requests go through HttpProxy
 * with this fragment as the callback, and success/failed branch on the action code: 1 for a list
 * page, 0 for a delete. The mPage counter, the list backing the adapter and the cached row are
 * shared by loading, refreshing and caching, so a page-1 result replaces both the list and the
 * cache.
 */
package com.miletra.citybaobase.interaction.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miletra.citybaobase.base.BaseActivity.BaseFragment;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.view.SuperListViewContainer;
import com.miletra.citybaobase.interaction.adapter.MyListAdapter;
import com.miletra.citybaobase.interaction.bean.InteractionBean;
import com.miletra.greendao.DaoMaster;
import com.miletra.greendao.DaoSession;
import com.miletra.greendao.JsonStringBean;
import com.miletra.greendao.JsonStringBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySponsoredFragment extends BaseFragment implements NetWorkInterface{

	/**
	 * Created in code and handed to the container, which switches the screen between loading,
	 * empty, error and content states.
	 */
	private PullToRefreshListView mSponsoredListRTRLV;
	private SuperListViewContainer mContainerSLVC;
	private ImageView mToBuild;

	int width ;
	int height;

    /**
     * Next page index to request. It is reset to 1 on resume, pull-down and retry, and is advanced
     * only after a non-empty page arrives.
     */
    private int mPage=1;
    String TAG="MySponsoredFragment";
    ArrayList<InteractionBean> mSponsoredList=new ArrayList<InteractionBean>();
	/**
	 * True while the current load was started by onResume; failed() skips the error toast in that
	 * case and then clears the flag.
	 */
	private boolean isFistTime=true;
	MyListAdapter mAdapter;
	/**
	 * The item picked in the delete dialog. It is kept so the action-0 reply can remove that same
	 * object from the list.
	 */
	private InteractionBean mDeleteInteractionBean;
	DaoMaster.OpenHelper helper;
	SQLiteDatabase db;
	DaoMaster daoMaster;
	DaoSession daoSession;
	JsonStringBeanDao jsonStringBeanDao;
	/**
	 * The cached row for "MySponsored". It is null until found in the database or first created by
	 * a page-1 success, and is updated in place after that.
	 */
	JsonStringBean localCahceBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_sponsored_layout, container, false);

		WindowManager wm = (WindowManager) this.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		mContainerSLVC=(SuperListViewContainer) view.findViewById(R.id.mActivitiesListRTRLV);
		
		mToBuild=(ImageView) view.findViewById(R.id.tobuild);

		mSponsoredListRTRLV=new PullToRefreshListView(getActivity());
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mSponsoredListRTRLV.setMode(PullToRefreshBase.Mode.BOTH);
		mContainerSLVC.setmListRTRLV(mSponsoredListRTRLV);
		
		mToBuild.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), AddInteractionActivity.class);
				MySponsoredFragment.this.startActivity(intent);
			}
		});


        final ListView list = mSponsoredListRTRLV.getRefreshableView();


        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,View convertView,final int position, long id) {
                // Positions are one ahead of the list index, so the first item arrives as position
                // 1 and reads mSponsoredList.get(0). The item is marked chosen so the adapter can
                // highlight it while the dialog is open.
                mSponsoredList.get(position-1).setIsChoosed(true);
                Log.v(TAG,"打印====content");
                mAdapter.notifyDataSetChanged();

                // The layout is inflated without a parent; its buttons are looked up after show().
                final RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dilog_for_delete, null);

                final Dialog dialog=new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(view);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp=dialogWindow.getAttributes();
                lp.alpha=1f;
                // WRAP_CONTENT lets the dialog take the size of the inflated layout.
                lp.width=WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                dialog.show();
                Button btnCancel= (Button) view.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Cancel only clears the highlight set by the long-press; nothing is sent.
                        mSponsoredList.get(position-1).setIsChoosed(false);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                Button btnOK= (Button) view.findViewById(R.id.dialog_ok);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        JSONObject json=new JSONObject();
                        try {
                            json.put("userToken",UserInfoManager.getUser(getActivity()).getUserToken());
                            json.put("interactId",mSponsoredList.get(position-1).getPkid());
                            // Stored before the request because the reply carries no position;
                            // success() removes the item by object equality.
                            mDeleteInteractionBean=mSponsoredList.get(position-1);

                            Log.v(TAG,"加密前====interactId="+json.opt("interactId"));
                            // The JSON body is AES-encoded in the same way getData does it. Action
                            // 0 routes the reply to the delete branch of success().
                            String s= AES.encode(json.toString());
                            Log.v(TAG,"加密后==="+s);
                            HttpProxy mHttpProxy=new HttpProxy();
                            mHttpProxy.makePost(MySponsoredFragment.this, s, "http://api.interact.example:8062/web/appinter/deleteMyInteract", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog closes right away, without waiting for the server's answer.
                        dialog.dismiss();
                    }
                });


                return true;
            }
        });


		// Images are sized to the width from getScreenWidth(), and rows to 80dp converted to
		// pixels.
		mAdapter=new MyListAdapter(getActivity(),mSponsoredList,getScreenWidth(),dp2px(80));
		mSponsoredListRTRLV.setAdapter(mAdapter);
        mPage=1;
		mSponsoredList.clear();
		// Retry from the error state clears the list and reloads page 1.
		mContainerSLVC.setTryAgain(new SuperListViewContainer.SuperListViewContainerInterface() {
			
			@Override
			public void tryAgain() {
				mSponsoredList.clear();
				mAdapter.notifyDataSetChanged();
				mPage=1;
				getData(mPage);
			}
		});
		
		mSponsoredListRTRLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),InteractionDetailActivity.class);
				intent.putExtra("mTitle", "圈子详情");
				// Every field of the tapped item is copied into extras under fixed keys, using the
				// same position - 1 offset as the long-press.
				intent.putExtra("pkid", mSponsoredList.get(position-1).getPkid());
				intent.putExtra("head_pic", mSponsoredList.get(position-1).getHead_pic());
				intent.putExtra("levelname", mSponsoredList.get(position-1).getLevelname());
				intent.putExtra("create_time", mSponsoredList.get(position-1).getCreate_time());
				intent.putExtra("content", mSponsoredList.get(position-1).getContent());
				intent.putExtra("create_real_time", mSponsoredList.get(position-1).getCreate_real_time());
				intent.putExtra("interact_location", mSponsoredList.get(position-1).getInteract_location());
				intent.putExtra("comment_num", mSponsoredList.get(position-1).getComment_num());
				intent.putExtra("support_num", mSponsoredList.get(position-1).getSupport_num());
				intent.putExtra("pic_path", mSponsoredList.get(position-1).getPic_path());
				intent.putExtra("createname", mSponsoredList.get(position-1).getCreatename());
				intent.putExtra("support_flag", mSponsoredList.get(position-1).getSupport_flag());
				Log.v(TAG, "====跳转===》》》》》》》");
				MySponsoredFragment.this.startActivity(intent);
			}
		});
		
		mSponsoredListRTRLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1, whose success replaces both the list and the
				// cache. isFistTime is cleared so a failure here shows a toast.
				mPage=1;
				isFistTime=false;
				getData(mPage);
				Log.v("aa", "下拉刷新");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isFistTime=false;
				// Pull-up sends mPage as it stands, which already points past the last non-empty
				// page.
				getData(mPage);
				Log.v("aa", "上啦加载");
			}
		});
		
		// Opens the greenDAO database "JsonStringBean" and builds the DAO used for both reading
		// and writing the cache.
		helper = new DaoMaster.DevOpenHelper(getActivity(), "JsonStringBean", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        jsonStringBeanDao=daoSession.getJsonStringBeanDao();


        // 首先加载本地缓存
        List<JsonStringBean> mlist=jsonStringBeanDao.queryBuilder().where(JsonStringBeanDao.Properties.ModleName.eq("MySponsored")).build().list();
        // Only the first matching row is used. It holds the server's still-encoded data field, so
        // it is decoded here in the same way success() decodes it.
        if (mlist.size()>0){
            localCahceBean=mlist.get(0);
            String mJsonStringBean=AES.decode(localCahceBean.getJsonString());
            Log.v(TAG, "解密后=====" + mJsonStringBean);
            try {
                JSONArray al=new JSONArray(mJsonStringBean);
                Gson g=new Gson();
                for(int i=0;i<al.length();i++){
                    InteractionBean bean=g.fromJson(al.get(i).toString(), InteractionBean.class);
                    mSponsoredList.add(bean);
                }
                mPage=1;
                if (mPage == 1 && al.length() == 0) {
                    mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                }
                mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }else {

            // With no cache, the container shows loading until the first reply.
            mContainerSLVC.setState(SuperListViewContainer.LOADING_STATE);
        }


		return view;
	}
	
	/**
	 * 
	 * 计算列表中每张图片的宽度（屏幕宽度减去90dp后三等分）
	 */
	public int getScreenWidth(){
		DisplayMetrics dm=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels;
		// Example: at 1080px width and density 3, 90dp becomes 270px, so (1080 - 270) / 3 = 270px
		// per image.
		int w=(int) (1f*(screenWidth-dp2px(90))/3);
		return w;
	}
	
	public int dp2px(float dpValue){
	     final float scale = getResources().getDisplayMetrics().density;
	     // Adding 0.5 before truncating rounds to the nearest pixel; for example, 80dp at density
	     // 1.33 gives 106.4 + 0.5, which becomes 107.
	     return (int) (dpValue * scale + 0.5f);
	}
	  /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public int px2dp(float pxValue) {  
        final float scale = getResources().getDisplayMetrics().density;  
        // Uses the same rounding in reverse; for example, 270px at density 3 gives 90 + 0.5, which
        // becomes 90.
        return (int) (pxValue / scale + 0.5f);  
    }  
    
    @Override
    public void onResume() {
    	super.onResume();
    	mPage=1;
    	// Each return to the fragment reloads page 1. Setting the flag to true keeps a failure
    	// here from showing a toast.
    	isFistTime=true;
    	getData(mPage);
    }

	
	/**
	 * The parameter shadows the field. The body is pageIndex plus userToken, AES-encoded and
	 * posted with action 1.
	 */
	void getData(int mPage){
		JSONObject json=new JSONObject();
		try {
			json.put("pageIndex", mPage);
			json.put("userToken", UserInfoManager.getUser(getActivity()).getUserToken());
			Log.v(TAG, "加密前==>pageIndex=" + mPage);
			String s=AES.encode(json.toString());
			Log.v(TAG, "加密后==>" + s);
			HttpProxy mHttpProxy=new HttpProxy();
			mHttpProxy.makePost(this, s, "http://api.interact.example:8062/web/appinter/getMyinteractList", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void success(String result, int action) {
		// The progress dialog and the refresh indicator are cleared for every reply, before the
		// action is checked.
		hideProgressDialog();
		mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
		mSponsoredListRTRLV.onRefreshComplete();
		if(action==1){
            // A page-1 reply empties the list before parsing, so an error reply also leaves it
            // empty.
            if (mPage == 1) {
                mSponsoredList.clear();

            }
            Log.v(TAG, "1原始数据==》" + result);
            try {
                JSONObject j = new JSONObject(result);
                if (j.getInt("errCode") == 0) {
                    Log.v(TAG,"解密前=="+j.getString("data"));
                    // The data field is an encoded JSON array of items; the decoded text is parsed
                    // below.
                    String s= AES.decode(j.getString("data"));
                    Log.v(TAG, "解密后=====" + s);
                    // Only page 1 is cached, and it is stored still encoded. An existing row is
                    // updated, or a new one is created with the "MySponsored" key.
                    if (mPage == 1) {
                        if (localCahceBean==null) {
                            localCahceBean =new JsonStringBean();
                            localCahceBean.setJsonString(j.getString("data"));
                            localCahceBean.setModleName("MySponsored");
                            jsonStringBeanDao.insertOrReplace(localCahceBean);
                        } else {
                            localCahceBean.setJsonString(j.getString("data"));
                            jsonStringBeanDao.insertOrReplace(localCahceBean);
                        }

                        mSponsoredList.clear();
                    }
                    JSONArray al=new JSONArray(s);
                    Gson g=new Gson();
                    for(int i=0;i<al.length();i++){
                        InteractionBean bean=g.fromJson(al.get(i).toString(), InteractionBean.class);
                        mSponsoredList.add(bean);
                    }
                    mAdapter.notifyDataSetChanged();
                    Log.v(TAG, "解密前=ddd=》" + mSponsoredList.size());
                    // mPage advances only on a non-empty page. For example, once pages 1 and 2
                    // have loaded, mPage is 3; if page 3 comes back empty, it stays 3 and the next
                    // pull-up asks for 3 again.
                    if (al.length() > 0) {
                        mPage++;
                    }
                    if (mPage == 1 && al.length() == 0) {
                        mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                    }
                    mContainerSLVC.setState(SuperListViewContainer.OK_STATE);
                    mAdapter.notifyDataSetChanged();
                }else{
                    // A nonzero errCode shows a toast and the empty state.
                    Toast.makeText(getActivity(), "暂无圈子列表", Toast.LENGTH_SHORT).show();
                    mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON, or lacks the expected keys, switches to the
                // error state.
                mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
            }

		}else if(action==0){
            Log.v(TAG,"原始数据===="+result);
			try {
				JSONObject json=new JSONObject(result);
				if(json.getInt("errCode")==0){
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                    // Removes the first element equal to the stored item.
                    mSponsoredList.remove(mDeleteInteractionBean);
                    Log.v("ddddd", mSponsoredList.size() + "<=======");
                    mAdapter.notifyDataSetChanged();
                    // Deleting the last item switches to the empty state.
                    if (mSponsoredList.size() == 0) {
                        mContainerSLVC.setState(SuperListViewContainer.NODATE_STATE);
                    }
				}else{
					// On failure the item stays in the list.
					Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void failed(String result, int action) {
		// Runs for both list and delete requests and ends the refresh animation either way.
		mSponsoredListRTRLV.onRefreshComplete();
		hideProgressDialog();
		// The toast appears only for user-started loads, and only while the fragment is attached
		// to an activity.
		if (!isFistTime&&getActivity()!=null) {
			Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
		}
		// Cached or loaded items stay visible after a failed refresh; the error state shows only
		// when there is nothing to show.
		if(mSponsoredList.size()==0){
			mContainerSLVC.setState(SuperListViewContainer.ERROR_STATE);
		}
		isFistTime=false;
	}

}
