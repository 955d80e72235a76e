// Stand-in for the yongchun image-selector library's picker screen: the same file list as the ImageSelector stand-in, returning the ticked paths (ArrayList<String>) under "outputList" for request code 66.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;

import com.yancy.imageselector.GlideLoader;
import com.yancy.imageselector.ImageLoader;

public class ImageSelectorActivity extends com.yancy.imageselector.ImageSelectorActivity {
    public static final int REQUEST_IMAGE = 66;
    public static final String REQUEST_OUTPUT = "outputList";

    /** maxSelectNum bounds the ticks; mode, camera, preview and crop are not offered here. */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean enableCamera,
            boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX, maxSelectNum);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected String resultKey() {
        return REQUEST_OUTPUT;
    }

    @Override
    protected ImageLoader imageLoader() {
        return new GlideLoader();
    }
}
