/*
 * A single-method contract. Implementations act on the file or directory at path using the Android
 * Context and report through the RecoveryListener they are given.
 */
package com.solsatra.market.extend.gsf;

import android.content.Context;

public interface Recovery {

	void execute(Context context,String path ,RecoveryListener recoveryListener);
}
