/*
 * Shows what will be shared to Weibo, the text and an optional picture, under a fixed title, and
 * closes when the share button is pressed. findView must run before setDate and control, since
 * both use the views it finds.
 */
package com.miletra.citybaobase.beautydali.thirdshare;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;

/**
 * 分享到新浪微博：显示要分享的文字和图片，确认后关闭
 * <p>
 * Extras: sina_type (1 = share text with an optional picture, the only type callers send),
 * content (the text, title and link joined), url (optional picture address). Weibo itself is not
 * part of this app, so confirming only closes the screen.
 */
public class SinaShareActivity extends BaseActivity {

    private TextView mTitleTV;
    private TextView mContentTV;
    private ImageView mPictureIV;
    private Button mShareB;

    @Override
    protected void findView() {
        setContentView(R.layout.sina_share_layout);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mContentTV = (TextView) findViewById(R.id.sina_content);
        mPictureIV = (ImageView) findViewById(R.id.sina_picture);
        mShareB = (Button) findViewById(R.id.sina_share_btn);
    }

    @Override
    protected void setDate() {
        mTitleTV.setText("分享到新浪微博");
        // A missing content extra leaves the text empty, since setText treats null as no text.
        mContentTV.setText(getIntent().getStringExtra("content"));
        String url = getIntent().getStringExtra("url");
        // The picture view is made visible only for a non-empty url; otherwise it keeps the
        // visibility the layout gives it.
        if (url != null && !url.isEmpty()) {
            mPictureIV.setVisibility(View.VISIBLE);
            Glide.with(this).load(url).centerCrop().into(mPictureIV);
        }
    }

    @Override
    protected void control() {
        mShareB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming does the same as back: the screen closes with the slide-right
                // animation.
                back(v);
            }
        });
    }

    public void back(View v) {
        finish();
        // Called right after finish so the closing screen uses these slide animations instead of
        // the default.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
