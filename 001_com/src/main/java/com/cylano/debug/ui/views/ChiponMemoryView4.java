/*
 * Shows target memory in a debug view as a table with an address column, sixteen hex byte columns
 * and an ASCII column, and re-reads it when the user searches, pages or changes the format. The
 * user enters a hex start address and a decimal byte count, and getRomDataList turns these into a
 * print-memory command sent through the current ChiponThread. The result is packed by
 * PackRomDataList into ChiponRomDatas and set as the viewer input. fThread is the shared state:
 * update sets it on debug context changes, and getRomDataList resolves it from the active context
 * when it is still null. Memory lists can also arrive through PropertyChangeViewPlugin events;
 * both listeners are registered at the end of createViewer and removed in dispose.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponGroupRomData;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponRomDatas;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.model.PropertyChangeViewPlugin;
import com.cylano.debug.core.protocol.ChiponPrintMemoryCommand;
import com.cylano.debug.core.protocol.ChiponPrintMemoryCommandResult;
import com.cylano.debug.core.util.PackRomDataList;
import com.cylano.util.ui.HexTableViewer;
import com.cylano.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class ChiponMemoryView4 extends AbstractDebugView implements IDebugContextListener, IPropertyChangeListener {

	/**
	 * Holds the decimal byte count to read, not an end address; getRomDataList may rewrite it to
	 * "32".
	 */
	private Text txtEnd;
	/**
	 * Holds the hex start address; spaces are stripped before parsing, and paging writes the
	 * shifted address back here.
	 */
	private Text txtStart;
	private Button btnSearch;
	private Button btnSearchUP;
	private Button btnSearchDown;

	/**
	 * Selected display format; its text is copied into the content provider, label provider and
	 * cell modifier whenever it changes.
	 */
	private Combo ShowDataFormat;

	public static final String ID = "org.eclipse.debug.ui.MemoryView4"; //$NON-NLS-1$

	private Table table;
	private HexTableViewer tableViewer;
	/**
	 * Thread through which memory commands are sent; null until a debug context supplies one, and
	 * reset on every context change.
	 */
	private ChiponThread fThread;

	/**
	 * Builds the controls row and the memory table, wires all listeners, registers for debug
	 * context and property events, then performs an initial read.
	 */
	@Override
	protected Viewer createViewer(Composite parent) {

		parent.setLayout(new GridLayout(1, false));
		// 布局
		Composite container = new Composite(parent, SWT.NONE);
		// Ten columns so that the two labels, the combo, the two text fields, the tab spacer and
		// the three buttons all fit in a single row.
		container.setLayout(new GridLayout(10, false));
		GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		container.setLayoutData(gd_composite);

		// 格式化
		Label formatlabel = new Label(container, SWT.NONE);
		formatlabel.setText("Format");

		ShowDataFormat = new Combo(container, SWT.READ_ONLY);
		ShowDataFormat.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		ShowDataFormat.setItems(ChiponMemoryServiceClass.datatype);
		ShowDataFormat.select(0);

		// 起始地址
		Label startAddress = new Label(container, SWT.NONE);
		startAddress.setText(Messages.ChiponMemoryView1_1);

		GridData txtData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		txtData.widthHint = 100;

		txtStart = new Text(container, SWT.BORDER);
		txtStart.setLayoutData(txtData);
		// The space is only for readability, because getRomDataList removes spaces before the
		// value is checked as hex.
		txtStart.setText("1000 0000");

		Label space = new Label(container, SWT.NONE);
		space.setText("\t"); //$NON-NLS-1$

		// 长度（十进制字节数）
		Label lengthLabel = new Label(container, SWT.NONE);
		lengthLabel.setText(Messages.ChiponMemoryView1_4);

		txtEnd = new Text(container, SWT.BORDER);
		txtEnd.setLayoutData(txtData);
		txtEnd.setText("32");

		// 搜索按钮
		btnSearch = new Button(container, SWT.NONE);
		btnSearch.setLayoutData(new GridData(50, 26));
		btnSearch.setText(Messages.ChiponMemoryView1_6);

		btnSearchUP = new Button(container, SWT.NONE);
		btnSearchUP.setLayoutData(new GridData(50, 26));
		btnSearchUP.setText(Messages.ChiponMemoryView1_UP);

		btnSearchDown = new Button(container, SWT.NONE);
		btnSearchDown.setLayoutData(new GridData(50, 26));
		btnSearchDown.setText(Messages.ChiponMemoryView1_DOWN);

		Composite dataComposite = new Composite(parent, SWT.FULL_SELECTION);
		dataComposite.setLayout(new GridLayout(1, false));
		GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 7);
		dataComposite.setLayoutData(gData);

		tableViewer = new HexTableViewer(dataComposite, SWT.BORDER | SWT.FULL_SELECTION);

		table = tableViewer.getTable();
		table.setLinesVisible(false);
		table.setHeaderVisible(true);

		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 7));

		// Sets each group row's height from the rendered extent of its first entry's value plus 4
		// pixels, so taller text in some formats is not clipped.
		table.addListener(SWT.MeasureItem, new Listener() {

			@Override
			public void handleEvent(Event event) {
				Object obj = event.item.getData();
				if (obj instanceof ChiponGroupRomData) {
					ChiponGroupRomData rd = (ChiponGroupRomData) obj;
					String value = rd.getRomDatas().get(0).getValue();
					GC gc = new GC(Display.getDefault());

					int y = gc.stringExtent(value).y;
					event.height = y + 4;
					gc.dispose();
				}
			}
		});

		// Column order is Address, then 00 to 0F, then ASCII: 18 columns, which must match the
		// 18-slot cell editor array and the width indices used by the format listener.
		TableColumn tblclmnAddress = new TableColumn(table, SWT.CENTER);
		tblclmnAddress.setWidth(100);
		tblclmnAddress.setText("Address"); //$NON-NLS-1$

		TableColumn tblclmn00 = new TableColumn(table, SWT.CENTER);
		tblclmn00.setWidth(40);
		tblclmn00.setText("00"); //$NON-NLS-1$

		TableColumn tblclmn01 = new TableColumn(table, SWT.CENTER);
		tblclmn01.setWidth(40);
		tblclmn01.setText("01"); //$NON-NLS-1$

		TableColumn tblclmn02 = new TableColumn(table, SWT.CENTER);
		tblclmn02.setWidth(40);
		tblclmn02.setText("02"); //$NON-NLS-1$

		TableColumn tblclmn03 = new TableColumn(table, SWT.CENTER);
		tblclmn03.setWidth(40);
		tblclmn03.setText("03"); //$NON-NLS-1$

		TableColumn tblclmn04 = new TableColumn(table, SWT.CENTER);
		tblclmn04.setWidth(40);
		tblclmn04.setText("04"); //$NON-NLS-1$

		TableColumn tblclmn05 = new TableColumn(table, SWT.CENTER);
		tblclmn05.setWidth(40);
		tblclmn05.setText("05"); //$NON-NLS-1$

		TableColumn tblclmn06 = new TableColumn(table, SWT.CENTER);
		tblclmn06.setWidth(40);
		tblclmn06.setText("06"); //$NON-NLS-1$

		TableColumn tblclmn07 = new TableColumn(table, SWT.CENTER);
		tblclmn07.setWidth(40);
		tblclmn07.setText("07"); //$NON-NLS-1$

		TableColumn tblclmn08 = new TableColumn(table, SWT.CENTER);
		tblclmn08.setWidth(40);
		tblclmn08.setText("08"); //$NON-NLS-1$

		TableColumn tblclmn09 = new TableColumn(table, SWT.CENTER);
		tblclmn09.setWidth(40);
		tblclmn09.setText("09"); //$NON-NLS-1$

		TableColumn tblclmn10 = new TableColumn(table, SWT.CENTER);
		tblclmn10.setWidth(40);
		tblclmn10.setText("0A"); //$NON-NLS-1$

		TableColumn tblclmn11 = new TableColumn(table, SWT.CENTER);
		tblclmn11.setWidth(40);
		tblclmn11.setText("0B"); //$NON-NLS-1$

		TableColumn tblclmn12 = new TableColumn(table, SWT.CENTER);
		tblclmn12.setWidth(40);
		tblclmn12.setText("0C"); //$NON-NLS-1$

		TableColumn tblclmn13 = new TableColumn(table, SWT.CENTER);
		tblclmn13.setWidth(40);
		tblclmn13.setText("0D"); //$NON-NLS-1$

		TableColumn tblclmn14 = new TableColumn(table, SWT.CENTER);
		tblclmn14.setWidth(40);
		tblclmn14.setText("0E"); //$NON-NLS-1$

		TableColumn tblclmn15 = new TableColumn(table, SWT.CENTER);
		tblclmn15.setWidth(40);
		tblclmn15.setText("0F"); //$NON-NLS-1$

		TableColumn tblclmnASCII = new TableColumn(table, SWT.CENTER);
		tblclmnASCII.setWidth(100);
		tblclmnASCII.setText("ASCII"); //$NON-NLS-1$

		tableViewer.setLabelProvider(new ChiponMemoryLableProvider());
		tableViewer.setContentProvider(new ChiponMemoryContentProvider());
		UIUtil.setDefaultProperties(tableViewer);

		// Slot 0 (address) is null, and slot 17 (ASCII) is never assigned and stays null, so only
		// the sixteen byte columns can be edited.
		CellEditor[] cellEditors = new CellEditor[18];
		cellEditors[0] = null;
		cellEditors[1] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[2] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[3] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[4] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[5] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[6] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[7] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[8] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[9] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[10] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[11] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[12] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[13] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[14] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[15] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[16] = new TextCellEditor(table, SWT.BORDER);

		tableViewer.setCellEditors(cellEditors);

		tableViewer.setCellModifier(new ChiponMemoryCellModifier(tableViewer));

		// Plain search re-reads from the typed address with type 0, leaving the address field
		// unchanged.
		btnSearch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				List<ChiponRomData> romDataList = getRomDataList(0);
				ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
				tableViewer.setInput(romDatas);
				tableViewer.refresh();
			}
		});

		// Type 1 moves the start address back by the byte count before reading.
		btnSearchUP.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				List<ChiponRomData> romDataList = getRomDataList(1);
				ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
				tableViewer.setInput(romDatas);
				tableViewer.refresh();
			}
		});

		// Type 2 moves the start address forward by the byte count before reading.
		btnSearchDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				List<ChiponRomData> romDataList = getRomDataList(2);
				ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
				tableViewer.setInput(romDatas);
				tableViewer.refresh();

			}
		});

		ShowDataFormat.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {

				// All three providers must get the same format string; otherwise the displayed
				// text and the editing behaviour would disagree.
				String format = ShowDataFormat.getText();
				if (tableViewer.getContentProvider() instanceof ChiponMemoryContentProvider) {
					ChiponMemoryContentProvider cp = (ChiponMemoryContentProvider) tableViewer.getContentProvider();
					cp.showformat = format;
				}

				if (tableViewer.getLabelProvider() instanceof ChiponMemoryLableProvider) {
					ChiponMemoryLableProvider lp = (ChiponMemoryLableProvider) tableViewer.getLabelProvider();
					lp.showformat = format;
				}

				if (tableViewer.getCellModifier() instanceof ChiponMemoryCellModifier) {
					ChiponMemoryCellModifier mp = (ChiponMemoryCellModifier) tableViewer.getCellModifier();
					mp.showformat = format;
				}

				// Pass 0 sets the widths of columns 1 to 8 and pass 1 those of columns 9 to 16,
				// both from the same eight-entry width array, so the two halves of a row are sized
				// identically.
				for (int i = 0; i < 2; i++) {

					int[] ws = ChiponMemoryServiceClass.GetFormatTableChange(format);

					table.getColumn(1 + 8 * i).setWidth(ws[0]);
					table.getColumn(2 + 8 * i).setWidth(ws[1]);
					table.getColumn(3 + 8 * i).setWidth(ws[2]);
					table.getColumn(4 + 8 * i).setWidth(ws[3]);
					table.getColumn(5 + 8 * i).setWidth(ws[4]);
					table.getColumn(6 + 8 * i).setWidth(ws[5]);
					table.getColumn(7 + 8 * i).setWidth(ws[6]);
					table.getColumn(8 + 8 * i).setWidth(ws[7]);
				}

				// Re-reads the memory so the rows are rebuilt in the new format.
				List<ChiponRomData> romDataList = getRomDataList(0);
				ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
				tableViewer.setInput(romDatas);
				tableViewer.refresh();

			}

		});

		// Registered here rather than in a constructor because the workbench window is reached
		// through the view site.
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow())
				.addDebugContextListener(this);

		PropertyChangeViewPlugin.getInstant().addPropertyChangeListener(this);

		// Initial read; with no debug context yet, fThread stays null and the read yields an empty
		// list.
		setInput(tableViewer);
		return tableViewer;
	}

	/**
	 * Same read-pack-set sequence as the search button, used once when the view is created.
	 */
	private void setInput(TableViewer tableViewer) {
		List<ChiponRomData> romDataList = getRomDataList(0);
		ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
		tableViewer.setInput(romDatas);
		tableViewer.refresh();
	}

	/**
	 * @param type: 0 正常 1:上一页 2:下一页
	 * @return 读取到的内存数据，地址或长度为空时返回 null
	 */
	public List<ChiponRomData> getRomDataList(int type) {

		List<ChiponRomData> romDataList = new ArrayList<ChiponRomData>();

		// Removing spaces turns the default "1000 0000" into "10000000", which passes the 8-digit
		// hex check.
		String startAddr = txtStart.getText().trim().replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
		String lengthText = txtEnd.getText().trim().replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// Null is returned only for empty fields; invalid input returns an empty list instead.
		if (startAddr.length() == 0 || lengthText.length() == 0) {
			return null;
		}

		long length = 0;
		try {

			// Converts bytes to 4-byte words rounding up: 32 gives (32+3)/4 = 8, 5 gives 2, and 0
			// gives 0, which later returns an empty list without sending a command.
			length = (Long.parseLong(lengthText, 10) + 3) / 4;
			// Above 2048 words the request falls back to the default 32 bytes (8 words) and the
			// length field is reset to "32".
			if (length > 2048) {
				length = 8;
				lengthText = "32"; //$NON-NLS-1$
				txtEnd.setText(lengthText);
			}

		} catch (NumberFormatException e) {
			// A non-numeric count stops here, before the address is validated or shifted.
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChiponMemoryView1_30,
					Messages.ChiponMemoryView1_31);
			return romDataList;
		}
		// Checked after the count, so one call reports at most one of the two warnings.
		if (!isHex(startAddr)) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChiponMemoryView1_32,
					Messages.ChiponMemoryView1_33);
			return romDataList;
		}

		// Page up and page down move by the decimal byte count as typed, not by the rounded word
		// count. With start 10000000 and 32, up gives FFFFFE0 (toHexString drops leading zeros)
		// and down gives 10000020. The shifted address is written back before any thread check, so
		// the field moves even when nothing is read. Up stops at address 0; a result above
		// FFFFFFFF has more than 8 digits and fails isHex on the next call.
		if (type == 1) {
			startAddr = Long.toHexString(Math.max(0, Long.parseLong(startAddr, 16) - Long.parseLong(lengthText, 10))).toUpperCase();
			txtStart.setText(startAddr);
		} else if (type == 2) {
			startAddr = Long.toHexString(Long.parseLong(startAddr, 16) + Long.parseLong(lengthText, 10)).toUpperCase();
			txtStart.setText(startAddr);
		}

		IProject project = null;
		if (fThread != null) {
			project = ((ChiponDebugTarget) fThread.getDebugTarget()).getfProject();
		}

		// A zero word count exits before any thread lookup or command is attempted.
		if (length == 0) {
			return romDataList;
		}

		// Falls back to the active debug context when update has not set a thread, taking the
		// thread from a target, a thread or a stack frame; any other selection yields an empty
		// list.
		if (fThread == null) {
			ISelection selection = DebugUITools.getDebugContextManager()
					.getContextService(getViewSite().getWorkbenchWindow()).getActiveContext();
			if (selection instanceof IStructuredSelection) {
				Object element = ((IStructuredSelection) selection).getFirstElement();
				if (element instanceof ChiponDebugTarget) {
					fThread = ((ChiponDebugTarget) element).getThread();
				} else if (element instanceof ChiponThread) {
					fThread = (ChiponThread) element;
				} else if (element instanceof ChiponStackFrame) {
					fThread = (ChiponThread) ((ChiponStackFrame) element).getThread();
				} else {
					return romDataList;
				}
			} else {
				return romDataList;
			}
		}

		// Memory is read only when the thread reports it can step into; otherwise the list stays
		// empty and the table is cleared.
		if (fThread != null && fThread.canStepInto()) {
			ChiponPrintMemoryCommandResult memoryCommandResult = (ChiponPrintMemoryCommandResult) fThread
					.sendCommand(new ChiponPrintMemoryCommand("0x" + startAddr, (int) length));

			romDataList.addAll(memoryCommandResult.romDataList);
			// Publishes the last read list through a static field on ChiponThread, replacing any
			// earlier list.
			ChiponThread.romDataList = romDataList;
		}

		return romDataList;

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
		menu.add(new Separator("additions")); //$NON-NLS-1$
	}

	@Override
	protected void configureToolBar(IToolBarManager tbm) {

	}

	/**
	 * Context events are handled in a system UIJob so that update and any table refresh run on the
	 * UI thread.
	 */
	@Override
	public void debugContextChanged(final DebugContextEvent event) {
		UIJob updateView = new UIJob(getSite().getShell().getDisplay(), Messages.ChiponMemoryView4_35) {
			{
				setSystem(true);
			}

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// Skips the update when the view has no viewer.
				if (getViewer() != null)
					update(event.getContext());
				return Status.OK_STATUS;
			}
		};
		updateView.schedule();
	}

	/**
	 * Records the thread for the new debug context and, only for a stack frame selection,
	 * refreshes the table.
	 */
	private void update(ISelection context) {

		// Cleared first so that a selection of an unrelated element leaves no stale thread behind.
		fThread = null;
		if (context instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) context).getFirstElement();

			// A debug target or thread selection only records the thread and returns without
			// reading memory.
			if (element instanceof ChiponDebugTarget) {
				fThread = ((ChiponDebugTarget) element).getThread();
				return;
			}

			if (element instanceof ChiponThread) {
				fThread = (ChiponThread) element;
				return;
			} else if (element instanceof ChiponStackFrame) {
				fThread = (ChiponThread) ((ChiponStackFrame) element).getThread();
			} else {
				return;
			}
		}

		ChiponRomDatas romDatas = null;
		// Reads only when the thread is suspended and its Memory4 flag is set; clearing the flag
		// afterwards means later context changes do not re-read until the flag is set to true
		// again.
		if (fThread != null && fThread.isSuspended() && fThread.isCanSetInputMemory4()) {
			romDatas = new PackRomDataList().packList(getRomDataList(0));
			fThread.setCanSetInputMemory4(false);
			getViewer().setInput(romDatas);
			getViewer().refresh();
		}
	}

	/**
	 * Removes both listeners added in createViewer before the view is disposed.
	 */
	@Override
	public void dispose() {
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow())
				.removeDebugContextListener(this);
		PropertyChangeViewPlugin.getInstant().removePropertyChangeListener(this);
		super.dispose();
	}

	/**
	 * Every event from PropertyChangeViewPlugin is treated as carrying a new memory list, which
	 * replaces the table input directly without sending a command.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Unchecked cast: the new value is assumed to be a list of ChiponRomData.
		List<ChiponRomData> romDataList = (List<ChiponRomData>) event.getNewValue();
		ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
		if (getViewer() != null) {
			getViewer().setInput(romDatas);
			getViewer().refresh();
		}
	}

	/**
	 * Accepts one to eight hex digits over the whole string: "10000000" passes, while "100000000"
	 * or "0x10" fails.
	 */
	private boolean isHex(String input) {
		String regex = "[0-9A-Fa-f]{1,8}"; //$NON-NLS-1$
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	/**
	 * Accessors expose the widgets, the viewer and the current thread to other classes.
	 */
	public Combo getShowDataFormat() {
		return ShowDataFormat;
	}

	public HexTableViewer getTableViewer() {
		return tableViewer;
	}

	public ChiponThread getfThread() {
		return fThread;
	}

	public Text getTxtStart() {
		return txtStart;
	}

	public Text getTxtEnd() {
		return txtEnd;
	}

}
