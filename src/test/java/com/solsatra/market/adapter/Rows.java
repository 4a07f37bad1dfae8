package com.solsatra.market.adapter;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.TestHost;

import java.util.concurrent.Callable;

/** The rows of a list as its adapter binds them, for the adapter tests. */
final class Rows {

    private Rows() {
    }

    /** Runs the main looper until the list holds at least n rows besides its headers and footers. */
    static void await(final ListView list, final int n) {
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n;
            }
        });
    }

    /** Row i (counted after the headers), bound afresh. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
