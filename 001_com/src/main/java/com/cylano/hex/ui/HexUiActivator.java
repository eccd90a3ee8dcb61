package com.cylano.hex.ui;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Gives file paths of the images shipped in the ui bundle's icons folder. Not a bundle activator:
 * only the static method is used.
 */
public class HexUiActivator extends AbstractUIPlugin {

	/**
	 * File system path of icons/&lt;fileName&gt; in bundle com.cylano.debug.ui (extracted from the
	 * jar if need be), or null when it cannot be resolved.
	 */
	public static String getFilePathFromPlugin(String fileName) {
		try {
			URL url = FileLocator.toFileURL(Platform.getBundle("com.cylano.debug.ui").getEntry("icons/" + fileName)); //$NON-NLS-1$ //$NON-NLS-2$
			return url.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
