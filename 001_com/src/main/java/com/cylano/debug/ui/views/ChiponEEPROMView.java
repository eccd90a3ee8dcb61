/*
 * A debug view that reads a range of the target's EEPROM and shows it as a hex table, with one
 * column per byte offset 0 to F plus address and ASCII columns. The user types hex start and end
 * addresses and presses the button, or a debug-context change on a suspended stack frame triggers
 * the read. Both paths go through getEEpromData, which picks a ChiponThread, sends a
 * ChiponPrintEEpromCommand and returns the data list. PackEEpromDataList then groups that list
 * into the viewer's input. The fThread field is shared: update resets it on every context change,
 * and getEEpromData fills it in lazily from the active debug context.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponEEpromData;
import com.cylano.debug.core.model.ChiponEEpromDatas;
import com.cylano.debug.core.model.ChiponGroupEEpromData;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponPrintEEpromCommand;
import com.cylano.debug.core.protocol.ChiponPrintEEpromCommandResult;
import com.cylano.debug.core.util.PackEEpromDataList;
import com.cylano.util.ui.HexTableViewer;
import com.cylano.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class ChiponEEPROMView extends AbstractDebugView implements
		IDebugContextListener
{
	/**
	 * Both address fields take bare hex digits without a 0x prefix; getEEpromData strips spaces
	 * before parsing them.
	 */
	private Text txtEnd;
	private Text txtStart;
	public final static String ID = "com.cylano.debug.ui.view.EEPROMView"; //$NON-NLS-1$
	private Table table;
	/**
	 * Thread used to send EEPROM commands; null until a stack frame is selected or getEEpromData
	 * resolves one from the active context.
	 */
	private ChiponThread fThread;

	/**
	 * The work is wrapped in a UIJob so the viewer is touched only on the UI thread, whichever
	 * thread delivers the event.
	 */
	public void debugContextChanged(final DebugContextEvent event)
	{
		new UIJob(getSite().getShell().getDisplay(), "EEPROMView update")
		{
			{
				// As a system job it does not appear in the progress UI.
				setSystem(true);
			}

			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				// The viewer may not exist yet, or may already be gone, when the job runs, so the
				// update is skipped in that case.
				if (getViewer() != null)
				{
					update(event.getContext());
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * Reads EEPROM automatically only when a stack frame of a suspended thread is selected and
	 * that thread's can-set-input flag is true.
	 */
	private void update(ISelection context)
	{
		// Cleared first, so a debug target or thread selection leaves it null and a later
		// getEEpromData call looks up the thread again.
		fThread = null;
		if (context instanceof IStructuredSelection)
		{
			Object element = ((IStructuredSelection) context).getFirstElement();
			if (element instanceof ChiponDebugTarget)
			{
				return;
			}
			if (element instanceof ChiponThread)
			{
				return;
			}
			else if (element instanceof ChiponStackFrame)
			{
				fThread = (ChiponThread) ((ChiponStackFrame) element)
						.getThread();
			}
			else
			{
				return;
			}
		}

		ChiponEEpromDatas eepromDatas = null;
		// With empty address fields getEEpromData returns an empty list, yet the input is still
		// replaced here, unlike the button path.
		if (fThread != null && fThread.isSuspended()
				&& fThread.isCanSetInputEEprom())
		{
			eepromDatas = new PackEEpromDataList().packList(getEEpromData());
			// Clearing the flag makes further context changes skip the read while it stays false.
			fThread.setCanSetInputEEprom(false);
			getViewer().setInput(eepromDatas);
			getViewer().refresh();
		}
	}

	/**
	 * Builds the address row, the hex table and its listeners, then registers this view for debug
	 * context events; dispose undoes that registration.
	 */
	protected Viewer createViewer(Composite parent)
	{
		Composite control = parent;
		control.setLayout(new GridLayout(1, false));

		Composite container = new Composite(control, SWT.NONE);
		// Six columns hold exactly the six widgets below in one row: start label, start field, tab
		// spacer, end label, end field and button.
		container.setLayout(new GridLayout(6, false));
		GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		container.setLayoutData(gd_composite);

		Label startLabel = new Label(container, SWT.NONE);
		startLabel.setText(Messages.ChiponEEPROMView_2);

		this.txtStart = new Text(container, SWT.BORDER);

		Label space = new Label(container, SWT.NONE);
		space.setText("\t");

		Label endLabel = new Label(container, SWT.NONE);
		endLabel.setText(Messages.ChiponEEPROMView_4);
		this.txtEnd = new Text(container, SWT.BORDER);

		Button btnSearch = new Button(container, SWT.NONE);
		btnSearch.setText(Messages.ChiponEEPROMView_5);

		Composite dataComposite = new Composite(control, SWT.FULL_SELECTION);
		dataComposite.setLayout(new GridLayout(1, false));
		GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 7);
		
		dataComposite.setLayoutData(gData);

		final HexTableViewer viewer = new HexTableViewer(dataComposite,
				SWT.FULL_SELECTION | SWT.BORDER);

		table = viewer.getTable();
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		table.setBounds(0, 0, 85, 85);
		
		// Rows holding a ChiponGroupEEpromData take their height from the text extent of the
		// group's first value plus 6 pixels; this needs the group to be non-empty. The temporary
		// GC is disposed right after measuring.
		table.addListener(SWT.MeasureItem, new Listener()
		{
			public void handleEvent(Event event)
			{
				Object obj = event.item.getData();
				if (obj instanceof ChiponGroupEEpromData)
				{
					ChiponGroupEEpromData groupData = (ChiponGroupEEpromData) obj;
					String value = groupData.getEEpromDatas()
							.get(0).getValue();
					GC gc = new GC(Display.getDefault());
					int y = gc.stringExtent(value).y;
					event.height = y + 6;
					gc.dispose();
				}
			}
		});

		// 18 columns in all: address, sixteen byte offsets 0 to F, and ASCII; the cell editor
		// array below matches them index by index.
		TableColumn tblclmnAddress = new TableColumn(table, SWT.CENTER);
		tblclmnAddress.setWidth(58);
		tblclmnAddress.setText("Address"); //$NON-NLS-1$

		TableColumn tblclmn00 = new TableColumn(table, SWT.CENTER);
		tblclmn00.setWidth(40);
		tblclmn00.setText("0"); //$NON-NLS-1$
		tblclmn00.setAlignment(SWT.CENTER);

		TableColumn tblclmn01 = new TableColumn(table, SWT.CENTER);
		tblclmn01.setWidth(40);
		tblclmn01.setText("1"); //$NON-NLS-1$

		TableColumn tblclmn02 = new TableColumn(table, SWT.CENTER);
		tblclmn02.setWidth(40);
		tblclmn02.setText("2"); //$NON-NLS-1$

		TableColumn tblclmn03 = new TableColumn(table, SWT.CENTER);
		tblclmn03.setWidth(40);
		tblclmn03.setText("3"); //$NON-NLS-1$

		TableColumn tblclmn04 = new TableColumn(table, SWT.CENTER);
		tblclmn04.setWidth(40);
		tblclmn04.setText("4"); //$NON-NLS-1$

		TableColumn tblclmn05 = new TableColumn(table, SWT.CENTER);
		tblclmn05.setWidth(40);
		tblclmn05.setText("5"); //$NON-NLS-1$

		TableColumn tblclmn06 = new TableColumn(table, SWT.CENTER);
		tblclmn06.setWidth(40);
		tblclmn06.setText("6"); //$NON-NLS-1$

		TableColumn tblclmn07 = new TableColumn(table, SWT.CENTER);
		tblclmn07.setWidth(40);
		tblclmn07.setText("7"); //$NON-NLS-1$

		TableColumn tblclmn08 = new TableColumn(table, SWT.CENTER);
		tblclmn08.setWidth(40);
		tblclmn08.setText("8"); //$NON-NLS-1$

		TableColumn tblclmn09 = new TableColumn(table, SWT.CENTER);
		tblclmn09.setWidth(40);
		tblclmn09.setText("9"); //$NON-NLS-1$

		TableColumn tblclmn10 = new TableColumn(table, SWT.CENTER);
		tblclmn10.setWidth(40);
		tblclmn10.setText("A"); //$NON-NLS-1$

		TableColumn tblclmn11 = new TableColumn(table, SWT.CENTER);
		tblclmn11.setWidth(40);
		tblclmn11.setText("B"); //$NON-NLS-1$

		TableColumn tblclmn12 = new TableColumn(table, SWT.CENTER);
		tblclmn12.setWidth(40);
		tblclmn12.setText("C"); //$NON-NLS-1$

		TableColumn tblclmn13 = new TableColumn(table, SWT.CENTER);
		tblclmn13.setWidth(40);
		tblclmn13.setText("D"); //$NON-NLS-1$

		TableColumn tblclmn14 = new TableColumn(table, SWT.CENTER);
		tblclmn14.setWidth(40);
		tblclmn14.setText("E"); //$NON-NLS-1$

		TableColumn tblclmn15 = new TableColumn(table, SWT.CENTER);
		tblclmn15.setWidth(40);
		tblclmn15.setText("F"); //$NON-NLS-1$

		TableColumn tblclmnASCII = new TableColumn(table, SWT.CENTER);
		tblclmnASCII.setWidth(100);
		tblclmnASCII.setText("ASCII"); //$NON-NLS-1$


		viewer.setLabelProvider(new ChiponEEPROMLableProvider());
		viewer.setContentProvider(new ChiponEEPROMContentProvider());

		UIUtil.setDefaultProperties(viewer);

		// Index 0 (address) and index 17 (ASCII) get no editor; indexes 1 to 16 pair with byte
		// columns 0 to F.
		viewer.setCellEditors(new CellEditor[]
		{ null, new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER),
				new TextCellEditor(table, SWT.BORDER), null });

		viewer.setCellModifier(null);

		btnSearch.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// An empty result leaves the previous table contents in place rather than clearing
				// them.
				List<ChiponEEpromData> eepromDataList = getEEpromData();
				if (eepromDataList.size() != 0)
				{
					ChiponEEpromDatas eepromDatas = new PackEEpromDataList().packList(eepromDataList);
					viewer.setInput(eepromDatas);
					viewer.refresh();
				}
			}
		});

		// Registered here and removed in dispose, so events stop once the view is closed.
		DebugUITools
				.getDebugContextManager()
				.getContextService(getSite().getWorkbenchWindow())
				.addDebugContextListener(this);
		return viewer;
	}

	/**
	 * Returns an empty list when either field is empty, the range is not positive, no thread can
	 * be found, or the command fails. Otherwise it returns the command's data list and also stores
	 * it in a static field.
	 */
	protected List<ChiponEEpromData> getEEpromData()
	{
		List<ChiponEEpromData> eepromDataList = new ArrayList<ChiponEEpromData>();
		// Spaces are removed anywhere in the text, so "1 0" is read as 10.
		String startAddr = txtStart.getText().trim().replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
		String endAddr = txtEnd.getText().trim().replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (startAddr.length() != 0 && endAddr.length() != 0)
		{
			int length = 0;
			try
			{
				// Length is end minus start, so the end byte is excluded: start 10, end 25 gives
				// 0x15 = 21 bytes, which the command below rounds up to (21+3)/4 = 6 words at
				// "0x7f000010". If either field does not parse, length stays 0.
				length = Integer.parseInt(endAddr, 16)
						- Integer.parseInt(startAddr, 16);
			}
			catch (NumberFormatException e)
			{
				MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChiponEEPROMView_28,
						Messages.ChiponEEPROMView_29);
			}

			// This only warns. A start that is not hex has already failed parseInt above, so the
			// length check that follows returns the empty list.
			if (!isHex(startAddr))
			{
				MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChiponEEPROMView_30,
						Messages.ChiponEEPROMView_31);
			}

			// Also covers a parse failure and an end that is equal to or below the start.
			if (length <= 0)
			{
				return eepromDataList;
			}

			// Resolves the thread from the window's active debug context: a target gives its
			// thread, a thread is used as is, and a stack frame gives its thread.
			if (fThread == null)
			{
				ISelection selection = DebugUITools
						.getDebugContextManager()
						.getContextService(getViewSite().getWorkbenchWindow())
						.getActiveContext();
				if (selection instanceof IStructuredSelection)
				{
					Object element = ((IStructuredSelection) selection)
							.getFirstElement();
					if (element instanceof ChiponDebugTarget)
					{
						fThread = ((ChiponDebugTarget) element).getThread();
					}
					else if (element instanceof ChiponThread)
					{
						fThread = (ChiponThread) element;
					}
					else if (element instanceof ChiponStackFrame)
					{
						fThread = (ChiponThread) ((ChiponStackFrame) element)
								.getThread();
					}
					else
					{
						return eepromDataList;
					}
				}
			}
			if (fThread == null)
			{
				return eepromDataList;
			}
			// EEPROM is addressed from 0x7F000000; the read count is in 4-byte words
			ChiponPrintEEpromCommandResult eeResult = (ChiponPrintEEpromCommandResult) fThread
					.sendCommand(new ChiponPrintEEpromCommand("0x" //$NON-NLS-1$
							+ Integer.toHexString(Integer
									.parseInt(startAddr, 16) + 0x7F000000),
							(length + 0x3) / 0x4));

			// Any result text other than "success" shows a warning and yields an empty list.
			if (!eeResult.resultText.equals("success")) //$NON-NLS-1$
			{
				MessageDialog.openWarning(Display.getCurrent()
						.getActiveShell(), Messages.ChiponEEPROMView_34,
						Messages.ChiponEEPROMView_35);
				return eepromDataList;
			}
			eepromDataList = eeResult.eepromDataList;
			// The static field is shared by every ChiponThread, so it holds the most recent
			// successful read from any view.
			ChiponThread.eepromDataList = eepromDataList;
			return eepromDataList;
		}
		return eepromDataList;
	}

	protected void createActions()
	{
	}

	protected String getHelpContextId()
	{
		return null;
	}

	protected void fillContextMenu(IMenuManager menu)
	{
		menu.add(new Separator("additions")); //$NON-NLS-1$
	}

	protected void configureToolBar(IToolBarManager tbm)
	{
	}

	@Override
	public void dispose()
	{
		// Removing the listener before super.dispose stops queued context changes from reaching
		// this disposed view.
		DebugUITools
				.getDebugContextManager()
				.getContextService(getSite().getWorkbenchWindow())
				.removeDebugContextListener(this);
		super.dispose();
	}
	
	/**
	 * Matches the whole string with one or more hex digits in either case; an empty string or a 0x
	 * prefix fails.
	 */
	private boolean isHex(String input)
	{
		String regex = "[0-9A-Fa-f]+"; //$NON-NLS-1$
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}
}
