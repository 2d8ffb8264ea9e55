package com.branero.ainanaclient2.widget;

/**
 * 拦截返回事件接口.
 */
public interface BackHandledInterface {

	/**
	 * Sets the selected fragment.
	 *
	 * @param selectedFragment the new selected fragment
	 */
	public void setSelectedFragment(BackHandledFragment selectedFragment);
}
