/*
 * Guide tab with three buttons, each opening its own list screen: departmental affairs, personal
 * affairs and industry affairs. The fragment is the click listener for all three buttons and picks
 * the screen by the tapped view's id.
 */
package com.miletra.citybaobase.govermentaffairs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseFragment;

public class ManagementGuideFragment extends BaseFragment implements View.OnClickListener {
    private static String TAG = "ManagementGuideFragment";
    private Button departmental_affairs, personal_affairs, industry_affairs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mangement_guide_layout, container, false);
        departmental_affairs = (Button) view.findViewById(R.id.departmental_affairs);
        personal_affairs = (Button) view.findViewById(R.id.personal_affairs);
        industry_affairs = (Button) view.findViewById(R.id.industry_affairs);

        departmental_affairs.setOnClickListener(this);
        personal_affairs.setOnClickListener(this);
        industry_affairs.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each button id starts its activity from this fragment's context; any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.departmental_affairs:
                Intent i = new Intent(getContext(), DepartmentalAffairsActivity.class);
                startActivity(i);
                break;
            case R.id.personal_affairs:
                Intent intent1 = new Intent(getContext(), PersonalAffairsActivity.class);
                startActivity(intent1);
                break;
            case R.id.industry_affairs:
                Intent intent2 = new Intent(getContext(), IndustryAffairsActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }
}
