/*
 * Callback contract for engine lifecycle events: init, current and total timeline position, finish
 * with a duration, error codes, and uninit.
 */
package com.melteTec.www;

public interface EngineEvent
{
	public void	onCurrentTimeLine(long time);
	public void	onTotalTimeLine(long time);
	public void onInit();
	public void	onFinish(long duration);
	public void	onError(int errorId);
	public void onUninit();
}
