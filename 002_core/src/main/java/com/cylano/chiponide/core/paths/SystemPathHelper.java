package com.cylano.chiponide.core.paths;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * Resolves the IDE's tool folders from the tool-folder setting: the Java system property
 * {@value #TOOLS_PATH_KEY}, else the instance preference of the same key in node
 * {@value #PREFERENCE_NODE}.
 */
public class SystemPathHelper {

	private static final String TOOLS_PATH_KEY = "com.cylano.chiponide.toolsPath"; //$NON-NLS-1$

	private static final String PREFERENCE_NODE = "com.cylano.chiponide.core"; //$NON-NLS-1$

	private SystemPathHelper() {
	}

	/**
	 * Returns the folder for key (a {@link ChipOnPath} constant). CHIPON_COMMON is the tool folder
	 * itself, CHIPON_SCRIPTPATHPATH its "script" subfolder. Without a tool-folder setting, or for an
	 * unknown key, the path is empty. The tool folders are the same for every project and both
	 * values of the flag (callers pass false).
	 */
	public static IPath getPath(String key, boolean flag, IProject project) {
		String tools = System.getProperty(TOOLS_PATH_KEY);
		if (tools == null || tools.trim().length() == 0) {
			tools = InstanceScope.INSTANCE.getNode(PREFERENCE_NODE).get(TOOLS_PATH_KEY, ""); //$NON-NLS-1$
		}
		tools = tools.trim();
		if (tools.length() == 0) {
			return Path.EMPTY;
		}
		IPath toolsPath = new Path(tools);
		if (ChipOnPath.CHIPON_COMMON.equals(key)) {
			return toolsPath;
		}
		if (ChipOnPath.CHIPON_SCRIPTPATHPATH.equals(key)) {
			return toolsPath.append("script"); //$NON-NLS-1$
		}
		return Path.EMPTY;
	}
}
