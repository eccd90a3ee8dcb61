package com.cylano.chiponide.core.chipondescription.chipio;

import com.cylano.chiponide.core.chipondescription.ICategory;

/**
 * A category of a device description; its children are registers.
 */
class Category extends AbstractEntry implements ICategory {

	private static final String[] COLUMN_LABELS = { "Name", "Value", "Address", "Bit length" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private static final int[] COLUMN_WIDTHS = { 144, 180, 108, 90 };

	public String[] getColumnLabels() {
		return COLUMN_LABELS;
	}

	public int[] getColumnDefaultWidths() {
		return COLUMN_WIDTHS;
	}
}
