/*
 * Shows a list of GameItems in reverse order, with an icon, a title, a category-and-size line and
 * an operate button for each. Data comes either from a RestorePolicy in the constructor or from
 * setList. Tapping a row opens that item's detail page. Tapping the button logs an analytics
 * event, asks the policy to run a DEL store operation on the item, shows a toast and refreshes the
 * list. When no items remain, the data view's empty view is shown. With the context-only
 * constructor, setRestorePolicy and setDataView must be called before the button is used.
 */
package com.solsatra.market.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.ui.online.RestorePolicy;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.dao.StoreDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.view.adapter.ArrayListAdapter;
import com.jaldara.lib.view.common.DataView;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UserRestoreAdapter extends ArrayListAdapter<GameItem>  implements AdapterView.OnItemClickListener,View.OnClickListener{

    DataView dataView;
    RestorePolicy restorePolicy;

    public void setDataView(DataView dataView) {
        this.dataView = dataView;
    }

    public UserRestoreAdapter(Context context,RestorePolicy restorePolicy) {
        super(context, restorePolicy.getData());
        this.restorePolicy = restorePolicy;
    }
    
    public UserRestoreAdapter(Context context) {
        super(context);
    }
    
    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setList(List<GameItem> gameItem) {
        this.mList = gameItem;
    }

    // Items are shown in reverse list order.
    @Override
    public GameItem getItem(int position) {
       // With 5 items, position 0 reads index 4 and position 4 reads index 0.
       return mList.get(getCount()-1-position);
    }
    
    public void setRestorePolicy(RestorePolicy restorePolicy) {
        this.restorePolicy = restorePolicy;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        GameItem item =  getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mzw_userinfo_restore_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        ImageUtil.getBitmap(
                item.getIconpath()
                ,holder.appIconView
                ,null
                ,ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic)
                ,-1
                ,null
                );
        holder.restoreTitleView.setText(item.getTitle());
        // The info line fills the string resource with the category and a short size string.
        holder.restoreInfoView.setText(mContext.getString(R.string.mzw_userinfo_restore_info,
                item.getCategory(),
                Formatter.formatShortFileSize(mContext, item.getSize())));
        // The tag stores the display position, not the list index; onClick maps it back through
        // getItem.
        holder.oprateView.setTag(position);
        holder.oprateView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MarketUtils.jumpDetalPage(mContext, getItem(position));
    }
    
    private ViewHolder createHolder(View convert){
        ViewHolder holder = new ViewHolder();
        holder.appIconView = (ImageView)convert.findViewById(R.id.mzw_restore_icon_item);
        holder.restoreTitleView = (TextView)convert.findViewById(R.id.mzw_restore_title_item);
        holder.restoreInfoView = (TextView)convert.findViewById(R.id.mzw_restore_other_item);
        holder.oprateView = (TextView)convert.findViewById(R.id.mzw_restore_operate);
        return holder;
    }
    public static class ViewHolder{
      public ImageView appIconView;
      public TextView restoreTitleView;
      public TextView restoreInfoView;
      public View oprateView;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(v.getContext(), "70015");
        // The item is looked up before the refresh, while the position still points at the row
        // that was tapped.
        int position = (Integer)v.getTag();
        // The adapter does not remove the item itself. The count check below sees a change only if
        // this call changes mList.
        restorePolicy.excuteStoreOprate(getItem(position),StoreDao.SotreOperate.DEL);
        Toast.makeText(mContext, R.string.mzw_unrestore_sucess, Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
        if(getCount() == 0){
            // dataView must have been set through setDataView before this point is reached.
            dataView.showEmptyView();
        }
    }
}
