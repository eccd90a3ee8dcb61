package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponWatchpointData;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of the watchpoint view: the input is the view's List of ChiponWatchpointData, and
 * each entry's child list gives its children.
 */
public class ChiponWatchpointContentProvider implements ITreeContentProvider {

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List) {
			return ((List<?>) inputElement).toArray();
		}
		return new Object[0];
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ChiponWatchpointData && ((ChiponWatchpointData) parentElement).isHasChildren()) {
			return ((ChiponWatchpointData) parentElement).getChildList().toArray();
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof ChiponWatchpointData && ((ChiponWatchpointData) element).isHasChildren();
	}
}
