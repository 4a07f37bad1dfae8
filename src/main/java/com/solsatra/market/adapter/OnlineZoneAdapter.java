/*
 * Feeds a pinned-header sectioned list with online zones split into two groups and drawn two per
 * row. addAll files each zone under SparseArray key 1 or 2 according to its GROUP_HOT or
 * GROUP_OTHER argument. Section s then reads key s + 1, except that a lone section falls back to
 * key 2 when key 1 is empty. Section, row and header methods all recompute their answers from the
 * current group sizes on every call, so nothing is cached between additions. Each cell gets its
 * own click listener that opens the zone's page, which is why the list-level onItemClick does
 * nothing.
 */
package com.solsatra.market.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.domain.OnlineZone;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class OnlineZoneAdapter extends SectionedBaseAdapter implements
        OnItemClickListener {

    public static final int GROUP_HOT = -1;

    public static final int GROUP_OTHER = -2;

    /**
     * Held only while addAll appends; the read methods take no lock.
     */
    private final Object mLock = new Object();

    /**
     * Keys 1 and 2 are created in the constructor and never removed, so get(1) and get(2) never
     * return null.
     */
    private SparseArray<List<OnlineZone>> onlineZoneItemType;

    private LayoutInflater mInflater;

    private Context context;

    public OnlineZoneAdapter(Context context) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        onlineZoneItemType = new SparseArray<List<OnlineZone>>();
        onlineZoneItemType.put(1, new ArrayList<OnlineZone>());
        onlineZoneItemType.put(2, new ArrayList<OnlineZone>());
    }

    /**
     * Group arguments other than GROUP_HOT and GROUP_OTHER add nothing, and a null list is
     * ignored. Nothing here notifies data-set observers, so an attached list shows the new items
     * only once it is notified.
     */
    public void addAll(List<OnlineZone> onlineZones, int hot) {
        synchronized (mLock) {
            if (onlineZones != null) {
                for (OnlineZone onlineZone : onlineZones) {
                    switch (hot) {
                        case GROUP_HOT:
                            onlineZoneItemType.get(1).add(onlineZone);
                            break;
                        case GROUP_OTHER:
                            onlineZoneItemType.get(2).add(onlineZone);
                            break;
                        default:

                            break;
                    }
                }
            }
        }
    }

    private boolean haveHot() {
        return onlineZoneItemType.get(1).size() > 0;
    }

    private boolean haveOther() {
        return onlineZoneItemType.get(2).size() > 0;
    }

    private int haveHotNum() {
        return onlineZoneItemType.get(1).size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    @Override
    public OnlineZone getItem(int section, int position) {
        // Section 0 maps to key 1 and section 1 to key 2; position is an item index within the
        // group, not a row index.
        return onlineZoneItemType.get(section + 1).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Ids repeat across sections, since only the in-section position is used.
        return position;
    }

    @Override
    public int getSectionCount() {
        // Reports one section even when both groups are empty, in which case getCountForSection(0)
        // returns 0 rows.
        return (haveHot() && haveOther()) ? 2 : 1;
    }

    @Override
    public int getCountForSection(int section) {
        int size = 0;
        int hotSize = haveHotNum();
        switch (section) {
            case 0:
                if (hotSize == 0) {
                    size = onlineZoneItemType.get(2).size();
                    size = getSizeValue(size);
                    break;
                }
                size = onlineZoneItemType.get(1).size();
                size = getSizeValue(size);
                break;
            case 1:
                size = onlineZoneItemType.get(2).size();
                size = getSizeValue(size);
                break;
            default:
                // default use group GROUP_OTHER
                size = onlineZoneItemType.get(2).size();
                size = getSizeValue(size);
                break;
        }

        return size;
    }

    private int getSizeValue(int size) {
        // Rounds half the item count up, since each row holds two items: 5 items give 2 + 1 = 3
        // rows, and 4 give 2.
        int div = size / 2;
        boolean b = (size % 2) != 0;
        if (b) {
            div++;
        }
        return div;
    }

    @Override
    public View getItemView(int section, int position, View convertView,
            ViewGroup parent) {
        int sectionSize = getSectionCount();
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mzw_online_zone_list_item,
                    null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OnlineZone dateBean1 = null;
        OnlineZone dateBean2 = null;
        // A single section shows whichever group has items (as getCountForSection counts it).
        int group = (sectionSize == 1 && !haveHot()) ? 1 : section;
        // Row p shows items 2p and 2p + 1 of the group; getItem adds 1 to turn the section-style
        // index back into the SparseArray key.
        dateBean1 = getItem(group, position * 2);
        // The second cell exists only if index 2p + 1 falls inside the group: with 5 items, row 2
        // holds index 4 only, because 5 > 4.
        if (position * 2 + 1 <= onlineZoneItemType.get(group + 1).size() - 1) {
            dateBean2 = getItem(group, position * 2 + 1);
        }

        ImageView img = setImageLayoutParams(holder.appIcon1);
        ImageUtil.getBitmap(dateBean1.getIcon(), img, null,
                ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic), -1,
                null);
        holder.title1.setText(dateBean1.getTitle());
        holder.liLayout1.setOnClickListener(new ConvertViewClickListener(
                dateBean1));

        if (dateBean2 != null) {
            img = setImageLayoutParams(holder.appIcon2);
            ImageUtil.getBitmap(dateBean2.getIcon(), img, null,
                    ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic),
                    -1, null);
            holder.title2.setText(dateBean2.getTitle());
            holder.liLayout2.setVisibility(View.VISIBLE);
            holder.liLayout2.setOnClickListener(new ConvertViewClickListener(
                    dateBean2));
        } else {
            // INVISIBLE keeps the empty cell's space in the row. Clearing the listener stops a
            // recycled row from opening the item it showed before.
            holder.liLayout2.setVisibility(View.INVISIBLE);
            holder.liLayout2.setOnClickListener(null);
        }

        return convertView;
    }

    private ImageView setImageLayoutParams(ImageView img) {
        LayoutParams params = img.getLayoutParams();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // Cell width is half the screen minus 21dp, and height keeps a 104:213 ratio to width. At
        // 1080 px wide and density 3, width = 540 - 63 = 477 and height = (int)(104 * 477 / 213) =
        // 232.
        int width = (int) (dm.widthPixels / 2 - 21 * density);
        float iconHeight = width / 213.0f;
        int height = (int) (104 * iconHeight);
        params.width = width;
        params.height = height;
        img.setLayoutParams(params);
        return img;
    }

    private ViewHolder createHolder(View convertView) {
        ViewHolder holder;
        holder = new ViewHolder();
        // Both cells carry the same child ids, so image and title are looked up inside each cell's
        // LinearLayout rather than across the whole row.
        holder.liLayout1 = (LinearLayout) convertView
                .findViewById(R.id.mzw_topic_producer_item_0);
        holder.liLayout2 = (LinearLayout) convertView
                .findViewById(R.id.mzw_topic_producer_item_1);
        holder.appIcon1 = (ImageView) holder.liLayout1
                .findViewById(R.id.mzw_topic_producer_img);
        holder.appIcon2 = (ImageView) holder.liLayout2
                .findViewById(R.id.mzw_topic_producer_img);
        holder.title1 = (TextView) holder.liLayout1
                .findViewById(R.id.mzw_topic_producer_title);
        holder.title2 = (TextView) holder.liLayout2
                .findViewById(R.id.mzw_topic_producer_title);
        return holder;
    }

    private ViewHolder2 createHolder2(View convertView) {
        ViewHolder2 holder2 = new ViewHolder2();
        holder2.tagTv = (TextView) convertView
                .findViewById(R.id.mzw_index_selected_text);
        return holder2;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {
        int size = getSectionCount();
        ViewHolder2 holder2;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mzw_public_title_tag,
                    null);
            holder2 = createHolder2(convertView);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }
        // A single section is labelled after whichever group has items. If both are empty, neither
        // branch runs and the text is left as the inflated or recycled view had it.
        if (size == 1) {

            if (onlineZoneItemType.get(1).size() > 0) {
                // The format argument is the group's item count, not its row count.
                holder2.tagTv.setText(context.getString(
                        R.string.mzw_online_zone_hot, onlineZoneItemType.get(1)
                                .size()));
            } else if (onlineZoneItemType.get(2).size() > 0) {
                holder2.tagTv.setText(context.getString(
                        R.string.mzw_online_zone_other, onlineZoneItemType
                                .get(2).size()));
            }
        } else if (size == 2) {
            if (section == 0) {
                holder2.tagTv.setText(context.getString(
                        R.string.mzw_online_zone_hot, onlineZoneItemType.get(1)
                                .size()));
            } else if (section == 1) {
                holder2.tagTv.setText(context.getString(
                        R.string.mzw_online_zone_other, onlineZoneItemType
                                .get(2).size()));
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout liLayout1;

        public LinearLayout liLayout2;

        public ImageView appIcon1;

        public ImageView appIcon2;

        public TextView title1;

        public TextView title2;
    }

    public static class ViewHolder2 {
        public TextView tagTv;
    }

    private class ConvertViewClickListener implements OnClickListener {

        OnlineZone item;

        public ConvertViewClickListener(OnlineZone item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Opens the zone's URL with its title as the page title.
            MarketUtils.jumpWebPage(context, item.getTitle(), item.getUrl());
        }

    }
}
