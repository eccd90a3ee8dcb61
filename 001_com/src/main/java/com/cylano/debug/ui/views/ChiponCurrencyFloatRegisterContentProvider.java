/*
 * Feeds a JFace tree with ChiponCurrencyFloatRegisterData nodes. The input list gives the top
 * rows, getChiponDataList gives each node's children and getParentRegisterData its parent. A node
 * whose child list is null or empty is shown as a leaf.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponCurrencyFloatRegisterData;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree of the FPU registers view: the input is the grouped register list, each register's
 * children are the registers of its group or its flag fields.
 */
public class ChiponCurrencyFloatRegisterContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List) {
			return ((List<?>) inputElement).toArray();
		}
		return new Object[0];
	}

	/**
	 * Returns an empty array, never null, for a node without a child list or for any other object.
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ChiponCurrencyFloatRegisterData) {
			List<ChiponCurrencyFloatRegisterData> children = ((ChiponCurrencyFloatRegisterData) parentElement)
					.getChiponDataList();
			if (children != null) {
				return children.toArray();
			}
		}
		return new Object[0];
	}

	/**
	 * Returns null for objects that are not register data, which the tree treats as having no
	 * parent.
	 */
	@Override
	public Object getParent(Object element) {
		if (element instanceof ChiponCurrencyFloatRegisterData) {
			return ((ChiponCurrencyFloatRegisterData) element).getParentRegisterData();
		}
		return null;
	}

	/**
	 * Agrees with getChildren: only a non-empty list shows an expand arrow.
	 */
	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof ChiponCurrencyFloatRegisterData) {
			List<ChiponCurrencyFloatRegisterData> children = ((ChiponCurrencyFloatRegisterData) element)
					.getChiponDataList();
			return children != null && !children.isEmpty();
		}
		return false;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
