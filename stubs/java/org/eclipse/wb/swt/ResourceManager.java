package org.eclipse.wb.swt;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * Stand-in for WindowBuilder's SWT resource helper (org.eclipse.wb.swt.ResourceManager), which is
 * not available here. Only the member this plug-in calls is provided.
 */
public class ResourceManager {

	/**
	 * Images already loaded, by "bundle symbolic name/path". They live as long as the application.
	 */
	private static Map<String, Image> m_pluginImageMap = new HashMap<String, Image>();

	/**
	 * Returns the image at the given path inside the bundle with the given symbolic name, or null
	 * when the bundle or the file cannot be found. Each image is loaded once and then cached.
	 */
	public static Image getPluginImage(String symbolicName, String path) {
		String key = symbolicName + '/' + path;
		Image image = m_pluginImageMap.get(key);
		if (image == null) {
			Bundle bundle = Platform.getBundle(symbolicName);
			if (bundle == null) {
				return null;
			}
			URL url = FileLocator.find(bundle, new Path(path), null);
			if (url == null) {
				return null;
			}
			image = ImageDescriptor.createFromURL(url).createImage(false);
			if (image != null) {
				m_pluginImageMap.put(key, image);
			}
		}
		return image;
	}
}
