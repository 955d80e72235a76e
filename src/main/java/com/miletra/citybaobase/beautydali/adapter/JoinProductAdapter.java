/*
 * Lists MyProductionDetailBean works. For type 2 with fewer than 9 works, an extra header row at
 * position 0 lets the user add an image and a description. Header taps and text edits go to the
 * Listener as flag codes. Content rows show the picture, the description and any prize, and start
 * TakePrizeActivity or ImageCheckerActivity when tapped. The header holder is stored in
 * mHeadHolder when it is bound, and getHeadHolder and setHeadViewEmpty depend on that.
 * getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder must all apply the same
 * size rule and the same one-row shift.
 */
package com.miletra.citybaobase.beautydali.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamenia.dali.R;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.beautydali.bean.MyProductionDetailBean;
import com.miletra.citybaobase.beautydali.ui.ImageCheckerActivity;
import com.miletra.citybaobase.beautydali.ui.TakePrizeActivity;

import java.util.List;

/**
 * describe :美丽大利 ,参与作品
 */

public class JoinProductAdapter extends BaseRecyclerAdapter<MyProductionDetailBean,RecyclerView.ViewHolder> {

    /**
     * These are the view types returned by getItemViewType; onBindViewHolder tells the rows apart
     * by holder class instead.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;

    private Listener mListener;
    private Context mContext;
    private View mHeadView;
    /**
     * It is never reassigned in this class, so the header checks depend only on mType and the list
     * size.
     */
    private int mHeaderCount = 1;//头部view数量
    private int mType;

    /**
     * This is null until the header is first bound, so setHeadViewEmpty and any caller of
     * getHeadHolder need that bind to have happened.
     */
    private HeaderViewHolder mHeadHolder;
    public interface Listener {
        //添加图片和描述
        void headAddImageAndDesc(View view, int flag, String desc);
    }
    public JoinProductAdapter(List<MyProductionDetailBean> Contents, Context context, Listener listener, int type) {
        super(Contents);
        this.mListener = listener;
        this.mContext = context;
        this.mType=type;
    }

    /**
     * 判断当前item是否是HeadView
     */
    public boolean isHeaderView(int position) {
        // This checks only the header count and not mType or the list size. It is true for
        // position 0 even when getItemViewType returns a content type for it.
        return mHeaderCount != 0 && (position < mHeaderCount);
    }

    /**
     * 返回HeadView
     */
    public View getHeaderView() {
        return mHeadView;
    }


    public HeaderViewHolder getHeadHolder(){
        return mHeadHolder;
    }


    /**
     * setText("") triggers the header's TextWatcher. If the text was non-empty, onTextChanged then
     * reports flag 3 to the listener, while afterTextChanged reports nothing for empty text.
     */
    public void setHeadViewEmpty(){
        mHeadHolder.mAddDesc.setText("");
        mHeadHolder.mAddImg.setVisibility(View.GONE);
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while it is shown: type 2 with fewer than 9 works.
        if (mType==2&&getList().size()<9&&mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        if (mType==2){
            // For type 2 the header row is shown only below 9 works. 5 works give 6 rows, with
            // works at positions 1 to 5. 9 works give 9 rows and no header. The same size check in
            // getItemViewType, onCreateViewHolder and onBindViewHolder must change with this one.
            if (getList().size()>=9){//当我的作品数量不少于9个时，不显示head
                return getList().size();
            }else {//展示head
                return mHeaderCount != 0 ? getList().size() + 1 : getList().size();
            }
        }else {
            return getList().size();
        }

    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // The one-row shift applies whenever mHeaderCount is non-zero, whatever the type or size.
        // For example, layout position 3 gives 2.
        return mHeaderCount != 0 ? position - 1 : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mHeadView is replaced by each header view created here, so getHeaderView and
        // hideHeadView act on the latest one.
        if (mType==2&&viewType == ITEM_TYPE_HEADER&&getList().size()<9){//参加作品
            mHeadView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .beauty_dali_join_product_header, parent, false);
            return new HeaderViewHolder(mHeadView);
        }
            return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .beauty_dali_join_product_item, parent, false));


    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {//head
            // Flags sent to the listener: 1 with the added-image view when the add area is tapped,
            // 2 with the text on each non-empty change, 3 with null when the text becomes empty, 4
            // with the text after each non-empty change. Typing "a" into an empty box sends 2 and
            // then 4, both with "a".
            mHeadHolder= (HeaderViewHolder) holder;
            ((HeaderViewHolder) holder).mAddRL.setOnClickListener(new View.OnClickListener() {//添加图片
                @Override
                public void onClick(View v) {

                    mListener.headAddImageAndDesc(((HeaderViewHolder) holder).mAddImg, 1, null);
                }
            });
            ((HeaderViewHolder) holder).mAddDesc.addTextChangedListener(new TextWatcher() {//描述
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length()>0){
                        mListener.headAddImageAndDesc(null, 2, s.toString());

                    }else {
                        mListener.headAddImageAndDesc(null, 3, null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length()>0){
                        mListener.headAddImageAndDesc(null, 4, s.toString());
                    }
                }
            });
        } else if (holder instanceof ContentViewHolder) {//item
            MyProductionDetailBean item=null;
            // With the header shown, row 1 maps to item 0 and the last row maps to the last item.
            // Otherwise the row and item indexes are the same.
            if (mType==2&&getList().size()<9){
                item = getItem(position-1);
            }else {
                item = getItem(position);
            }

            ((ContentViewHolder) holder).mPictureDesc.setText(item.getElectDesc());

            Glide.with(mContext).load(item.getElectPic()).centerCrop().into(((ContentViewHolder) holder).mPicture);

            // The prize block shows only for a non-null, non-empty awardId. The resource templates
            // are filled with awardDesc, and with awardLevel followed by awardNum.
            if (item.getAwardId()!=null&&!item.getAwardId().isEmpty()) {
                ((ContentViewHolder) holder).mBingoLL.setVisibility(View.VISIBLE);
                ((ContentViewHolder) holder).mBingoTV.setVisibility(View.VISIBLE);
                String type_prize=mContext.getResources().getString(R.string.type_prize);
                String award=mContext.getResources().getString(R.string.award);
                String award_one=String.format(award,item.getAwardDesc());
                String type_prize_one=String.format(type_prize,item.getAwardLevel(),item.getAwardNum());
                ((ContentViewHolder) holder).mPrizeType.setText(type_prize_one);
                ((ContentViewHolder) holder).mAward.setText(award_one);

                // A final copy lets the anonymous listener capture this bind's item.
                // TakePrizeActivity receives the prize id and rule under "prize_pkid" and "rule".
                final MyProductionDetailBean bean=item;
                ((ContentViewHolder) holder).mTakeAward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext, TakePrizeActivity.class);
                        intent.putExtra("prize_pkid",bean.getAwardId());
                        intent.putExtra("rule",bean.getAwardRule());
                        mContext.startActivity(intent);
                    }
                });


            } else {
                ((ContentViewHolder) holder).mBingoLL.setVisibility(View.GONE);
                ((ContentViewHolder) holder).mBingoTV.setVisibility(View.GONE);
                ((ContentViewHolder) holder).mTakeAward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext, TakePrizeActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }
            // The picture tap sends the image path, the work's pkid and the current user's token.
            // The token is sent under the key "userid".
            final MyProductionDetailBean bean=item;
            ((ContentViewHolder) holder).mPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, ImageCheckerActivity.class);
                    intent.putExtra("path",bean.getElectPic());
                    intent.putExtra("pkid",bean.getPkid());
                    intent.putExtra("userid", UserInfoManager.getUser(mContext).getUserToken());
                    mContext.startActivity(intent);
                }
            });
        }
    }



    /**
     * Holds the seven content-row views, looked up by id once per created row.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView mPicture;//图片
        TextView mPictureDesc;//描述
        TextView mPrizeType;//奖项级别
        TextView mAward;//奖项
        Button mTakeAward;//领取奖品
        LinearLayout mBingoLL;//中奖
        TextView mBingoTV;//是否中奖

        public ContentViewHolder(View itemView) {
            super(itemView);
            mPicture=(ImageView) itemView.findViewById(R.id.beautydali_product_picture);
            mPictureDesc=(TextView) itemView.findViewById(R.id.beautydali_product_desc);
            mPrizeType=(TextView) itemView.findViewById(R.id.type_prize);
            mAward=(TextView) itemView.findViewById(R.id.award);
            mTakeAward=(Button) itemView.findViewById(R.id.take_prize);
            mBingoLL=(LinearLayout) itemView.findViewById(R.id.bingo_ll);
            mBingoTV=(TextView) itemView.findViewById(R.id.beauty_bingo);
        }
    }

    /**
     * Holds the header's add area, description box and added-image preview, which the listener and
     * setHeadViewEmpty work on.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView mAdd;//添加
        EditText mAddDesc;//描述
        ImageView mAddImg;//添加的图片
        RelativeLayout mAddRL;//添加图片布局

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mAdd=(ImageView) itemView.findViewById(R.id.beautydali_add);
            mAddDesc=(EditText) itemView.findViewById(R.id.beautydali_add_desc);
            mAddImg=(ImageView) itemView.findViewById(R.id.beautydali_add_picture);
            mAddRL=(RelativeLayout) itemView.findViewById(R.id.head_add_rl);

        }
    }


    /**
     * The item count is unchanged, so the header keeps its slot at position 0 and only its view is
     * set to GONE. notifyItemChanged(0) rebinds that row.
     */
    public void hideHeadView() {
        if (mHeadView != null) {
            mHeadView.setVisibility(View.GONE);
        }
        notifyItemChanged(0);
    }

}
