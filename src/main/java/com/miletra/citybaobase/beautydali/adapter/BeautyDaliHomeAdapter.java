/*
 * Shows each BeautyDaliHomeBeanItem as a row from beauty_dali_home_item, with its banner image
 * loaded by Glide and its title as text. A tap on a row's image sends the item's pkid to the
 * Listener passed to the constructor. When the adapter is built with type 2, each row also shows
 * or hides a win badge from the item's award flag.
 */
package com.miletra.citybaobase.beautydali.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamenia.dali.R;
import com.miletra.citybaobase.beautydali.bean.BeautyDaliHomeBeanItem;

import java.util.List;

/**
 * describe :美丽大利首页Adapter
 */

public class BeautyDaliHomeAdapter extends BaseRecyclerAdapter<BeautyDaliHomeBeanItem, BeautyDaliHomeAdapter.DaliHomeHolder> {

    /**
     * Receives every image tap from onBindViewHolder; it is called without a null check, so it
     * must be non-null.
     */
    private Listener mListener;
    private Context mContext;
    /**
     * Only the value 2 is tested, in onBindViewHolder; any other value leaves the badge as the
     * layout defines it.
     */
    private int mType;

    public BeautyDaliHomeAdapter(List<BeautyDaliHomeBeanItem> Contents, Listener listener, Context context, int type) {
        super(Contents);
        this.mListener = listener;
        this.mContext = context;
        this.mType=type;
    }


    public interface Listener {
        void clickImage(String pkid);
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public DaliHomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DaliHomeHolder(LayoutInflater.from(mContext).inflate(R.layout.beauty_dali_home_item, parent, false));
    }


    @Override
    public void onBindViewHolder(final DaliHomeHolder holder, int position) {
        final BeautyDaliHomeBeanItem item = getItem(position);
        if (item.getElectBanner() != null) {
            Glide.with(mContext).load(item.getElectBanner()).centerCrop().into(holder.mItemImg);
        }

        if (item.getElectTitle() != null) {
            holder.mItemDesc.setText(item.getElectTitle());
        }
        // A new listener is set on every bind and captures that bind's item. A null pkid is sent
        // as an empty string, so clickImage never receives null.
        holder.mItemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getPkid() != null) {
                    mListener.clickImage(item.getPkid());
                } else {
                    mListener.clickImage("");
                }
            }
        });

        // The badge is visible only when isWinAward is exactly "1"; a null value or any other
        // string sets it to GONE.
        if (mType==2){//代表是我的作品列表
            if (item.getIsWinAward()!=null&&item.getIsWinAward().equals("1")){
                holder.mBingo.setVisibility(View.VISIBLE);
            }else {
                holder.mBingo.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Looks up the three row views by id once, so binding does not search the layout again.
     */
    static class DaliHomeHolder extends RecyclerView.ViewHolder {
        TextView mItemDesc;
        ImageView mItemImg;
        TextView mBingo;


        public DaliHomeHolder(View itemView) {
            super(itemView);
            mItemDesc = (TextView) itemView.findViewById(R.id.beauty_home_desc);
            mItemImg = (ImageView) itemView.findViewById(R.id.beauty_home_img);
            mBingo = (TextView) itemView.findViewById(R.id.beauty_bingo);

        }

    }


}
