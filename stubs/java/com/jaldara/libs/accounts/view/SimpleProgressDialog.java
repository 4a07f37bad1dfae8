// Stand-in for the maker's accounts sign-in service (com.jaldara.libs.accounts), which is not
// rebuilt here: its small "please wait" dialog, the app's own one under the library's name.
package com.jaldara.libs.accounts.view;

import android.content.Context;

public class SimpleProgressDialog extends com.solsatra.market.view.SimpleProgressDialog {

    public SimpleProgressDialog(Context context) {
        super(context);
    }
}
