/*
 * A plain ListView subclass that adds only a context constructor.
 */
package com.solsatra.market.ui.floating;

import android.content.Context;
import android.widget.ListView;

public class CellListView extends ListView {

	public CellListView(Context context) {
		super(context);
	}

}
