package com.cylano.debug.core;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator of com.cylano.debug.core.
 */
public class DebugCoreActivator extends Plugin {

	public static final String PLUGIN_ID = "com.cylano.debug.core"; //$NON-NLS-1$

	private static DebugCoreActivator plugin;

	public DebugCoreActivator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * The running instance, or null before the bundle has started.
	 */
	public static DebugCoreActivator getDefault() {
		return plugin;
	}
}
