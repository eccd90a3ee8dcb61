/*
 * Shows a table of named labels, each with a value taken from the thread's ROM data and shown as
 * binary, decimal and hex beside its address. createViewer builds the table, seeds it from the
 * static ChiponThread.labelDataList and registers the view for debug context changes. Each change
 * is handed to a UIJob that calls update on the display thread. update rebuilds the rows from
 * ChiponThread.labelDataList and ChiponThread.romDataList, writes them back to labelDataList and
 * clears the thread's canSetInputLabel flag, so a rebuild happens only when that flag has been set
 * again.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponLabelData;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.util.ui.HexTableViewer;
import com.cylano.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.progress.UIJob;

public class ChiponLabelView extends AbstractDebugView implements IDebugContextListener {
	/**
	 * View id that ChiponMemoryCellModifier looks for among open views, so it can refresh this
	 * table after a memory write.
	 */
	public final static String ID = "org.eclipse.debug.ui.LabelView";
	private Table table;
	/**
	 * Thread of the selected stack frame; update resets it each time, and it stays null when the
	 * selection holds no stack frame.
	 */
	private ChiponThread fThread;
	
    @Override
	protected Viewer createViewer(Composite parent) {
    	HexTableViewer tableViewer = new HexTableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION);
        table = tableViewer.getTable();
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        table.setBounds(0, 0, 85, 85);
        // Sizes each label row to the height of its value text plus 3 pixels; rows whose data is
        // not ChiponLabelData keep the default height. A GC is created and disposed for each
        // event.
        table.addListener(SWT.MeasureItem, new Listener() {
            public void handleEvent(Event event) {
                int height = 0;
                Object obj = event.item.getData();
                if(obj instanceof ChiponLabelData) {
                	ChiponLabelData rd = (ChiponLabelData)obj;
                	String value = rd.getValue();
                    GC gc = new GC(Display.getDefault());
                    Point p = gc.stringExtent(value);
                    height = p.y;
                    event.height = height + 3;
                    gc.dispose();
                }
            }
        });
        // Five columns, matched by index to the five text cell editors set below.
        TableColumn nameColumn = new TableColumn(table, SWT.CENTER);
	    nameColumn.setWidth(120);
	    nameColumn.setText(Messages.ChiponLabelView_1);
	    TableColumn addressColumn = new TableColumn(table, SWT.CENTER);
	    addressColumn.setWidth(60);
	    addressColumn.setText(Messages.ChiponLabelView_2);
	    TableColumn binaryColumn = new TableColumn(table, SWT.CENTER);
	    binaryColumn.setWidth(120);
	    binaryColumn.setText(Messages.ChiponLabelView_3);
	    TableColumn decimalColumn = new TableColumn(table, SWT.CENTER);
	    decimalColumn.setWidth(120);
	    decimalColumn.setText(Messages.ChiponLabelView_4);
	    TableColumn hexColumn = new TableColumn(table, SWT.CENTER);
	    hexColumn.setWidth(120);
	    hexColumn.setText(Messages.ChiponLabelView_5);
	    tableViewer.setLabelProvider(new ChiponLabelLableProvider());
        tableViewer.setContentProvider(new ChiponLabelContentProvider());
        UIUtil.setDefaultProperties(tableViewer);
        CellEditor[] cellEditors = new CellEditor[5];
        cellEditors[0] = new TextCellEditor(table,SWT.BORDER);
        cellEditors[1] = new TextCellEditor(table,SWT.BORDER);
        cellEditors[2] = new TextCellEditor(table,SWT.BORDER);
        cellEditors[3] = new TextCellEditor(table,SWT.BORDER);
        cellEditors[4] = new TextCellEditor(table,SWT.BORDER);
        tableViewer.setCellEditors(cellEditors);
        tableViewer.setCellModifier(new ChiponLabelCellModifier(tableViewer));
        // This registration is undone in dispose; without that removal the listener would stay
        // attached to the window after the view closes.
        DebugUITools.getDebugContextManager().getContextService(
			this.getSite().getWorkbenchWindow()).addDebugContextListener(this);
        // Rows left by an earlier instance of the view or by a memory edit are shown at once; the
        // selection provider is set only when there are no such rows.
        if(ChiponThread.labelDataList!=null&&ChiponThread.labelDataList.size()!=0) {
        	tableViewer.setInput(ChiponThread.labelDataList);
        	tableViewer.refresh();
	    } else {
	    	this.getSite().setSelectionProvider(tableViewer);
	    }
        return tableViewer;
	}

	@Override
	protected void createActions() {

	}

	@Override
	protected String getHelpContextId() {
		return null;
	}

	@Override
	protected void fillContextMenu(IMenuManager menu) {

	}

	@Override
	protected void configureToolBar(IToolBarManager tbm) {

	}

	@Override
	public void dispose() {
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).removeDebugContextListener(this);
		super.dispose();
	}

	@Override
	public void debugContextChanged(final DebugContextEvent event) {
		// The update is queued as a UIJob so that update and its viewer calls run on the display
		// thread; setSystem keeps the job out of progress reporting.
		new UIJob(this.getSite().getShell().getDisplay(), "LabelView update") { //$NON-NLS-1$
			{
				setSystem(true);
			}
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// ignore if viewer is closed
				if (getViewer() != null) {
					update(event.getContext());
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}
	
	private void update(ISelection context) {
		// A selection whose first element is not a stack frame returns early with fThread null and
		// the table untouched. A selection that is not structured falls through with fThread null,
		// which fails the check below, so again nothing changes.
		fThread = null;
		List<ChiponLabelData> rows = new ArrayList<ChiponLabelData>();
		boolean needsSetInput = false;
		if (context instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) context).getFirstElement();
			if(element instanceof ChiponDebugTarget) {
				return;
			}
			if(element instanceof ChiponThread) {
				return;
			}
			if(!(element instanceof ChiponStackFrame)) {
				return;
			}
			fThread = (ChiponThread)((ChiponStackFrame)element).getThread();
		}
		// The "+" row is kept last, because every later row is inserted at size()-1, just before
		// it.
		rows.add(new ChiponLabelData(fThread,"+","","","","")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// Rows are rebuilt only for a suspended thread whose canSetInputLabel flag is set;
		// otherwise the viewer keeps its current input.
		if(fThread != null && fThread.isSuspended() && ChiponThread.labelDataList != null&&fThread.isCanSetInputLabel()) {
			if(ChiponThread.labelDataList.size() > 0) {
				for(ChiponLabelData data:ChiponThread.labelDataList) {
					// A label with a name but no address keeps its name with empty values. Stored
					// "+" entries are skipped so the marker row is not doubled.
					if((data.getAddress() == null || data.getAddress().length()==0) && data.getName()!=null && data.getName().length()>0 && !data.getName().equals("+")) { //$NON-NLS-1$
						rows.add(rows.size()-1,new ChiponLabelData(fThread, data.getName(), "", "", "", ""));  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
					}
					// Each label with an address is checked against every ROM entry. A match
					// yields the name, the binary, decimal and upper-case hex forms of the ROM
					// value, and the address; ROM value "1f" gives "11111", "31" and "1F". The
					// address must have at least two leading characters, since the first two are
					// dropped before parsing.
					for(ChiponRomData romData : ChiponThread.romDataList) {
						if(data.getAddress() == null || data.getAddress().length()==0) {
							continue;
						}
						// The label's address drops its "0x" and is parsed as hex and reprinted
						// without leading zeros in lower case, so label "0x0010" matches ROM
						// "10" but not "0010".
						if(romData.getAddress().equals(Integer.toHexString(Integer.parseInt(data.getAddress().substring(2), 16)))) {
							if(data != null && data.getName() != null) {
								rows.add(rows.size()-1,new ChiponLabelData(fThread, data.getName(), Integer.toBinaryString((Integer.parseInt(romData.getValue().toUpperCase(), 16))), Integer.parseInt(romData.getValue().toUpperCase(), 16)+"", romData.getValue().toUpperCase(), data.getAddress())); //$NON-NLS-1$
							} else {
								rows.add(rows.size()-1,new ChiponLabelData(fThread, "", Integer.toBinaryString((Integer.parseInt(romData.getValue().toUpperCase(), 16))), Integer.parseInt(romData.getValue().toUpperCase(), 16)+"", romData.getValue().toUpperCase(), data.getAddress())); //$NON-NLS-1$
							}
						}
					}
				}
			}
			// The rebuilt rows replace the shared list and the flag is cleared, so the next
			// context change leaves the table as it is until the flag is set again.
			ChiponThread.labelDataList = rows;
			fThread.setCanSetInputLabel(false);
			needsSetInput = true;
		}
		if (needsSetInput) {
			getViewer().setInput(rows);
			getViewer().refresh();
		}
	}
}
