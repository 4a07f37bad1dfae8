package com.jaldara.lib.view;

/**
 * Something that redraws its rows when the data behind them changed, such as an adapter handed
 * to a manager that changes that data.
 */
public interface Notifyable {

	void notifyDataSetChanged();
}
