package com.jaldara.lib.manager.domain;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldara.lib.manager.ManagerBean;

/**
 * 管理列表中一行的控件，行与任务通过bean相互关联
 */
public class ViewHolder {

	public ManagerBean bean;

	public ImageView iconView;

	public TextView titleView;

	public ProgressBar progressbar;
}
