/*
 * Lets the user compose a post with text, up to three images and an optional location, then
 * submits it. findView wires the text counter, the location picker and three image slots, and
 * onActivityResult feeds the chosen paths and location back into mAllImagePath and mSet_location.
 * Submitting runs on a worker thread. With no images it posts the encrypted JSON at once. With
 * images, each one is compressed into tempDir and handed to OSSHelper, and onSuccess counts down
 * upLoadCount and posts once every URL has arrived. success and failed handle the post response,
 * re-enable the submit button and delete tempDir.
 */
package com.miletra.citybaobase.interaction.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidumapsdk.location.LocationActivity;
import com.quamenia.dali.R;
import com.yancy.imageselector.GlideLoader;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.oss.OSSHelper;
import com.miletra.citybaobase.base.oss.OSSInterface;
import com.miletra.citybaobase.base.utils.ButtonContinuousClick;
import com.miletra.citybaobase.base.utils.LocalImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own upload listener (OSSInterface) and its own HTTP listener (NetWorkInterface), so
 * the upload callbacks and the response callbacks below both land on this instance.
 */
public class AddInteractionActivity extends BaseActivity  implements OSSInterface,NetWorkInterface {
    private DisplayMetrics dm;
    public static final int REQUEST_CODE = 0x0;
    public static final int RESULT_CODE = 0x1;
    private TextView mSet_location;
    private RelativeLayout mSetLocation;
    private EditText mContentET;
    private TextView mCountTV;
    private Button mSubmintB;
    private TextView mTextView;
    /**
     * Collects the uploaded image URLs in the order onSuccess delivers them; replaced with an
     * empty array on each submit so a retry starts from nothing.
     */
    JSONArray mImageJsonArray = new JSONArray();
    /**
     * Selected image paths; index 0..2 matches slots 1..3, and the whole list is replaced by each
     * selector result.
     */
    private ArrayList<String> mAllImagePath = new ArrayList<>();
    /**
     * Request code for the location screen, kept apart from ImageSelector.IMAGE_REQUEST_CODE so
     * onActivityResult can route the two results.
     */
    private int LOCAL_REQUEST_CODE=1000;
    /**
     * Limit in the weighted units of calculateLength, not in characters.
     */
    private static final int MAX_COUNT = 500;//限制的最大字数
    private static int MAX_PIC=3;
    private ImageView mImage1IV,mImage2IV,mImage3IV;
    /**
     * Uploads still outstanding; set to the image count before any upload starts and decremented
     * by onSuccess, with the post sent only when it reaches zero.
     */
    private int upLoadCount;

    /**
     * Rotates the bitmap by degree and returns the result. A null input is replaced by
     * LocalImageLoader.mErrorImageBitmap, and if the rotation runs out of memory the input is
     * returned unrotated. When a new bitmap is produced, the input is recycled, so callers must
     * use only the returned bitmap afterwards.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;

        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            if(bm==null)
               bm=LocalImageLoader.mErrorImageBitmap;
            Log.v("bm","2==>"+bm.toString());
            Log.v("bm","2==>"+bm.getWidth());

            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        // Recycles only when a distinct bitmap came back; if createBitmap returned the same object
        // or failed, recycling here would destroy the result itself.
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }

    /**
     * 读取图片的旋转的角度
     *
     * @param path
     *            图片绝对路径
     * @return 图片的旋转角度
     */
    private int getBitmapDegree(String path) {
        // Maps EXIF orientation to a clockwise angle; any other orientation value (normal,
        // mirrored, missing) and any read failure leave 0, meaning no rotation.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface. ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    @Override
    protected void findView() {
        setContentView(R.layout.interaction_addinteraction);
        mTextView = (TextView) findViewById(R.id.title);
        mTextView.setText("发起");

        // The watcher trims input past MAX_COUNT and refreshes the remaining-count label on every
        // edit.
        mContentET = (EditText) findViewById(R.id.mContentET);
        mCountTV = (TextView) findViewById(R.id.mCountTV);
        mContentET.addTextChangedListener(mTextWatcher);
        mSet_location=(TextView) findViewById(R.id.set_location);
        mSubmintB=(Button) findViewById(R.id.mSubmintB);
        mSubmintB.setClickable(true);

        mSetLocation=(RelativeLayout)findViewById(R.id.location_LL);
        mSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AddInteractionActivity.this, LocationActivity.class);
                intent.putExtra("tittle","所在位置");
                startActivityForResult(intent, LOCAL_REQUEST_CODE);
            }
        });
         // Slot 1 acts as the add button only while no image is chosen; otherwise it opens
         // ScanActivity on image 0 with the full list.
         mImage1IV=(ImageView) findViewById(R.id.mImage1IV);
        mImage1IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAllImagePath.size()==0)
                {
                    pickImage(MAX_PIC);
                }
                else {
                    Intent innerIntent=new Intent();
                    innerIntent.setClass(AddInteractionActivity.this,ScanActivity.class);
                    innerIntent.putStringArrayListExtra("image",mAllImagePath);
                    innerIntent.putExtra("putPosition",0);
                    // ScanActivity is started under the picker's request code, so whatever list it
                    // returns is read by the same branch of onActivityResult.
                    startActivityForResult(innerIntent,ImageSelector.IMAGE_REQUEST_CODE);
                }
            }
        });
          mImage2IV=(ImageView) findViewById(R.id.mImage2IV);
        mImage2IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slot 2 is the add button when exactly one image exists; setImage makes it
                // visible only from that size upward.
                if(mAllImagePath.size()==1)
                {
                    pickImage(MAX_PIC);
                }else {
                    Intent innerIntent=new Intent();
                    innerIntent.setClass(AddInteractionActivity.this,ScanActivity.class);
                    innerIntent.putStringArrayListExtra("image",mAllImagePath);
                    innerIntent.putExtra("putPosition",1);
                    startActivityForResult(innerIntent,ImageSelector.IMAGE_REQUEST_CODE);
                }

            }
        });
        mImage3IV=(ImageView) findViewById(R.id.mImage3IV);
        mImage3IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slot 3 is the add button at two images; at three it always opens the viewer on
                // index 2.
                if(mAllImagePath.size()==2)
                {
                    pickImage(MAX_PIC);
                }else {
                    Intent innerIntent=new Intent();
                    innerIntent.setClass(AddInteractionActivity.this,ScanActivity.class);
                    innerIntent.putStringArrayListExtra("image",mAllImagePath);
                    innerIntent.putExtra("putPosition",2);
                    startActivityForResult(innerIntent,ImageSelector.IMAGE_REQUEST_CODE);
                }

            }
        });

    }

    @Override
    protected void setDate() {

    }

    /**
     * Set by compress and deleted after the post completes or fails, so the compressed copies live
     * only for one submit.
     */
    File tempDir;
    /**
     * Runs on the submit worker thread. Decodes the image at a power-of-two reduction so its
     * larger side roughly fits the screen, rotates it upright from EXIF, and re-encodes it as JPEG
     * under 1 MiB. The result is written into tempDir under the source file name, and that path is
     * returned even if writing failed.
     */
    public String compress(String srcPath){
        tempDir=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/citybaotemp");
        Log.v("aaaaa",tempDir.getAbsolutePath());
        if(!tempDir.exists())
            tempDir.mkdir();
        // Keeps only the text after the last '/', so two sources with the same file name map to
        // the same temp path.
        String tempPic = tempDir+"/"+srcPath.substring(srcPath.lastIndexOf("/")+1,srcPath.length());

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //屏幕的宽高
        float hh = dm.heightPixels;
        float ww = dm.widthPixels;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This pass decodes only the bounds into opts.outWidth/outHeight; no pixels are allocated.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);//设为true后decode的bitmap为空
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int size = 1;
        //log以2为底，以h/hh的值， 大于1的> 0, 小于1的< 0
        if (w <= ww && h <= hh) {
            size = 1;
        } else {
            // Example: a 4000x3000 photo on a 1080x1920 screen gives scale 4000/1080 ≈ 3.70 and
            // log2 ≈ 1.89, which rounds up to 2, so size 4 decodes it at 1000x750. Rounding up
            // keeps the decoded side at or below the screen side.
            double scale = w >= h ? w / ww : h / hh;
            double log = Math.log(scale) / Math.log(2);
            double logCeil = Math.ceil(log);
            size = (int) Math.pow(2, logCeil);
        }
        opts.inSampleSize = size;
        bitmap = BitmapFactory.decodeFile(srcPath, opts);
        bitmap=rotateBitmapByDegree(bitmap,getBitmapDegree(srcPath));
        //压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality drops only after each encode, so successive attempts run at 100, 100, 80, 60 and
        // so on until the buffer is at most 1048576 bytes.
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        System.out.println(baos.toByteArray().length);
        while(baos.toByteArray().length > 1048576) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG,options, baos);
            //每次都减少20
            options -= 20;
            System.out.println(baos.toByteArray().length);

        }
        try {
            Log.v("AddInteractionActivity",tempPic);
            // Writes the whole buffer to the temp path; a write error is only printed, and the
            // path is returned regardless.
            baos.writeTo(new FileOutputStream(tempPic));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tempPic;
    }

    @Override
    protected void control() {
        // Registers the submit handler, which is the only entry point into the upload and post
        // sequence.
        mSubmintB.setClickable(true);
        mSubmintB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid repeat tap that ButtonContinuousClick reports as a fast click is
                // ignored.
                if(!ButtonContinuousClick.isFastClick()) {
                    // A post needs at least one image or non-blank text; either alone is enough.
                    if (mAllImagePath.size() == 0 && mContentET.getText().toString().trim().isEmpty())
                        Toast.makeText(AddInteractionActivity.this, "请填写互动内容", Toast.LENGTH_SHORT).show();
                    else
                    {
                         // The button stays disabled until success reports an error, or failed,
                         // onNetWorkError or onFailure runs, which prevents a second concurrent
                         // submit.
                         mSubmintB.setClickable(false);
                         showProgressDialog();
                         mImageJsonArray = new JSONArray();
                         Thread t=new Thread(new Runnable() {
                             @Override
                             public void run() {
                                 // Uploads run one after another on this thread, and each compress
                                 // finishes before its upload call; upLoadCount is set first so
                                 // early callbacks cannot reach zero too soon.
                                 if(mAllImagePath.size()>0)
                                 {
                                     upLoadCount=mAllImagePath.size();
                                  for(int i=0;i<mAllImagePath.size();i++)
                                       OSSHelper.upLoad(OSSHelper.INTERACTION_TYPE,compress(mAllImagePath.get(i)),AddInteractionActivity.this,AddInteractionActivity.this);
                                 }
                                  else{
                                     // Text-only branch: builds the same request as onSuccess but
                                     // with pic_list as an empty string and posts straight away.
                                     JSONObject json = new JSONObject();
                                     try {
                                         json.put("userToken", UserInfoManager.getUser(AddInteractionActivity.this).getUserToken());
                                         json.put("content", mContentET.getText());
                                         // The label still showing its initial hint means no
                                         // location was chosen, so an empty location is sent.
                                         if(mSet_location.getText().equals("所在位置"))
                                            json.put("interact_location", "");
                                         else
                                             json.put("interact_location", mSet_location.getText());
                                         json.put("interact_level", "");
                                         json.put("pic_list", "");
                                         json.put("region_code","532901");
                                         json.put("appId","YOUR_APP_ID");
                                         String s= AES.encode(json.toString());
                                         Log.v("AddInteractionActivity","密文"+s);
                                         HttpProxy mHttpProxy = new HttpProxy();
                                         // Action 0 tags this request so success and failed handle
                                         // its response.
                                         mHttpProxy.makePost(AddInteractionActivity.this, s, "http://api.interact.example:8062/web/appinter/addMyInteract", 0);
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }
                                 }
                             }
                         });
                         t.start();

                    }
                }
            }
        });
    }

    /**
     * Preselects mAllImagePath so the picker returns the complete new list (at most maxSize)
     * rather than additions.
     */
    private void pickImage(int maxSize) {
        ImageConfig imageConfig
                = new ImageConfig.Builder(
                new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.black))
                .titleBgColor(getResources().getColor(R.color.black))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .mutiSelect()
                .mutiSelectMaxSize(maxSize)
                .showCamera()
                .pathList(mAllImagePath)
                .filePath("/ImageSelector/Pictures")
                .build();

        ImageSelector.open(this, imageConfig);
    }

    /**
     * Counts characters 1..126 as half a unit and all others as one, then rounds. Example: "ab中"
     * gives 0.5+0.5+1 = 2, and "abc" gives 1.5, which rounds to 2; MAX_COUNT therefore admits
     * about 1000 ASCII or 500 CJK characters.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * Enforces MAX_COUNT after each edit by deleting characters just before the cursor, then
     * updates the remaining count.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mContentET.getSelectionStart();
            editEnd = mContentET.getSelectionEnd();
            // Detached while deleting so its own edits to s do not re-enter afterTextChanged; it
            // is re-attached right after.
            mContentET.removeTextChangedListener(mTextWatcher);
            while (calculateLength(s.toString()) > MAX_COUNT) {
                // Removes one character before the cursor per pass and shifts the selection back,
                // so text pasted past the limit loses its tail up to the cursor first.
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            mContentET.addTextChangedListener(mTextWatcher);
            setLeftCount();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    };

    private void setLeftCount() {
        // Shows MAX_COUNT minus the weighted length; the watcher keeps it from going below zero.
        mCountTV.setText(String.valueOf((MAX_COUNT - getInputCount())));
    }

    private long getInputCount() {
        return calculateLength(mContentET.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // The returned list replaces mAllImagePath outright, so removals made in the
                // picker or viewer also take effect.
                List path = data.getStringArrayListExtra("select_result");
                mAllImagePath = (ArrayList<String>) path;
                for (Object p : path) {
                    Log.i("ImagePathList", (String) p);
                }
                setImage();
            }
            else if (resultCode == RESULT_OK) {
                // RESULT_OK without data clears all images.
                mAllImagePath.clear();
                setImage();
            }
        }
        else if (requestCode == LOCAL_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            //这是本地位置
            String location=data.getStringExtra("location");
            // Replacing the hint text is what later makes the submit code send this location
            // instead of an empty one.
            mSet_location.setText(location);
            mSet_location.setTextColor(Color.GRAY);
        }
    }



    /**
     * Resets all three slots to the add placeholder, then loads thumbnails for the filled ones.
     * The first empty slot stays visible as the add button and later slots are hidden; with three
     * images, no add slot remains.
     */
    void setImage()
    {
        if(mAllImagePath.size()==0)
        {
            mImage1IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
            mImage2IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
            mImage3IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
            mImage1IV.setVisibility(View.VISIBLE);
            mImage2IV.setVisibility(View.INVISIBLE);
            mImage3IV.setVisibility(View.INVISIBLE);
        }
        else if(mAllImagePath.size()==1)
        {
            mImage1IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
            mImage2IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
            mImage3IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
            mImage1IV.setVisibility(View.VISIBLE);
            mImage2IV.setVisibility(View.VISIBLE);
            mImage3IV.setVisibility(View.INVISIBLE);
            LocalImageLoader.getInstance().loadImage(mAllImagePath.get(0),mImage1IV);
        }
        else if(mAllImagePath.size()==2)
        {
            mImage1IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
            mImage2IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
            mImage3IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
            mImage1IV.setVisibility(View.VISIBLE);
            mImage2IV.setVisibility(View.VISIBLE);
            mImage3IV.setVisibility(View.VISIBLE);
            LocalImageLoader.getInstance().loadImage(mAllImagePath.get(0),mImage1IV);
            LocalImageLoader.getInstance().loadImage(mAllImagePath.get(1),mImage2IV);
        }
        else if(mAllImagePath.size()==3)
        {
            mImage1IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
            mImage2IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
            mImage3IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
            mImage1IV.setVisibility(View.VISIBLE);
            mImage2IV.setVisibility(View.VISIBLE);
            mImage3IV.setVisibility(View.VISIBLE);
            LocalImageLoader.getInstance().loadImage(mAllImagePath.get(0),mImage1IV);
            LocalImageLoader.getInstance().loadImage(mAllImagePath.get(1),mImage2IV);
            LocalImageLoader.getInstance().loadImage(mAllImagePath.get(2),mImage3IV);
        }
    }
    /**
     * Deletes depth-first, because a directory can only be removed once it is empty; it stops and
     * returns false at the first child that fails.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    public void success(String s, int action) {
        Log.v("AddInteractionActivity",s);
        hideProgressDialog();
         if(action==0)
         {
             try {
                 JSONObject json=new JSONObject(s);
                 if(json.getInt("errCode")==0)
                 {
                     Toast.makeText(this,"发布成功，成功",Toast.LENGTH_SHORT).show();
                   finish();
                 }
                 else
                 {
                     Toast.makeText(this,"发布失败",Toast.LENGTH_SHORT).show();
                     mSubmintB.setClickable(true);
                 }
             } catch (JSONException e) {
                 e.printStackTrace();
                 mSubmintB.setClickable(true);
             }

         }
         if(tempDir!=null&&tempDir.exists()) {
             Log.v("AddInteractionActivity","删除临时文件夹"+tempDir);
             deleteDir(tempDir);
         }
    }

    @Override
    public void failed(String s, int action) {
        hideProgressDialog();
        Log.v("AddInteractionActivity",s);
        Toast.makeText(this,"发布失败",Toast.LENGTH_SHORT).show();
         if(tempDir!=null&&tempDir.exists())
             deleteDir(tempDir);
         mSubmintB.setClickable(true);
    }

    @Override
    public void onSuccess(String urlPath) {
        upLoadCount--;
        Log.v("AddInteractionActivity",upLoadCount+"==》"+mImageJsonArray.length());
        mImageJsonArray.put(urlPath);
        if(upLoadCount==0) {
            JSONObject json = new JSONObject();
            try {
                json.put("userToken", UserInfoManager.getUser(AddInteractionActivity.this).getUserToken());
                json.put("content", mContentET.getText());
                if (mSet_location.getText().equals("所在位置"))
                    json.put("interact_location", "");
                else
                    json.put("interact_location", mSet_location.getText());
                json.put("interact_level", "");
                json.put("pic_list",mImageJsonArray);
                json.put("region_code", "532901");
                json.put("appId", "YOUR_APP_ID");
                String s = AES.encode(json.toString());
                Log.v("AddInteractionActivity", "密文===========" + s);
                new HttpProxy().makePost(AddInteractionActivity.this, s, "http://api.interact.example:8062/web/appinter/addMyInteract", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress(int mProgress) {

    }

    @Override
    public void onNetWorkError() {
        // Restores the counter to the full image count and re-enables submit so a new attempt
        // starts from a consistent state.
        upLoadCount=mAllImagePath.size();
        hideProgressDialog();
        mSubmintB.setClickable(true);
        Toast.makeText(this,"上传失败，网络错误",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure() {
        // Same recovery as onNetWorkError, with a different message shown.
        upLoadCount=mAllImagePath.size();
        hideProgressDialog();
        mSubmintB.setClickable(true);
        Toast.makeText(this,"上传失败，服务器错误",Toast.LENGTH_SHORT).show();
    }
    /**
     * Closes the screen without submitting; it takes a View so it can serve as a click handler.
     */
    public void back(View view) {
        finish();
    }
}
