/*
 * A one-method callback that passes a single int to update.
 */
package com.solsatra.market.extend.listener;

/**
 * 更新监听
 */
public interface ManagerListener {
	void update(int update);
}
