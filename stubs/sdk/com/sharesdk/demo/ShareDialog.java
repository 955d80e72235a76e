// Stand-in for the ShareSDK demo's share dialog: shows the three share targets and hands a tap to the caller's listener.
package com.sharesdk.demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each grid item is a HashMap with "ItemText" (the target's name) and "ItemImage" (a framework
 * drawable id). The dialog shows itself when constructed.
 */
public class ShareDialog extends Dialog {
    private final GridView gridView;
    private final Button cancelButton;

    public ShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        items.add(item("微信好友", android.R.drawable.ic_menu_send));
        items.add(item("微信朋友圈", android.R.drawable.ic_menu_gallery));
        items.add(item("新浪微博", android.R.drawable.ic_menu_share));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(context, 12);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("分享到");
        title.setTextColor(Color.DKGRAY);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        gridView = new GridView(context);
        gridView.setNumColumns(items.size());
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Context c = parent.getContext();
                LinearLayout cell = new LinearLayout(c);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, dp(c, 8), 0, dp(c, 8));
                ImageView icon = new ImageView(c);
                icon.setImageResource((Integer) items.get(position).get("ItemImage"));
                cell.addView(icon, new LinearLayout.LayoutParams(dp(c, 40), dp(c, 40)));
                TextView text = new TextView(c);
                text.setText((String) items.get(position).get("ItemText"));
                text.setTextColor(Color.BLACK);
                text.setGravity(Gravity.CENTER);
                cell.addView(text);
                return cell;
            }
        });
        root.addView(gridView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancelButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setCancelButtonOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    private static HashMap<String, Object> item(String text, int image) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ItemImage", image);
        map.put("ItemText", text);
        return map;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
