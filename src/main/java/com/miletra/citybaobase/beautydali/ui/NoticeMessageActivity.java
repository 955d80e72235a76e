/*
 * Shows the result of a submission, chosen by the "type" extra, which defaults to 1. Type 1 shows
 * the success icon, blue text and the extra success line, while type 2 shows the failure icon, red
 * text and hides that line. Any other value leaves the layout's defaults. The title is fixed, and
 * back() closes the screen with the right-push animations.
 */
package com.miletra.citybaobase.beautydali.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;

/**
 * 提交成功提示，或提交失败
 */
public class NoticeMessageActivity extends BaseActivity {

    /**
     * 标题
     */
    private TextView mTitleTV;
    /**
     * 提交成功还是失败标识
     */
    private int type;
    private ImageView mNoticeImg;
    private TextView mNoticeTV, mSuccessTV;
    private Button mNoticeBtn;

    @Override
    protected void findView() {
        setContentView(R.layout.notice_message_layout);
        mTitleTV = (TextView) findViewById(R.id.mTitleTV);
        mNoticeTV = (TextView) findViewById(R.id.notice_tv);
        mNoticeImg = (ImageView) findViewById(R.id.notice_icon);
        mSuccessTV= (TextView) findViewById(R.id.notice_success);
        // A missing extra reads as 1, so the screen shows success by default.
        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    protected void setDate() {
        mTitleTV.setText("收货地址");
    }

    @Override
    protected void control() {
        if (type == 1) {
            mNoticeTV.setText("提  交  成  功");
            mNoticeImg.setBackground(getResources().getDrawable(R.mipmap.commit_success));
            mNoticeTV.setTextColor(getResources().getColor(R.color.bule));
            mSuccessTV.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            mNoticeTV.setText("提  交  失  败");
            mNoticeImg.setBackground(getResources().getDrawable(R.mipmap.commit_fail));
            // The failure colour is set from a literal hex value, while the success colour comes
            // from the R.color.bule resource.
            mNoticeTV.setTextColor(Color.parseColor("#dd485c"));
            mSuccessTV.setVisibility(View.GONE);
        }
    }

    /**
     * 返回
     *
     * @param v
     */
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
