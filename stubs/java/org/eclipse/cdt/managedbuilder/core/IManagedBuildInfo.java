/*
 * Stand-in for the CDT managed build API (org.eclipse.cdt.managedbuilder), which is part of the
 * host IDE and is not available here. Only the members the plug-in calls; answers are derived from
 * the project (see ManagedBuildManager).
 */
package org.eclipse.cdt.managedbuilder.core;

/**
 * The build information of a managed project.
 */
public interface IManagedBuildInfo {

	IConfiguration getDefaultConfiguration();

	IManagedProject getManagedProject();
}
