package com.cylano.chiponide.core.paths.win32;

import com.cylano.chiponide.core.paths.SystemPathHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Tool-folder lookup used on Windows; it resolves the same setting as {@link SystemPathHelper}.
 */
public class SystemPathsWin32 {

	private SystemPathsWin32() {
	}

	public static IPath getSystemPath(String key, IProject project) {
		return SystemPathHelper.getPath(key, false, project);
	}
}
