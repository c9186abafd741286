// Stand-in for antistatic.spinnerwheel (android-spinnerwheel), not served by any registry: told when a wheel's current item changes.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
