/*
 * Stand-in for the CDT managed build API (org.eclipse.cdt.managedbuilder), which is part of the
 * host IDE and is not available here. Only the members the plug-in calls; answers are derived from
 * the project (see ManagedBuildManager).
 */
package org.eclipse.cdt.managedbuilder.macros;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Thrown when a build macro cannot be resolved.
 */
public class BuildMacroException extends CoreException {

	private static final long serialVersionUID = 1L;

	public BuildMacroException(IStatus status) {
		super(status);
	}
}
