/*
 * Stand-in for the CDT managed build API (org.eclipse.cdt.managedbuilder), which is part of the
 * host IDE and is not available here. Only the members the plug-in calls; answers are derived from
 * the project (see ManagedBuildManager).
 */
package org.eclipse.cdt.managedbuilder.core;

/**
 * A build configuration of a managed project.
 */
public interface IConfiguration {

	/** The configuration name, which is also the folder the build writes to (e.g. "Debug"). */
	String getName();
}
