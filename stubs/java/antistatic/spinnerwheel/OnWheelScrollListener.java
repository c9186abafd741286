// Stand-in for antistatic.spinnerwheel (android-spinnerwheel), not served by any registry: told when a wheel starts and stops turning.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
