/*
 * Shared SWT colors, created on the default display when the interface is first initialized:
 * black, red and light gray.
 */
package com.cylano.debug.ui.views;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public interface IChiponColor {
	Color DEFAULT_COLOR = new Color(Display.getDefault(), 0, 0, 0);
	Color RED_COLOR = new Color(Display.getDefault(), 255, 0, 0);
	Color GRAY_COLOR = new Color(Display.getDefault(), 245, 245, 245);
}
