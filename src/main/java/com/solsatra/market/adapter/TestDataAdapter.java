/*
 * Renders game items from a GameItemDao as list rows, each with an icon, a title and up to three
 * info columns. The activity and dao must both be set before rows render; until then getView
 * returns null. The entries of sort2 decide, by their index, which item field fills each of the
 * three columns, and bindRow fills them and sets the two dividers for every row. Each row view
 * that bindRow inflates is remembered in clearViews so that clearView can later drop its icon
 * drawable.
 */
package com.solsatra.market.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.CommonUtils;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.utils.GeneralUtils;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class TestDataAdapter extends BaseAdapter{
    private Activity activity;
    private GameItemDao dao;

    /**
     * Index i chooses the field for column i+1: category, version, size, download or datetime.
     * Only indices 0 to 2 are read. An empty or unrecognized entry leaves that column blank. The
     * default puts category, size and download counts in the three columns.
     */
    private String[] sort2 = {"category","size","download"};

    /**
     * Filled by the constructor, but bindRow reads sort2, not this list.
     */
    @Deprecated
    private List<String> sort = new ArrayList<String>();
    private static final String TYPE_CATEGORY = "category";
    
    private static final String TYPE_VERSION = "version";
    
    private static final String TYPE_SIZE = "size";
    
    private static final String TYPE_DOWNLOAD = "download";
    
    private static final String TYPE_DATETIME = "datetime";
    
    public static final String TYPE_BIG_GAME = "isBigGame";
    
    /**
     * Holds each row view that bindRow inflates, in creation order. A recycled row is not added
     * again, so each inflated view appears once.
     */
    private List<View> clearViews;
    
    public TestDataAdapter() {
        sort.add(0, TYPE_CATEGORY);
        sort.add(1, TYPE_SIZE);
        sort.add(2, TYPE_DOWNLOAD);

        clearViews = new ArrayList<View>();
    }
    
    public String[] getSort2() {
        return sort2;
    }

    /**
     * The new array takes effect on the next bind. With fewer than three entries, the later
     * columns stay blank and their dividers keep whatever visibility they had before.
     */
    public void setSort2(String[] sort2) {
        this.sort2 = sort2;
    }

    public List getSort() {
        return sort;
    }

    public void setSort(List sort) {
        this.sort = sort;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public GameItemDao getDao() {
        return dao;
    }

    public void setDao(GameItemDao dao) {
        this.dao = dao;
    }

    @Override
    public int getCount() {
        // Reads the count straight from the dao, with no check that setDao was called.
        return dao.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The start time lets the debug line below report how long one row takes to bind.
        long t1 = System.currentTimeMillis();
        View view = null;
        // With no activity or no dao, nothing is inflated and null is returned.
        if(activity != null && dao != null) {
            view = bindRow(position, convertView);
            long t2 = System.currentTimeMillis();
            if (CommonUtils.DEBUG) {
                // Milliseconds are divided by 1000f to give seconds, so 250 ms prints as 0.25s.
                System.out.println("TestAdapter:getView() " + (t2 - t1) / 1000f + "s");
            }
        }
        return view;
    }

    /**
     * Rows are recycled. A field that is empty, or -1 for size and downloads, is cleared, and an
     * empty icon path shows the placeholder, so no row keeps what it showed for an earlier item.
     */
    private View bindRow(int position,View convertView) {
        // If the dao returns null for this position, no binding happens below and the view is
        // returned as it was inflated or recycled.
        GameItem item = dao.getItem(position);
        
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.mzw_general_item_tab, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.mzw_general_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.mzw_general_item_title);
            holder.type1 = (TextView) convertView.findViewById(R.id.mzw_general_item_type1);
            holder.type2 = (TextView) convertView.findViewById(R.id.mzw_general_item_type2);
            holder.type3 = (TextView) convertView.findViewById(R.id.mzw_general_item_type3);
            holder.divider1 = convertView.findViewById(R.id.txt_divider1);
            holder.divider2 = convertView.findViewById(R.id.txt_divider2);
            convertView.setTag(holder);
            
            // Only new rows are remembered here; recycled rows went through this branch when they
            // were first created.
            clearViews.add(convertView);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        if(item != null) {
            // All four texts are blanked first, so that a column whose field is empty, or -1,
            // shows nothing instead of a value left over from a recycled row.
            holder.title.setText("");
            holder.type1.setText("");
            holder.type2.setText("");
            holder.type3.setText("");
            if (!TextUtils.isEmpty(item.getIconpath())) {
                // Loads the icon from its path into the holder's image view, with the nopic
                // drawable passed as the custom option.
                ImageUtil
                        .getBitmap(
                                item.getIconpath(),
                                holder.icon,
                                null,
                                ImageUtil
                                        .getCustomizeOption(R.drawable.mzw_general_nopic),
                                -1, new SimpleImageLoadingListener());
            } else {
                holder.icon.setImageResource(R.drawable.mzw_general_nopic);
            }
            if(!TextUtils.isEmpty(item.getTitle())) {
                holder.title.setText(item.getTitle());
            }
            
	        // The index picks the column (0 for type1, 1 for type2, 2 for type3) and the value
	        // picks the field. With the defaults, type1 gets the category, type2 a short size
	        // string and type3 the download text.
	        for (int i = 0; i < sort2.length; i++) {
	            String sort = sort2[i];
	            // An empty entry skips the whole case, including the divider changes for that
	            // column.
	            if (!TextUtils.isEmpty(sort)) {
	                switch (i) {
	                    case 0:
	                        if (TYPE_CATEGORY.equals(sort)) {
	                            if (!TextUtils.isEmpty(item.getCategory())) {
	                                holder.type1.setText(item.getCategory());
	                            }
	                        } else if (TYPE_VERSION.equals(sort)) {
                                if (!TextUtils.isEmpty(item.getVersion())) {
                                    holder.type1.setText(item.getVersion());
                                }
	                        } else if (TYPE_SIZE.equals(sort)) {
	                            // A size of -1 means the size is unknown, so the column stays
	                            // blank.
	                            if (item.getSize() != -1) {
	                                holder.type1.setText(Formatter.formatShortFileSize(activity, item.getSize()));
	                            }
	                        } else if (TYPE_DOWNLOAD.equals(sort)) {
	                            if (item.getDownloadscount() != -1) {
	                                // GeneralUtils turns the raw count into display text, which is
	                                // then put into the download string resource.
	                                String donwload = activity.getString(R.string.mzw_general_item_download, GeneralUtils.getDownloadCountText(item.getDownloadscount(), activity));
	                                holder.type1.setText(donwload);
	                            }
	                        } else if (TYPE_DATETIME.equals(sort)) {
	                            if (!TextUtils.isEmpty(item.getUpdatetime())) {
	                                holder.type1.setText(item.getUpdatetime());
	                            }
	                        }
	                        // The first column has no divider before it, so divider1 is hidden
	                        // here. The later cases show it again.
	                        holder.divider1.setVisibility(View.GONE);
	                        
	                        break;
	                    case 1:
	                        if (TYPE_CATEGORY.equals(sort)) {
	                            if (!TextUtils.isEmpty(item.getCategory())) {
	                                holder.type2.setText(item.getCategory());
	                            }
	                        } else if (TYPE_VERSION.equals(sort)) {
                                if (!TextUtils.isEmpty(item.getVersion())) {
                                    holder.type2.setText(item.getVersion());
                                }
	                        } else if (TYPE_SIZE.equals(sort)) {
	                            if (item.getSize() != -1) {
	                                holder.type2.setText(Formatter.formatShortFileSize(activity, item.getSize()));
	                            }
	                        } else if (TYPE_DOWNLOAD.equals(sort)) {
	                            if (item.getDownloadscount() != -1) {
	                                String donwload = activity.getString(R.string.mzw_general_item_download, GeneralUtils.getDownloadCountText(item.getDownloadscount(), activity));
	                                holder.type2.setText(donwload);
	                            }
	                        } else if (TYPE_DATETIME.equals(sort)) {
	                            if (!TextUtils.isEmpty(item.getUpdatetime())) {
	                                holder.type2.setText(item.getUpdatetime());
	                            }
	                        }
	                        // Once column two is filled, divider1 sits between columns one and
	                        // two. divider2 stays hidden unless column three is also processed.
	                        holder.divider1.setVisibility(View.VISIBLE);
	                        holder.divider2.setVisibility(View.GONE);
	                        break;
	                    case 2:
	                        if (TYPE_CATEGORY.equals(sort)) {
	                            if (!TextUtils.isEmpty(item.getCategory())) {
	                                holder.type3.setText(item.getCategory());
	                            }
	                        } else if (TYPE_VERSION.equals(sort)) {
                                if (!TextUtils.isEmpty(item.getVersion())) {
                                    holder.type3.setText(item.getVersion());
                                }
	                        } else if (TYPE_SIZE.equals(sort)) {
	                            if (item.getSize() != -1) {
	                                holder.type3.setText(Formatter.formatShortFileSize(activity, item.getSize()));
	                            }
	                        } else if (TYPE_DOWNLOAD.equals(sort)) {
	                            if (item.getDownloadscount() != -1) {
	                                String donwload = activity.getString(R.string.mzw_general_item_download, GeneralUtils.getDownloadCountText(item.getDownloadscount(), activity));
	                                holder.type3.setText(donwload);
	                            }
	                        } else if (TYPE_DATETIME.equals(sort)) {
	                            if (!TextUtils.isEmpty(item.getUpdatetime())) {
	                                holder.type3.setText(item.getUpdatetime());
	                            }
	                        }
	                        // The dividers are set even when the field itself was blank, so a
	                        // processed column with no value still has a divider before it.
	                        holder.divider2.setVisibility(View.VISIBLE);
	                        break;
	                    default:
	                        break;
	                }
	            }
	        }
        }
        
        return convertView;
    }
    
    /**
     * Finds the view tagged "icon" in each remembered row and removes its drawable. Any throwable,
     * including one from a row that has no such view, is printed and ends the loop early.
     */
    public void clearView() {
        try {
            for (View view : clearViews) {
                if (view != null) {
                    ImageView imageView = (ImageView) view.findViewWithTag("icon");
                    imageView.setImageDrawable(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a different layout and looks up its views on every call, with no holder. Title,
     * category and version are written without any empty or null check.
     */
    @Deprecated
    private View bindFlagsRow(int position, View convertView) {
        GameItem item = dao.getItem(position);
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.mzw_general_item_flags, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.mzw_general_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.mzw_general_item_title);
        TextView type = (TextView) convertView.findViewById(R.id.mzw_general_item_type);
        TextView version = (TextView) convertView.findViewById(R.id.mzw_general_item_version);
        // Making the icon non-focusable keeps focus and clicks on the list row itself.
        icon.setFocusable(false);
        ImageUtil.getBitmap(item.getIconpath(), icon, null, ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, null);
        title.setText(item.getTitle().toString());
        type.setText(item.getCategory().toString());
        version.setText(item.getVersion().toString());
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        
        return dao.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        
        // The row id is simply the position.
        return position;
    }
    
    /**
     * Caches the row's child lookups so that recycled rows skip findViewById.
     */
    private static class ViewHolder{
        TextView title;
        TextView type1;
        TextView type2;
        TextView type3;
        View divider1;
        View divider2;
        ImageView icon;
    }
    
}
