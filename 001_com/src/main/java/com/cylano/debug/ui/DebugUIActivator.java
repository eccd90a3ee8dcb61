package com.cylano.debug.ui;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the debug UI bundle.
 */
public class DebugUIActivator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.cylano.debug.ui"; //$NON-NLS-1$

	private static DebugUIActivator plugin;

	public DebugUIActivator() {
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

	public static DebugUIActivator getDefault() {
		return plugin;
	}

	/**
	 * The active workbench window, or null when there is none (or off the UI thread).
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * File-system path of the image icons/&lt;name&gt; shipped in this bundle (extracted to a file
	 * when the bundle is a jar), or null when there is no such image.
	 */
	public static String getFilePathFromPlugin(String name) {
		if (plugin == null) {
			return null;
		}
		URL entry = plugin.getBundle().getEntry("icons/" + name); //$NON-NLS-1$
		if (entry == null) {
			return null;
		}
		try {
			return new File(FileLocator.toFileURL(entry).getPath()).getAbsolutePath();
		} catch (IOException e) {
			plugin.getLog().error(e.getMessage(), e);
			return null;
		}
	}
}
