/*
 * Reports a yes-or-no outcome; BaseFragment uses it for permission checks.
 */
package app.library.net.callback;

public interface ResultCallback {
	void onResult(boolean ok);
}
