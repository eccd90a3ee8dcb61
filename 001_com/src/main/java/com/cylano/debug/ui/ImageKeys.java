package com.cylano.debug.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Image descriptors of the images shipped in the debug UI bundle.
 */
public class ImageKeys {

	private ImageKeys() {
	}

	/**
	 * The descriptor of the image at path (relative to the bundle root, e.g.
	 * "icons/actions/add.gif"), or null when the bundle has no such image.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(DebugUIActivator.PLUGIN_ID, path);
	}
}
