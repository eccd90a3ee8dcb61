/*
 * Holds the titles and texts of the information dialogs the launch shortcuts show on failure; NLS
 * fills each public field from the bundle when the class loads.
 */
package com.cylano.debug.ui.launcher;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.cylano.debug.ui.launcher.messages"; //$NON-NLS-1$
	public static String ChiponLaunchShortcut_0;
	public static String ChiponLaunchShortcut_1;
	public static String ChiponLaunchShortcutSoft_0;
	public static String ChiponLaunchShortcutSoft_1;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
