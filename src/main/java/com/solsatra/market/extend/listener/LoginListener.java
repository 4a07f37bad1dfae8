package com.solsatra.market.extend.listener;

/**
 * 登录监听
 */
public interface LoginListener {

	/**
	 * 登录后的界面刷新
	 */
	public void loginRefresh();

	/**
	 * 注销后界面刷新
	 */
	public void logoutRefresh();

}
