// Stand-in for the ImageSelector library: opens the picker screen for a result (request code 1002).
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;

    public static void open(Activity activity, ImageConfig config) {
        ImageSelectorActivity.loader = config.getImageLoader();
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX, config.getMaxSize());
        intent.putStringArrayListExtra(ImageSelectorActivity.EXTRA_SELECTED, config.getPathList());
        intent.putExtra(ImageSelectorActivity.EXTRA_STATUS_BAR_COLOR, config.getSteepToolBarColor());
        intent.putExtra(ImageSelectorActivity.EXTRA_TITLE_BG_COLOR, config.getTitleBgColor());
        intent.putExtra(ImageSelectorActivity.EXTRA_TITLE_TEXT_COLOR, config.getTitleTextColor());
        intent.putExtra(ImageSelectorActivity.EXTRA_SUBMIT_TEXT_COLOR,
                config.getTitleSubmitTextColor());
        activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }
}
