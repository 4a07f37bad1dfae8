/*
 * Splits open-server entries into up to three groups by the sign of DateUtil.isfutrueDay on each
 * start time. Each non-empty group becomes one section of a pinned-header list. The groups live
 * under SparseArray keys 1 (zero), 2 (positive) and 3 (negative), and sections take the non-empty
 * keys in that order. getItem, getCountForSection, getSectionHeaderView and onItemClick each
 * recompute this mapping from the current sizes, and they must agree for rows, counts and labels
 * to line up. TimeSort orders entries latest start first.
 */
package com.solsatra.market.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.OpenServer;
import com.jaldara.lib.utils.DateUtil;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class OpenServerAdapter extends SectionedBaseAdapter implements
        OnItemClickListener {

    /**
     * Guards only the appends in addAll.
     */
    private final Object mLock = new Object();

    /**
     * Keys 1, 2 and 3 are created up front and never removed, so get(1) to get(3) never return
     * null.
     */
    private SparseArray<List<OpenServer>> openServerItemType;

    private LayoutInflater mInflater;

    private Context context;

    public OpenServerAdapter(Context context) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        openServerItemType = new SparseArray<List<OpenServer>>();
        openServerItemType.put(1, new ArrayList<OpenServer>());
        openServerItemType.put(2, new ArrayList<OpenServer>());
        openServerItemType.put(3, new ArrayList<OpenServer>());
    }

    public void addAll(List<OpenServer> openServers) {
        synchronized (mLock) {
            if (openServers != null) {
                for (OpenServer openServer : openServers) {
                    // Entries keep their input order within a group; nothing here sorts them or
                    // notifies observers.
                    int itemType = DateUtil.isfutrueDay(openServer.getStartTime());
                    if (itemType == 0) {
                        openServerItemType.get(1).add(openServer);
                    } else if (itemType > 0) {
                        openServerItemType.get(2).add(openServer);
                    } else {
                        openServerItemType.get(3).add(openServer);
                    }
                }
            }
        }
    }

    private boolean haveYesterday() {
        return openServerItemType.get(3).size() > 0;
    }

    private boolean haveToday() {
        return openServerItemType.get(1).size() > 0;
    }

    private boolean haveTomory() {
        return openServerItemType.get(2).size() > 0;
    }

    private int haveTodayNum() {
        return openServerItemType.get(1).size();
    }

    private int haveYesterdayNum() {
        return openServerItemType.get(3).size();
    }

    private int haveTomoryNum() {
        return openServerItemType.get(2).size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position counts headers and rows across the whole list, so position 0 is the first
        // header and is skipped.
        int size = getSectionCount();
        int heacount = haveTodayNum();
        int middle = haveTomoryNum();
        if (position != 0) {
            if (size == 3) {
                // With all three groups present, 3 entries in key 1 and 2 in key 2 put headers at
                // 0, 4 (3 + 1) and 7 (3 + 2 + 2), and clicks on those positions return early.
                if (position == heacount + 1
                        || position == heacount + middle + 2) {
                    return;
                }
            } else if (size == 2) {
                // With two sections, the second header comes right after the first header plus the
                // first section's rows.
                if (position == getCountForSection(0) + 1) {
                    return;
                }
            }

            // The flat position goes to the base adapter's single-argument getItem. The entry's
            // fields are then copied into a GameItem marked online, which opens the detail page.
            OpenServer openServer = (OpenServer) getItem(position);
            GameItem item = new GameItem();
            item.setAppid(openServer.getAppid());
            item.setTitle(openServer.getGameTitle());
            item.setIconpath(openServer.getIcon());
            item.setPackagename(openServer.getPackagename());
            item.setOnline(true);
            MarketUtils.jumpDetalPage(context, item);
        }
    }

    @Override
    public OpenServer getItem(int section, int position) {
        OpenServer mOpenServer = null;
        // Each case takes its section's key if that group is filled and otherwise falls through to
        // the next case. For example, with key 1 empty and keys 2 and 3 filled, section 0 is key 2
        // and section 1 is key 3.
        switch (section) {
            case 0:
                if (haveToday()) {
                    mOpenServer = openServerItemType.get(1).get(position);
                    break;
                }
                if (haveTomory()) {
                    mOpenServer = openServerItemType.get(2).get(position);
                    break;
                }
                if (haveYesterday()) {
                    mOpenServer = openServerItemType.get(3).get(position);
                    break;
                }
            // Section 1 is key 2 only when keys 1 and 2 are both filled; otherwise the second
            // non-empty key can only be key 3.
            case 1:
                if (haveToday() && haveTomory()) {
                    mOpenServer = openServerItemType.get(2).get(position);
                    break;
                }
                if (haveYesterday()) {
                    mOpenServer = openServerItemType.get(3).get(position);
                    break;
                }
            case 2:
                if (haveYesterday()) {
                    mOpenServer = openServerItemType.get(3).get(position);
                    break;
                }
            // Reached only when no earlier branch matched; it reads key section + 1 directly.
            default:
                mOpenServer = openServerItemType.get(section + 1).get(position);
        }
        return mOpenServer;
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        // One section per non-empty group, so the count ranges from 0 to 3.
        int i = 0;
        if (haveToday()) {
            i++;
        }
        if (haveTomory()) {
            i++;
        }
        if (haveYesterday()) {
            i++;
        }
        return i;
    }

    @Override
    public int getCountForSection(int section) {
        int size = 0;
        int heacount = haveTodayNum();
        int yesterdayCount = haveYesterdayNum();
        int middle = haveTomoryNum();

        // Follows the same fall-through mapping as getItem(section, position) and returns that
        // group's size; rows hold one entry each, so there is no halving.
        switch (section) {
            case 0:
                if (heacount != 0) {
                    size = openServerItemType.get(1).size();
                    break;
                }
                if (middle != 0) {
                    size = openServerItemType.get(2).size();
                    break;
                }
                if (yesterdayCount != 0) {
                    size = openServerItemType.get(3).size();
                    break;
                }
            case 1:
                if (heacount != 0) {
                    if (middle != 0) {
                        size = openServerItemType.get(2).size();
                        break;
                    } else if (yesterdayCount != 0) {
                        size = openServerItemType.get(3).size();
                        break;
                    }
                } else if ((heacount == 0) && (yesterdayCount != 0)) {
                    // With key 1 empty, section 0 already took key 2, so section 1 can only be key
                    // 3.
                    size = openServerItemType.get(3).size();
                    break;
                }
            case 2:
                if (yesterdayCount != 0) {
                    size = openServerItemType.get(3).size();
                    break;
                }
            // Any section the cases above did not settle reports the size of key 3.
            default:
                size = openServerItemType.get(3).size();
                break;
        }
        return size;
    }

    @Override
    public View getItemView(int section, int position, View convertView,
            ViewGroup parent) {
        // Each row shows one entry, with its date column given by DateUtil.converTime6 of the
        // start time.
        OpenServer openServer = getItem(section, position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mzw_online_openserver_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.getBitmap(openServer.getIcon(), holder.appIcon, null,
                ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1,
                null);
        holder.openServerTitle.setText(openServer.getGameTitle());
        holder.openServerDesc.setText(openServer.getTitle());
        holder.openServerDate.setText(DateUtil.converTime6(openServer.getStartTime()));
        return convertView;
    }

    private ViewHolder createHolder(View convertView) {
        ViewHolder vh = new ViewHolder();
        vh.serverGroup = (ViewGroup) convertView.findViewById(R.id.mzw_openserver_layout);
        vh.appIcon = (ImageView) convertView.findViewById(R.id.mzw_openserver_icon_item);
        vh.openServerTitle = (TextView) convertView.findViewById(R.id.mzw_openserver_title_item);
        vh.openServerDesc = (TextView) convertView.findViewById(R.id.mzw_openserver_desc_item);
        vh.openServerDate = (TextView) convertView.findViewById(R.id.mzw_openserver_date_item);
        return vh;
    }

    private ViewHolder2 createHolder2(View convertView) {
        ViewHolder2 holder2 = new ViewHolder2();
        holder2.tagTv = (TextView) convertView.findViewById(R.id.mzw_index_selected_text);
        return holder2;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {
        int size = getSectionCount();
        ViewHolder2 holder2;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mzw_public_title_tag, null);
            // The divider is made visible only when a header is inflated; recycled headers keep it
            // from then on.
            convertView.findViewById(R.id.mzw_index_selected_divide).setVisibility(View.VISIBLE);
            holder2 = createHolder2(convertView);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }

        // Section 0 is labelled after the lowest non-empty key, mirroring getItem.
        if (section == 0) {
            if (haveToday()) {
                // Each label is formatted with the group's entry count.
                holder2.tagTv.setText(context.getString(
                        R.string.mzw_online_openserver_day,
                        openServerItemType.get(1).size()));
            } else if (haveTomory()) {
                holder2.tagTv.setText(context.getString(
                        R.string.mzw_online_openserver_fureture,
                        openServerItemType.get(2).size()));
            } else if (haveYesterday()) {
                holder2.tagTv.setText(context.getString(
                        R.string.mzw_online_openserver_history,
                        openServerItemType.get(3).size()));
            }
        } else if (section == 1) {
            // With three sections, the middle one is always key 2.
            if (size == 3) {
                holder2.tagTv.setText(context.getString(
                        R.string.mzw_online_openserver_fureture,
                        openServerItemType.get(2).size()));
            } else if (size == 2) {
                // With two sections and key 1 filled, section 1 is whichever of keys 2 and 3 is
                // filled. With key 1 empty the pair must be keys 2 and 3, so section 1 is key 3.
                if (haveToday()) {
                    if (haveTomory()) {
                        holder2.tagTv
                                .setText(context
                                        .getString(
                                                R.string.mzw_online_openserver_fureture,
                                                openServerItemType.get(2).size()));
                    } else if (haveYesterday()) {
                        holder2.tagTv.setText(context.getString(
                                R.string.mzw_online_openserver_history,
                                openServerItemType.get(3).size()));

                    }
                } else {
                    holder2.tagTv.setText(context.getString(
                            R.string.mzw_online_openserver_history,
                            openServerItemType.get(3).size()));

                }
            }
        } else if (section == 2) {
            // Section 2 exists only when all three keys are filled, so it is key 3.
            holder2.tagTv.setText(context.getString(
                    R.string.mzw_online_openserver_history,
                    openServerItemType.get(3).size()));
        }
        return convertView;
    }

    public static class ViewHolder {

        public OpenServer openServer;

        public ImageView appIcon;

        public ViewGroup serverGroup;

        public TextView openServerTitle;

        public TextView openServerDesc;

        public TextView openServerDate;
    }

    public static class ViewHolder2 {
        public TextView tagTv;
    }

    public static class TimeSort implements Comparator<OpenServer> {

        @Override
        public int compare(OpenServer lhs, OpenServer rhs) {
            // The arguments are read swapped, so the result is 1 when rhs starts later. For lhs
            // 100 and rhs 200, 200 - 100 > 0 returns 1, which places lhs after rhs and puts the
            // latest start first.
            long long1 = rhs.getStartTime();
            long long2 = lhs.getStartTime();
            return long1 - long2 > 0 ? 1 : (long1 == long2 ? 0 : -1);
        }
    }
}
