/*
 * Shows a user's entries for one contest item, keyed by the "pkid" extra, in a list. In
 * ADD_PRODUCTION mode it also lets the user pick one image, type a description and submit both.
 * findView reads the intent extras and starts the first fetch, and setDate prepares the title and
 * the layout manager that showView later attaches. List responses and upload-record responses both
 * come back through success or failed, told apart by the action code: MY_PRODUCTION for the list
 * and 3 for the upload. Submitting uploads the file through OSSHelper on a worker thread,
 * onSuccess then posts the resulting URL with the description, and a successful post triggers a
 * fresh list fetch.
 */
package com.miletra.citybaobase.beautydali.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quamenia.dali.R;
import com.google.gson.Gson;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.oss.OSSHelper;
import com.miletra.citybaobase.base.oss.OSSInterface;
import com.miletra.citybaobase.base.view.CommonProgressDialog;
import com.miletra.citybaobase.beautydali.adapter.JoinProductAdapter;
import com.miletra.citybaobase.beautydali.bean.MyProductionDetailBean;
import com.yongchun.library.view.ImageSelectorActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautyDaliJoinMyProductActivity extends BaseActivity implements View.OnClickListener, JoinProductAdapter.Listener, NetWorkInterface, OSSInterface {

    /**
     * Mode values read from the "type" extra; MY_PRODUCTION doubles as the action code of the list
     * request.
     */
    public static final int MY_PRODUCTION=1;
    public static final int ADD_PRODUCTION=2;

    /**
     * Event codes the adapter passes to headAddImageAndDesc to report what happened in the list
     * header.
     */
    public static final int ADD_IMG=1;
    public static final int ADD_DESC=2;
    public static final int ADD_NULL=3;
    public static final int ADD_DESC_FINISH=4;

    private static final String TAG = "BeautyDaliJoinMyProductActivity";
    private List<MyProductionDetailBean> mProductList;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private JoinProductAdapter mAdapter;
    /**
     * Paths returned by the image selector; only the first one is shown and uploaded.
     */
    private ArrayList<String> images;

    private RelativeLayout mErrorRL;
    private Button mTryAgain;
    private ImageView mAddImg;
    private Button mCommitBtn;
    /**
     * Description text from the header; the commit button does nothing while this is null.
     */
    private String mAddDesc;
    private TextView mTitleTV;

    private TextView mMax;
    private String pkid;
    private int productionType;
    /**
     * Lets the first failed parse of a list response pass silently; later failures show the error
     * panel.
     */
    private boolean isFistTime=true;

    private CommonProgressDialog mDialog;
    /**
     * Entry deadline in seconds since the epoch, compared against the current time in onClick.
     */
    private long endTimeStamp;
    private LinearLayout commitLL;
    @Override
    protected void findView() {
        setContentView(R.layout.beauty_dali_join_product);
        mRecyclerView= (RecyclerView) findViewById(R.id.beautydali_product_list);

        mTitleTV= (TextView) findViewById(R.id.mTitleTV);
        mCommitBtn= (Button) findViewById(R.id.beauty_commit_btn);
        mErrorRL= (RelativeLayout) findViewById(R.id.mErrorRL);
        mTryAgain= (Button) findViewById(R.id.mTryAgainB);
        mMax= (TextView) findViewById(R.id.maxnum);
        commitLL= (LinearLayout) findViewById(R.id.commitLL);
        mTryAgain.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);


        // Returning true consumes every touch on the commit bar, so touches never fall through to
        // the list beneath it.
        commitLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mProductList=new ArrayList<>();
        // Falls back to MY_PRODUCTION when the caller sets no "type" extra.
        productionType=getIntent().getIntExtra("type",MY_PRODUCTION);
        pkid=getIntent().getStringExtra("pkid");
        String endTime= getIntent().getStringExtra("endtime");
        Log.v("yjq","endtime : "+endTime);
        if(endTime!=null){
            // getTimeStamp returns milliseconds, and dividing by 1000 matches the seconds used in
            // onClick; an unparsable date gives 0 here as well.
            endTimeStamp=getTimeStamp(endTime,"yyyy-MM-dd HH:mm:ss")/1000;
        }else {
            endTimeStamp=0;
        }

        // The dialog must exist before getProductionData calls showDialog, so this call has to
        // come first.
        initDialog();

        getProductionData();
    }

    @Override
    protected void setDate() {
        if(productionType==ADD_PRODUCTION){
            mTitleTV.setText("参选作品");
        }else if(productionType==MY_PRODUCTION){
            mTitleTV.setText("我的作品");
        }
        layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
       // A "Selected" value of 1 asks the server to clear the user's notice count for one module.
       int selected= getIntent().getIntExtra("Selected",0);
        if(selected==1){
            clearMessageCount();
        }
    }
    /**
     * Puts the user token and a module id into JSON, AES-encodes it and posts it with its own
     * listener, so the reply never reaches this activity's success method; with no logged-in user
     * nothing is sent.
     */
    void clearMessageCount(){
        JSONObject json=new JSONObject();
        if( UserInfoManager.getUser(this)!=null){
            try {
                json.put("userToken", UserInfoManager.getUser(this).getUserToken());
                json.put("moduleId","2014521D2D785C53BDC693CE5533E077");
                String encoded=AES.encode(json.toString());
                HttpProxy mHttpProxy=new HttpProxy();
                mHttpProxy.makePost(new NetWorkInterface() {
                    @Override
                    public void success(String response, int action) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only checks that errCode can be read; its value is not used.
                            object.getInt("errCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(String message, int action) {

                    }
                }, encoded,"http://api.cityportal.example:8062/web/userNotice/updateUserNotice",0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }
    @Override
    protected void control() {

    }

    public void back(View v){
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    /**
     * Ready means white text on red and clickable; not ready means grey and not clickable, so taps
     * do not reach onClick.
     */
    public void setCommitBtnColor(boolean isReady){
        if(isReady){
            mCommitBtn.setTextColor(Color.WHITE);
            mCommitBtn.setBackgroundColor(Color.parseColor("#dd485c"));
            mCommitBtn.setClickable(true);
        }else {
            mCommitBtn.setTextColor(Color.parseColor("#dddddd"));
            mCommitBtn.setBackgroundColor(Color.parseColor("#999999"));
            mCommitBtn.setClickable(false);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mTryAgainB:
                mErrorRL.setVisibility(View.GONE);
                getProductionData();
                break;
            // The upload only starts once a description has been recorded by headAddImageAndDesc.
            case R.id.beauty_commit_btn://上传图片
                if(mAddDesc!=null){
                long currentTime=new Date().getTime()/1000;
                    Log.v("yjq","end: "+endTimeStamp+"  cur:"+currentTime+"   result "+(currentTime-endTimeStamp));
                // Both sides are in seconds. For example, a deadline of 1000 and a current time of
                // 1001 give -1, so the end-time dialog shows instead of the upload. With no
                // "endtime" extra the deadline is 0, so this branch is always taken.
                if((endTimeStamp-currentTime)<0){
                    showEndTimeDialog();
                }else {
                    upLoadImage();
                }

                }

                break;
            default:
                break;
        }

    }

    /**
     * Reuses the token_invalid layout with its own message; its button only dismisses the dialog.
     */
    public void showEndTimeDialog( ){
        final Dialog dialog=new Dialog(this, R.style.window_dialog);
        dialog.setContentView(R.layout.token_invalid);
        Window window = dialog.getWindow();
        TextView message= (TextView) window.findViewById(R.id.invalid_message);
        message.setText("参选时间已过，现在不能上传喽!");
        dialog.show();
        Button mReLogin= (Button) window.findViewById(R.id.invalid_relogin);
        if(mReLogin!=null){
            mReLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }
    }

    /**
     * Runs after a reloaded list arrives in success, returning the header and commit state to
     * empty.
     */
    public void resetAddingView(){
        if(productionType==ADD_PRODUCTION){
            // Nine is the entry cap, the same number the count text in success subtracts from.
            if(mProductList.size()>=9){
                if(mAdapter!=null)
                mRecyclerView.removeViewAt(0);
            }else {
                mAdapter.setHeadViewEmpty();
            }
            setCommitBtnColor(false);
            mCommitBtn.setVisibility(View.GONE);
        }
        // Forgets the header image view and the selected paths so the next submission starts from
        // nothing.
        mAddImg=null;
        images.clear();
        this.mAdapter.notifyDataSetChanged();
    }
    @Override
    public void headAddImageAndDesc(View v,int type,String desc ) {
        // Before handling the event, shows the commit button when a selection exists and either a
        // description or a header image view is recorded.
        if ((mAddDesc!=null||mAddImg!=null)&&images!=null&&images.size()>0){
            mCommitBtn.setVisibility(View.VISIBLE);
        }
        switch (type){
            case ADD_IMG:
                ImageSelectorActivity.start(this, 1, 1, true, true, true);
                // Stored so onActivityResult can draw the chosen image into this header view.
                mAddImg= (ImageView) v;

                break;
            case ADD_DESC:
                mAddDesc=desc;
                if(images!=null&&images.size()>0){
                    setCommitBtnColor(true);
                }else {
                    mCommitBtn.setVisibility(View.VISIBLE);
                    setCommitBtnColor(false);
                }
                break;
            // ADD_NULL hides the button when nothing is selected; otherwise it leaves the button
            // visible but disabled.
            case ADD_NULL:
                mAddDesc=desc;
                if(images==null||!(images.size()>0)) {
                    mCommitBtn.setVisibility(View.GONE);
                    setCommitBtnColor(false);
                }else {
                    setCommitBtnColor(false);
                }
                break;
            case ADD_DESC_FINISH://finish add desc
                mAddDesc=desc;
                if(images!=null&&images.size()>0){
                    setCommitBtnColor(true);
                }else {
                    mCommitBtn.setVisibility(View.VISIBLE);
                    setCommitBtnColor(false);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //显示选择的图片
        if (requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Each pick replaces the previous list of paths rather than adding to it.
                    images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    Log.v("yjq","images.size: "+images.size());
                    mAddImg.setVisibility(View.VISIBLE);
                    Glide.with(this).load(images.get(0)).centerCrop().into(mAddImg);
                    if(images!=null&&images.size()>0){
                        mCommitBtn.setVisibility(View.VISIBLE);
                    }
                    // Enabled only when an image is picked and the description is non-empty.
                    if(mAddDesc==null||!(mAddDesc.length()>0)){
                        setCommitBtnColor(false);
                    }else {
                        setCommitBtnColor(true);
                    }

                }
            }

        }

    }
    /**
     * Tagging the request with MY_PRODUCTION routes its reply to the list branch of success. A
     * logged-in user is required, because the result of getUser is read directly.
     */
    public void getProductionData(){
        showDialog();
        JSONObject json=new JSONObject();
        try {
            json.put("pkid",pkid);
            json.put("userToken",UserInfoManager.getUser(this).getUserToken());
            HttpProxy mHttpProxy=new HttpProxy();
            mHttpProxy.makePost(this,json.toString(),"http://www.cityportal.example:3000/elect/getMyDetail",MY_PRODUCTION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(String response, int action) {
        // Set when the list already held items before this reply, which chooses resetAddingView
        // over showView at the end.
        boolean reLoad=false;
        if(action==MY_PRODUCTION){
            try {
                if(!mProductList.isEmpty()){
                    mProductList.clear();
                    reLoad=true;
                }
                JSONObject json = new JSONObject(response);
                int errCode=json.getInt("errCode");
                if(errCode==0){
                    Log.v("yjq","解密前==》"+json.getString("data"));
                    // The "data" field holds a JSON array string, and each element is turned into
                    // a bean with Gson.
                    JSONArray array=new JSONArray(json.getString("data"));
                    Gson gson=new Gson();
                    for(int i=0;i<array.length();i++){
                        MyProductionDetailBean bean=gson.fromJson(array.get(i).toString(),MyProductionDetailBean.class);
                        Log.v("yjq===>",String.valueOf(bean.getElectDesc()));
                        mProductList.add(bean);
                    }

                }else {
                    Toast.makeText(this,json.getString("errMsg"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // The first parse failure only clears isFistTime; from the second one on, the
                // error panel and retry button appear.
                if(!isFistTime) {
                    mErrorRL.setVisibility(View.VISIBLE);
                    Toast.makeText(this, "网络不给力，稍后再试", Toast.LENGTH_LONG).show();
                }
                isFistTime=false;
                e.printStackTrace();
            }
        }else if (action==0){
            Log.v("yjq","1原始数据==》"+response);
        }else if(action==3){
            Toast.makeText(this, "图片上传成功!", Toast.LENGTH_LONG).show();
            if(mProductList!=null){
                // Appends an empty bean so the list is non-empty; the refetch reply that follows
                // then clears it and goes down the reLoad path.
                MyProductionDetailBean bean=new MyProductionDetailBean();
                mProductList.add(bean);
            }
            getProductionData();
        }
        if(productionType==ADD_PRODUCTION){
            String maxnum=getResources().getString(R.string.production_maxnum);
            // With 4 entries the format receives "4" and "5", the count and the places left out of
            // nine.
            String maxnumFormat= String.format(maxnum,""+mProductList.size(),""+(9-mProductList.size()));
            mMax.setText(maxnumFormat);
            mMax.setVisibility(View.VISIBLE);
        }
        if(reLoad){
           resetAddingView();
        }else {
            showView();
        }
        hideDialog();


    }


    @Override
    public void failed(String message, int action) {
        Log.v("yjq",message);
        // Only a failed list fetch reveals the error panel, whose retry button calls
        // getProductionData again.
        if(action==MY_PRODUCTION){
            hideDialog();
            Toast.makeText(this, "网络不给力，稍后再试", Toast.LENGTH_LONG).show();
            mErrorRL.setVisibility(View.VISIBLE);
        }else if(action==3){
            Toast.makeText(this, "上传图片失败,请重试", Toast.LENGTH_LONG).show();
            hideDialog();
        }

    }

    /**
     * The file upload runs off the main thread, and its result arrives through the OSSInterface
     * callbacks below.
     */
    public void upLoadImage(){
        showDialog();
        Log.v("yjq","imgURL:   "+images.get(0));
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                OSSHelper.upLoad(OSSHelper.BEAUTYDALI_TYPE,images.get(0),BeautyDaliJoinMyProductActivity.this,BeautyDaliJoinMyProductActivity.this) ;
            }
        });
        thread.start();
    }



    @Override
    public void onProgress(int mProgress) {
    }

    @Override
    public void onSuccess(String urlPath) {
        Log.d("yjq", "upload img onSuccess: " + urlPath);
        JSONObject json=new JSONObject();
        // Replaces every "oss" in the URL with "img". For example, "x/oss/a.jpg" becomes
        // "x/img/a.jpg", and the thumbnail becomes "x/img/a.jpg@200h".
        String replaceUrl = urlPath.replace("oss", "img");
        String replaceUrlThumb = replaceUrl + "@200h";
        try {
            json.put("electId",pkid);
            json.put("userToken",UserInfoManager.getUser(this).getUserToken());
            json.put("electPic",replaceUrl);
            json.put("electThumb",replaceUrlThumb);
            json.put("electDesc",mAddDesc);
            HttpProxy mHttpProxy=new HttpProxy();
            // Action 3 makes success show the upload toast and refetch the list.
            mHttpProxy.makePost(this,json.toString(),"http://www.cityportal.example:3000/elect/upload",3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNetWorkError() {
        Toast.makeText(this, "网络连接失败", Toast.LENGTH_LONG).show();
        hideDialog();

    }

    @Override
    public void onFailure() {
        Toast.makeText(this, "图片上传失败", Toast.LENGTH_LONG).show();
        hideDialog();

    }

    public void showView(){
        // The adapter is built once over mProductList itself, so later clears and adds in success
        // reach it on the next notifyDataSetChanged.
        if (mAdapter==null){
            mAdapter=new JoinProductAdapter(mProductList,this,this,productionType);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void showDialog(){
        mDialog.show();
    }
    public void hideDialog(){
        if(mDialog!=null){
            mDialog.dismiss();
        }
    }

    public void initDialog(){
        mDialog=new CommonProgressDialog(this);
        mDialog.setMessage("正在加载中...");
        // A tap outside the dialog closes it, even while a request is still running.
        mDialog.setCanceledOnTouchOutside(true);
    }
    //"yyyy-MM-dd HH:mm:ss"
    public static long getTimeStamp(String timeStr,String format){
        //转换后的日期
        Date date;
        // Returns milliseconds in the formatter's default time zone, or 0 when the text does not
        // match the format.
        long time=0;
        SimpleDateFormat formatter = new SimpleDateFormat(format);

        try {
            date = formatter.parse(timeStr);
            time=date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  time;
    }
}
