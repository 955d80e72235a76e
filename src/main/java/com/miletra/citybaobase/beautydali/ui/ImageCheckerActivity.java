/*
 * Shows one image from the "path" extra with Glide and adds pinch zoom and pan through
 * PhotoViewAttacher. The download icon fetches the same URL with OkHttp on a background thread and
 * decodes the bytes to a Bitmap. saveImageToGallery then writes it as a JPEG under the external
 * "beauty" folder, adds it to MediaStore and broadcasts a media scan. A progress dialog covers the
 * download, and result toasts are posted back to the UI thread. The SharedPreferences helpers
 * store and read a per-user, per-image flag built from "userid" and "pkid".
 */
package com.miletra.citybaobase.beautydali.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quamenia.dali.R;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.view.CommonProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查看
 */
public class ImageCheckerActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitleTV;
    /**
     * path is both the display URL and the download URL; imgPkid and userId are used only to build
     * the preferences key.
     */
    private String path, imgPkid, userId;
    private ImageView mShowImg, mDownloadImg;

    /**
     * 进度框
     */
    private CommonProgressDialog mDialog;
    /**
     * app在手机里的存储路径
     */
    private String storagePath;

    @Override
    protected void findView() {
        setContentView(R.layout.image_checker);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mShowImg = (ImageView) findViewById(R.id.check_img);
        mDownloadImg = (ImageView) findViewById(R.id.download);
        path = getIntent().getStringExtra("path");
        imgPkid = getIntent().getStringExtra("pkid");
        userId = getIntent().getStringExtra("userid");
        mDownloadImg.setOnClickListener(this);
        // The dialog is created here, before any click can happen, so showDialog can call show()
        // with no null check.
        initDialog();
    }

    @Override
    protected void setDate() {
        mTitleTV.setText("查看图片");
    }

    @Override
    protected void control() {
        if (path != null) {
            Glide.with(this)
                    .load(path)
                    .centerCrop()
                    .into(mShowImg);
        }
        // The attacher wraps the ImageView to add zoom and pan gestures. It is set up right after
        // the Glide request is started.
        new PhotoViewAttacher(mShowImg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download:
                downloadWithOKHTTP();
                break;
        }
    }

    /**
     * 返回
     *
     * @param v
     */
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 显示等待进度框
     */
    public void showDialog() {
        mDialog.show();
    }

    /**
     * 隐藏等待进度框
     */
    public void hideDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    /**
     * 初始化对话框
     */
    public void initDialog() {
        mDialog = new CommonProgressDialog(this);
        mDialog.setMessage("正在下载中...");
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 下载
     */
    public void downloadWithOKHTTP() {
        showDialog();
        // Each download builds a new OkHttpClient. enqueue delivers its callbacks off the main
        // thread, which is why the toasts go through runOnUiThread.
        Request request = new Request.Builder().url(path).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.v("yjq", e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ImageCheckerActivity.this, "下载失败!", Toast.LENGTH_SHORT).show();
                    }
                });
                hideDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream inputStream = null;
                try {
                    // inJustDecodeBounds=false asks for a full pixel decode. If the bytes are not
                    // an image, bm is null and saveImageToGallery throws at compress; the catch
                    // then logs, hides the dialog and returns with no toast.
                    inputStream = response.body().byteStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    Bitmap bm = BitmapFactory.decodeStream(inputStream, null, options);
                    saveImageToGallery(ImageCheckerActivity.this, bm);
                } catch (Exception e) {
                    Log.v("yjq", "downloadImg error: " + e.getMessage());
                    hideDialog();
                    return;
                }
                // On success the download icon is hidden, so the image cannot be downloaded twice
                // from the same screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ImageCheckerActivity.this, "下载成功!", Toast.LENGTH_SHORT).show();
                        mDownloadImg.setVisibility(View.GONE);
                    }
                });
                hideDialog();
                if (inputStream != null)
                    inputStream.close();
            }
        });
    }

    /**
     * 把图片保存到相册
     *
     * @param context
     * @param bmp
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) throws IOException {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "beauty");
        // On first use this creates the "beauty" folder under the external storage root. mkdir
        // creates only that one level.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds: a save at 123456789 ms gives
        // "123456789.jpg". Two saves in the same millisecond would write to the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        String path = Environment.getExternalStorageDirectory() + "/beauty/" + fileName;
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. Any source format is saved again as JPEG.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Both exceptions are logged and then rethrown, so the caller's catch skips the
            // success toast.
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        // 其次把文件插入到系统图库
        try {
            // insertImage copies the file into the system gallery. Its FileNotFoundException is
            // only logged, so the save still counts as a success.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://" + path)));
        Log.v("yjq", "图片存储成功!");
    }

    /**
     * 保存下载一次信息在SharedPreferences
     */
    public void setSharedPreferencesData() {
        // The preferences file is "downloadimg" in private mode. The key joins "img", userId and
        // imgPkid with no separator, so userId "u1" with pkid "9" gives "imgu19", the same key as
        // "u" with "19". commit() writes synchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("downloadimg", Context.MODE_PRIVATE);
        // 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("img" + userId + imgPkid, true);
        edit.commit();
    }

    /**
     * 读取一次信息在SharedPreferences,若是有下载过就true
     */
    public boolean getSharedPreferencesData() {
        SharedPreferences sharedPreferences = getSharedPreferences("downloadimg", Context.MODE_PRIVATE);
        // The flag reads false when no save was ever recorded for this key.
        boolean downloaded = sharedPreferences.getBoolean("img" + userId + imgPkid, false);
        return downloaded;
    }
}
