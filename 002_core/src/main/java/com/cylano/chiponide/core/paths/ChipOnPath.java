package com.cylano.chiponide.core.paths;

/**
 * Keys of the tool folders that {@link SystemPathHelper#getPath(String, boolean,
 * org.eclipse.core.resources.IProject)} resolves.
 */
public class ChipOnPath {

	/** The common tools folder: it holds kf32-gdb and the helper programs. */
	public static final String CHIPON_COMMON = "CHIPON_COMMON"; //$NON-NLS-1$

	/** The chip script folder below the tools folder: it holds &lt;chipName&gt;.def. */
	public static final String CHIPON_SCRIPTPATHPATH = "CHIPON_SCRIPTPATHPATH"; //$NON-NLS-1$

	private ChipOnPath() {
	}
}
