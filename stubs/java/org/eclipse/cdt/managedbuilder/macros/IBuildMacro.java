/*
 * Stand-in for the CDT managed build API (org.eclipse.cdt.managedbuilder), which is part of the
 * host IDE and is not available here. Only the members the plug-in calls; answers are derived from
 * the project (see ManagedBuildManager).
 */
package org.eclipse.cdt.managedbuilder.macros;

/**
 * A build macro and its value.
 */
public interface IBuildMacro {

	String getStringValue() throws BuildMacroException;
}
