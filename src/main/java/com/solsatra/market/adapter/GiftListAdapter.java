/*
 * Renders gift rows for a list backed by BaseAdapter4RL. Each row shows an icon, "game:title", the
 * count left, and a claim button whose state depends on that count and on whether the gift was
 * already received. The integer resource mzw_gifts_standard, read once at construction, sets the
 * ratio that colors the count. A tap on a claimable row's button is forwarded to the listener with
 * the gift, its position and the current item count.
 */
package com.solsatra.market.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageUtil;

import za.co.immedia.pinnedheaderlistview.ResultsListView;

public class GiftListAdapter extends BaseAdapter4RL<OnlineGift>
{
    public interface OnGiftsGetClickListener
    {
        void onClick(OnlineGift item, int position ,int itemcount);
    }

    private OnGiftsGetClickListener mGetGiftListener;
    /**
     * The count is green when reservecount times this value exceeds totalcount. For example, with
     * a value of 5 and a total of 100, 30 left gives 150 > 100 (green), while 10 left gives 50
     * (orange).
     */
    private int mzw_gifts_standard;

    public GiftListAdapter(AbstractItemDao clazz, ResultsListView listView)
    {
        super(clazz, listView);
        mzw_gifts_standard = listView.getContext().getResources().getInteger(R.integer.mzw_gifts_standard);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent, boolean isScrolling)
    {
        ViewHolder viewHolder;
        if (null == convertView)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mzw_gifts_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.mzw_gifts_list_item_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.mzw_gifts_list_item_title);
            viewHolder.count = (TextView) convertView.findViewById(R.id.mzw_gifts_list_item_count);
            viewHolder.stateView = convertView.findViewById(R.id.mzw_gifts_get_lay);
            viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.mzw_gifts_get_img);
            viewHolder.stateTxt = (TextView) convertView.findViewById(R.id.mzw_gifts_get_state);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves the recycled view's old content in place.
        final OnlineGift item = (OnlineGift) getItem(position);
        if (item != null)
        {
            ImageUtil.getBitmap(item.getIcon(), viewHolder.icon, null, ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, new SimpleImageLoadingListener());
            viewHolder.title.setText(item.getGameTitle() + ":" + item.getTitle());
            // 设置剩余数量
            viewHolder.count.setText(mContext.getResources().getString(R.string.mzw_gifts_get_left, item.getReservecount()));

            // 设置界面
            if (item.getReservecount() == 0)// 无
            {
                viewHolder.stateView.setClickable(false);
                viewHolder.stateIcon.setImageResource(R.drawable.mzw_gifts_empty);
                viewHolder.stateTxt.setText(R.string.mzw_gifts_get_empty);
                viewHolder.count.setTextColor(mContext.getResources().getColor(R.color.mzw_gifts_gray));
            } else
            {
                // 已领
                if (item.getReceiveTime() > 0)
                {
                    viewHolder.stateView.setClickable(false);
                    viewHolder.stateIcon.setImageResource(R.drawable.mzw_gifts_empty);
                    viewHolder.stateTxt.setText(R.string.mzw_gifts_get_haved);
                } else
                {
                    viewHolder.stateView.setClickable(true);
                    viewHolder.stateIcon.setImageResource(R.drawable.mzw_gifts_get_selector);
                    viewHolder.stateTxt.setText(R.string.mzw_gifts_get);
                }
                // Setting a click listener would make the view clickable again, so it is attached
                // only to claimable rows. A recycled row that turns unclickable keeps its old
                // listener, but that listener no longer fires.
                if (mGetGiftListener != null && viewHolder.stateView.isClickable())
                {
                    viewHolder.stateView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // getCount is read at tap time, so the listener gets the count as it
                            // is then, not as it was when the row was bound.
                            mGetGiftListener.onClick(item, position, getCount());
                        }
                    });
                }
                if (item.getReservecount() * mzw_gifts_standard > item.getTotalcount())
                {
                    viewHolder.count.setTextColor(mContext.getResources().getColor(R.color.mzw_gifts_green));
                } else
                {
                    viewHolder.count.setTextColor(mContext.getResources().getColor(R.color.mzw_gifts_orange));
                }
            }

        }
        return convertView;
    }

    /**
     * Rows bound before this call get no claim handler until they are bound again.
     */
    public void setGetGiftListener(OnGiftsGetClickListener getGiftListener)
    {
        mGetGiftListener = getGiftListener;
    }

    class ViewHolder
    {
        ImageView icon;
        TextView title;
        TextView count;
        View stateView;
        ImageView stateIcon;
        TextView stateTxt;
    }

}
