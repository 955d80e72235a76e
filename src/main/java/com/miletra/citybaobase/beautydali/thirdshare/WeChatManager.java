/*
 * Signs in with and shares to WeChat through one IWXAPI made in the constructor. A share builds a
 * webpage message from a ShareContent, adds a small JPEG thumbnail when a picture is given and
 * sends it to a chat or to Moments. downloadWithOKHttp first fetches the picture on OkHttp's own
 * thread, then always hands the share back to the main thread, with or without the picture.
 */
package com.miletra.citybaobase.beautydali.thirdshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 微信登录与分享（网页分享给好友或朋友圈）
 * <p>
 * loginWX only sends WeChat's sign-in request. WeChat answers by starting the app's
 * wxapi.WXEntryActivity, which turns the answer into a ThirdUserInfo with third_platform "wechat"
 * and posts it on EventBus; LoginPreActivity's onEventMainThread(ThirdUserInfo) then logs in
 * through thirdLogin.
 */
public class WeChatManager {
    // 微信开放平台的id
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String TAG = "WeChatManager";
    /**
     * 缩略图边长，微信限制缩略图不超过32K
     */
    private static final int THUMB_SIZE = 150;

    private IWXAPI mApi;

    public WeChatManager(Context context) {
        // Registering the app id at once lets every later method send requests without a separate
        // setup step.
        mApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        mApi.registerApp(WX_APP_ID);
    }

    /**
     * 微信登录
     */
    public void loginWX() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile, not only an identity, and the state string
        // comes back with WeChat's answer.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        mApi.sendReq(req);
    }

    /**
     * 分享的内容
     */
    public static abstract class ShareContent {
        protected String title;
        protected String content;
        protected String url;
        /**
         * May be null: the share then goes without a thumbnail.
         */
        protected Bitmap picture;
    }

    /**
     * 网页分享的内容
     */
    public static class ShareContentWebpage extends ShareContent {
        public ShareContentWebpage(String title, String content, String url, Bitmap picture) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.picture = picture;
        }
    }

    /**
     * Only wraps the constructor, so callers can build content without naming the subclass.
     */
    public ShareContent getShareContentWebpag(String title, String content, String url, Bitmap picture) {
        return new ShareContentWebpage(title, content, url, picture);
    }

    /**
     * @param scene 0 微信好友，1 微信朋友圈
     */
    public void shareByWebchat(ShareContent shareContent, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.title;
        msg.description = shareContent.content;
        // Without a picture the message carries no thumbnail data at all.
        if (shareContent.picture != null) {
            msg.thumbData = toThumbData(shareContent.picture);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Only scene 1 goes to Moments; 0 and every other value, including 2, go to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mApi.sendReq(req);
    }

    /**
     * 下载分享图片后再分享网页；图片取不到时不带缩略图分享
     *
     * @param type 1 微信好友，2 微信朋友圈
     */
    public void downloadWithOKHttp(Context context, final int type, String imageUrl, final String title, final String url) {
        // OkHttp calls the callback on a background thread, so this main-looper handler brings the
        // share back to the main thread.
        final Handler handler = new Handler(context.getMainLooper());
        Request request = new Request.Builder().url(imageUrl).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.v(TAG, "download share image failed: " + e.getMessage());
                // A failed download still shares, only without a thumbnail.
                share(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream inputStream = response.body().byteStream();
                // A body that is not an image decodes to null, and the share then also goes
                // without a thumbnail.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                share(bitmap);
            }

            private void share(final Bitmap bitmap) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The type maps onto scene numbers: 2 becomes 1 (Moments), and 1 or any
                        // other value becomes 0 (chat); the description is left empty.
                        shareByWebchat(getShareContentWebpag(title, "", url, bitmap), type == 2 ? 1 : 0);
                    }
                });
            }
        });
    }

    private byte[] toThumbData(Bitmap picture) {
        // The picture is stretched to exactly 150 by 150 whatever its shape, and JPEG at quality
        // 85 keeps the bytes small.
        Bitmap thumb = Bitmap.createScaledBitmap(picture, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
