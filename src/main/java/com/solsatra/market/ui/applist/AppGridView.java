/*
 * A plain GridView subclass that adds no behaviour of its own.
 */
package com.solsatra.market.ui.applist;

import android.content.Context;
import android.widget.GridView;

public class AppGridView extends GridView{

    public AppGridView(Context context) {
        super(context);
    }
}
