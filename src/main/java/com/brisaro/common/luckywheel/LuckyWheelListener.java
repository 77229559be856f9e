package com.brisaro.common.luckywheel;

/**
 * In LuckyWheelActivity, isPreEmptive true submits the spin request and false shows the exit
 * dialog.
 */
public interface LuckyWheelListener {

	/**
	 * Called when the user requests a spin
	 */
	void onSpinRequested(boolean isPreEmptive);

	void onSpinEnded();

	void onExitButtonPressed();
}
