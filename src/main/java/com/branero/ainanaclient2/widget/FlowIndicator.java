package com.branero.ainanaclient2.widget;

/**
 * Extending ViewSwitchListener means every indicator also receives the ViewFlow's view-switch
 * events.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator is attached to the ViewFlow.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);

}
