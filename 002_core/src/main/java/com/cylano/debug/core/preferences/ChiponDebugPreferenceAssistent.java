package com.cylano.debug.core.preferences;

import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * Debugger preferences, kept as instance preferences of the core bundle; a key that was never set
 * gives the default.
 */
public class ChiponDebugPreferenceAssistent {

	private static final String NODE = "com.cylano.debug.core"; //$NON-NLS-1$

	/** true: the user downloads the program himself, the launch flashes nothing. */
	private static final String NEED_MANUAL_DOWNLOAD = "needManualDownload"; //$NON-NLS-1$

	/** Delay in milliseconds between two steps of the auto-step. */
	private static final String DEBUG_AUTO_STEP_DELAY = "debugAutoStepDelay"; //$NON-NLS-1$

	private static final boolean DEFAULT_NEED_MANUAL_DOWNLOAD = false;

	private static final int DEFAULT_DEBUG_AUTO_STEP_DELAY = 500;

	private ChiponDebugPreferenceAssistent() {
	}

	public static boolean needManualDownload() {
		return InstanceScope.INSTANCE.getNode(NODE).getBoolean(NEED_MANUAL_DOWNLOAD,
				DEFAULT_NEED_MANUAL_DOWNLOAD);
	}

	public static int getDebugAutoStepDelay() {
		return InstanceScope.INSTANCE.getNode(NODE).getInt(DEBUG_AUTO_STEP_DELAY, DEFAULT_DEBUG_AUTO_STEP_DELAY);
	}
}
