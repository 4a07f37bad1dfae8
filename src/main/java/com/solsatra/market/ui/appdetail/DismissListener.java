/*
 * Callback that TimedDialog runs after a back press has closed it.
 */
package com.solsatra.market.ui.appdetail;

public interface DismissListener
{
	public void onDismiss();
}
