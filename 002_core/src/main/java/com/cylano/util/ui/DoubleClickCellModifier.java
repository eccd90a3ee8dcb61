package com.cylano.util.ui;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.widgets.Item;

/**
 * Cell modifier whose cell editors open on a double-click (or a traversal from another editor)
 * rather than on a single click. Subclasses work with column indexes: the column property is
 * turned into the index of that property among the viewer's column properties.
 */
public abstract class DoubleClickCellModifier implements ICellModifier {

	protected TreeViewer treeViewer;

	protected TableViewer tableViewer;

	public DoubleClickCellModifier(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
		TreeViewerEditor.create(treeViewer, new DoubleClickActivationStrategy(treeViewer),
				ColumnViewerEditor.DEFAULT);
	}

	public DoubleClickCellModifier(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
		TableViewerEditor.create(tableViewer, new DoubleClickActivationStrategy(tableViewer),
				ColumnViewerEditor.DEFAULT);
	}

	/**
	 * Whether the cell of element in column columnIndex may be edited.
	 */
	public abstract boolean allowModify(Object element, int columnIndex);

	/**
	 * Applies value, entered in column columnIndex, to element.
	 */
	public abstract void doModify(Object element, int columnIndex, Object value);

	/**
	 * The value the cell editor of column columnIndex starts with.
	 */
	public abstract Object getColumnValue(Object element, int columnIndex);

	@Override
	public boolean canModify(Object element, String property) {
		return allowModify(element, getColumnIndex(property));
	}

	@Override
	public Object getValue(Object element, String property) {
		return getColumnValue(element, getColumnIndex(property));
	}

	@Override
	public void modify(Object element, String property, Object value) {
		// The viewer passes the widget item; the subclasses work on its model object.
		if (element instanceof Item) {
			element = ((Item) element).getData();
		}
		doModify(element, getColumnIndex(property), value);
	}

	private int getColumnIndex(String property) {
		ColumnViewer viewer = treeViewer != null ? treeViewer : tableViewer;
		return UIUtil.indexOf(viewer.getColumnProperties(), property);
	}

	/**
	 * Opens an editor on a double-click, from the keyboard traversal between editors and when
	 * asked by program.
	 */
	private static class DoubleClickActivationStrategy extends ColumnViewerEditorActivationStrategy {

		DoubleClickActivationStrategy(ColumnViewer viewer) {
			super(viewer);
		}

		@Override
		protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
			return event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
					|| event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
					|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
		}
	}
}
