/*
 * Binds a list of notice beans to rows of the notice_item layout, showing each entry's module
 * name, a fixed message chosen by its module id, and a count badge. The adapter reads straight
 * from the list it was given, so the owner changes that list and then calls notifyDataSetChanged
 * to redraw the rows.
 */
package com.miletra.citybaobase.notice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.notice.bean.NoticeBean;

import java.util.ArrayList;

/**
 * 通知适配器
*/
public class NoticeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference from the constructor, so getCount and getView always see the caller's
	 * current contents.
	 */
	private ArrayList<NoticeBean> al;
    public NoticeAdapter(Context context, ArrayList<NoticeBean> al) {
		this.context = context;
		this.al = al;
	}

	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		return al.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the notice.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: the layout is inflated and its three text views looked up only when
		// no old view is passed in, and later calls read them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.notice_item, null);
            holder.mTypeTV = (TextView) convertView.findViewById(R.id.mTypeTV);
			holder.mTitleTV = (TextView) convertView
					.findViewById(R.id.mTitleTV);

			holder.mNumTV = (TextView) convertView
					.findViewById(R.id.mNumTV);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTypeTV.setText(al.get(position).getModuleName());

		// The module id picks one of four fixed messages.
		if (al.get(position).getModuleId().equals("1A630A66986B90646F0BC0104A89FBF7")) {
			holder.mTitleTV.setText("您参与的调查有新的消息，请及时查收");

		}else if(al.get(position).getModuleId().equals("4242FEBFDEBFC3C97079B0F8A00AA216")){
			holder.mTitleTV.setText("你有新的圈子评论消息，请及时查收");

		}else if (al.get(position).getModuleId().equals("31CC4AD9532833A65FB02A5B23F797E2")) {
			holder.mTitleTV.setText("您设置的停车提醒时间已到，请及时处理");

		}else if (al.get(position).getModuleId().equals("2014521D2D785C53BDC693CE5533E077")) {
			holder.mTitleTV.setText("您的作品状态有更新，请及时查收");

		}


        // Badge rule: zero hides the badge but keeps its space, 1 to 99 shows the number, and
        // above 99 shows a capped label; for example 42 shows 42 and 150 shows 99+.
        if (al.get(position).getNum() != 0) {
            if (al.get(position).getNum() >99) {
                holder.mNumTV.setVisibility(View.VISIBLE);

                holder.mNumTV.setText("99+");
            }else if(al.get(position).getNum() >0 && al.get(position).getNum() <=99){
                holder.mNumTV.setVisibility(View.VISIBLE);

                holder.mNumTV.setText(String.valueOf(al.get(position).getNum()));
            }
        }else {
            holder.mNumTV.setVisibility(View.INVISIBLE);

        }

		return convertView;
	}

	/**
	 * Caches a row's three text views so each reuse skips findViewById.
	 */
	private class ViewHolder {

		TextView mTypeTV;
        TextView mTitleTV;
		TextView mNumTV;

	}

}
