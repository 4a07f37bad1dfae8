/*
 * Enumerates seven detail states, DEFAULT through UPDATE, as plain constants.
 */
package com.solsatra.market.ui.detail;

public enum DetailState {
	DEFAULT, DOWNLOADING, INSTALLING, INSTALLED, NOINSTALL, REDOWNLOAD, UPDATE
}
