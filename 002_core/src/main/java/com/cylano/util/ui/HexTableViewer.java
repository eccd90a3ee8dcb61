package com.cylano.util.ui;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Table viewer of the hex data views (memory, EEPROM, labels).
 */
public class HexTableViewer extends TableViewer {

	public HexTableViewer(Composite parent, int style) {
		super(parent, style);
	}
}
