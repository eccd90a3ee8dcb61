package com.cylano.util.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Holds the console flag shared by the launch code. It is not a bundle activator here and is never
 * instantiated; only its static field is used.
 */
public class UiUtilActivator extends AbstractUIPlugin {

	/**
	 * Set while a debug launch is being prepared; the launch delegate clears it once the debug target
	 * has been added.
	 */
	public static boolean isNeedShowConsoleFlag = false;

	public UiUtilActivator() {
	}
}
