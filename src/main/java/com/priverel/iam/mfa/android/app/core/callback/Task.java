package com.priverel.iam.mfa.android.app.core.callback;

/**
 * A task callback. Use like this:<br>
 * <code><pre>new Task(){public void execute(){ your code here...}}</pre></code>
 */
public interface Task {
	/**
	 * Takes no arguments and returns nothing, so the work lives inside the implementation.
	 */
	public void execute();
}
