/*
 * Reads a memory dump from a text file and writes it into target memory through a suspended debug
 * thread, then reloads a memory view's table. init stores the view's table, format combo and start
 * and end text fields, and run depends on them. run finds the thread from the debug context and
 * lets the user pick a .txt file. It parses header and data lines into a list and confirms with
 * the user. It then sends a set-memory command for each entry and refreshes the table.
 */
package com.cylano.debug.ui.action;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponRomDatas;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponCommandResult;
import com.cylano.debug.core.protocol.ChiponSetAndMemoryCommand;
import com.cylano.debug.core.util.PackRomDataList;
import com.cylano.debug.ui.views.ChiponMemoryServiceClass;
import com.cylano.debug.ui.views.ChiponMemoryView3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class LoadMemoryView3ActionDelegate implements IViewActionDelegate {
	private ChiponMemoryView3 memoryView;
	private TableViewer tableViewer;
	private Combo showDataFormat;
	private Text txtStart;
	private Text txtEnd;
	private ChiponThread debugthread;
	private ChiponDebugTarget target = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
		// The view must be a ChiponMemoryView3, otherwise the cast throws; the widgets stored here
		// are read and updated by run.
		memoryView = (ChiponMemoryView3) view;
		tableViewer = memoryView.getTableViewer();
		showDataFormat = memoryView.getShowDataFormat();
		txtStart = memoryView.getTxtStart();
		txtEnd = memoryView.getTxtEnd();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// Both are reset on each run so that a stale thread from an earlier invocation is never
		// written to.
		debugthread = null;
		target = null;
		// Any failure while resolving the context is swallowed and leaves debugthread null, for
		// example a Launch with no debug targets or a target of another type; the check below then
		// warns.
		try {
			IAdaptable dc = DebugUITools.getDebugContext();
			if (dc instanceof ChiponStackFrame) {
				debugthread = (ChiponThread) ((ChiponStackFrame) dc).getThread();
			} else if (dc instanceof ChiponThread) {
				debugthread = (ChiponThread) dc;
			} else if (dc instanceof ChiponDebugTarget) {
				target = (ChiponDebugTarget) dc;
				debugthread = target.getThread();
			} else if (dc instanceof Launch) {
				Launch lc = (Launch) dc;
				// Only the launch's first debug target is consulted.
				target = (ChiponDebugTarget) lc.getDebugTargets()[0];
				debugthread = target.getThread();
			}
		} catch (Exception e) {
		}
		// Writing needs a thread that exists and is suspended.
		if (debugthread == null || !debugthread.isSuspended()) {
			MessageDialog
					.openWarning(Display.getCurrent().getActiveShell(), Messages.LoadMemoryView1ActionDelegate_0, Messages.LoadMemoryView1ActionDelegate_1);
			return;
		}
		FileDialog openFileDialog = new FileDialog(Display.getCurrent().getActiveShell(),
				SWT.OPEN);
        String openFileString = null;

		openFileDialog.setText(Messages.LoadMemoryView1ActionDelegate_2);
		String[] filterExtensions = { "*.txt" };
		openFileDialog.setFilterExtensions(filterExtensions);

		// A null result means the dialog was cancelled.
		if ((openFileString = openFileDialog.open()) == null) {
			return;
		}
		File openFile = new File(openFileString);

		Scanner scan = null;
		try {
			// These defaults apply when no header lines appear: format hex8 and byte count "1".
			// startaddress is set by the first data line.
			String displayformat = "hex8";
			String startaddress = null;
			String bytecount = "1";
			String bufaddress;
			String bufvalue;
			List<ChiponRomData> romdatalist_hex = new ArrayList<ChiponRomData>();
			int displayValueByteLen;
			FileInputStream fins = new FileInputStream(openFile);
			scan = new Scanner(fins);// /输入流
			
			while(scan.hasNextLine()) {
				String linecontent = scan.nextLine().trim();
				// A line containing "Address" anywhere is taken as a column heading and skipped.
				if(linecontent.isEmpty() || linecontent.contains("Address")) {
					continue;
				} else if (linecontent.contains("Display Format")) {
					// The text two characters past the first colon is taken, so "Display Format:
					// hex32" gives "hex32". A format the combo does not list aborts with a
					// warning.
					displayformat = linecontent.substring(linecontent.indexOf(":") + 2);
					if (showDataFormat.indexOf(displayformat) < 0) {
						MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.LoadMemoryView1ActionDelegate_0, Messages.LoadMemoryView1ActionDelegate_3);
						return;
					}
				} else if (linecontent.contains("Byte Count")) {
					if(linecontent.indexOf(":") < 0) {
						MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.LoadMemoryView1ActionDelegate_0, Messages.LoadMemoryView1ActionDelegate_3);
						return;
					}
					// "Byte Count: 8" gives "8" by the same rule. The value is displayed and
					// copied into txtEnd, with no further check.
					bytecount = linecontent.substring(linecontent.indexOf(":") + 2);
				} else {
					// The address token loses its last character, normally the colon, and an
					// optional 0x prefix; the second token is the value. For example, "0X000000A0:
					// FF" gives "000000A0" and "FF".
					String[] line = linecontent.split("\\s+");
					// Lines with a single token are skipped without a warning.
					if(line.length < 2) {
						continue;
					}
					bufaddress = line[0].substring(0, line[0].length() - 1);
					if(bufaddress.startsWith("0x") || bufaddress.startsWith("0X")) {
						bufaddress = bufaddress.substring(2);
					}
					bufvalue = line[1];
					// The first accepted data line fixes the start address used in the
					// confirmation and in txtStart.
					if(startaddress == null || startaddress.isEmpty()) {
						startaddress = bufaddress;
					}
					displayValueByteLen = ChiponMemoryServiceClass.getFormatBytes(displayformat);
					// The address is parsed only after verifyValidity has confirmed it is hex. It
					// must also be a multiple of the current format's width: with width 4,
					// "000000A2" gives 162 % 4 = 2 and is rejected. Any rejected line cancels the
					// whole load before writing.
					if(!verifyValidity(bufaddress, bufvalue) || (Long.parseLong(bufaddress, 16) % displayValueByteLen != 0)) { //检查该行数据是否合法，如果数据格式不对，对齐不对
						MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.LoadMemoryView1ActionDelegate_0, Messages.LoadMemoryView1ActionDelegate_3);
						return;
					} else {
						// The value is zero-padded on the left to twice the byte width, so width 4
						// and "1F" give "0000001F".
						for(int j = bufvalue.length(); j < displayValueByteLen * 2; j++) {
							bufvalue = "0" + bufvalue;
						}
						romdatalist_hex.add(new ChiponRomData(bufaddress, bufvalue));
					}
				}
			}
			// A file with no data lines has nothing to write.
			if (startaddress == null) {
				MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.LoadMemoryView1ActionDelegate_0, Messages.LoadMemoryView1ActionDelegate_3);
				return;
			}
			
			// The user must approve this summary before any memory is changed.
			String message = Messages.LoadMemoryView1ActionDelegate_10 + Messages.LoadMemoryView1ActionDelegate_11 + displayformat + Messages.LoadMemoryView1ActionDelegate_12 + startaddress + Messages.LoadMemoryView1ActionDelegate_13 + bytecount;
			boolean loadconfirm = MessageDialog.openConfirm(Display.getCurrent()
					.getActiveShell(), Messages.LoadMemoryView1ActionDelegate_0, message);
			if (!loadconfirm) {
				return;
			}
			
			// The view's fields are made to match the file's start address, byte count and format.
			txtStart.setText(startaddress);
			txtEnd.setText(bytecount);
			showDataFormat.select(showDataFormat.indexOf(displayformat));
			
			// Each stored value is passed through ValueStringCovGet and then ValueStringCovSet.
			// The address is wrapped as "(<full name>*)0x<address>" and sent as one set-memory
			// command.
			for(int i = 0; i < romdatalist_hex.size(); i++) {
				String romValueInFormat = ChiponMemoryServiceClass.ValueStringCovGet(displayformat, romdatalist_hex.get(i).getValue());
				String commandValue = ChiponMemoryServiceClass.ValueStringCovSet(displayformat, romValueInFormat);
				String address = "0x" + romdatalist_hex.get(i).getAddress();
				String commandAddress ="(" + ChiponMemoryServiceClass.getFullName(displayformat) + "*)" + address;
				ChiponCommandResult result = debugthread.sendCommand(new ChiponSetAndMemoryCommand(commandAddress, commandValue));
				// After a "failed" reply the user may continue or stop; stopping leaves later
				// entries unwritten but still reaches the refresh.
				if (result.resultText.equals("failed")) {
					String Failmessage = address + commandValue;
					boolean continueWriting = MessageDialog.openConfirm(Display.getCurrent()
							.getActiveShell(), Messages.LoadMemoryView1ActionDelegate_0, Failmessage);
					if(!continueWriting) {
						break;
					}
				}
			}
			// The table input is rebuilt from the view's data once the write loop ends.
			List<ChiponRomData> romdatalist = memoryView.getRomDataList(0);
			ChiponRomDatas romviewdata = new PackRomDataList().packList(romdatalist);
			tableViewer.setInput(romviewdata);

			tableViewer.refresh();
		} catch (FileNotFoundException e) {
			// The chosen file could not be opened, so the load ends without changes.
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.LoadMemoryView1ActionDelegate_0, Messages.LoadMemoryView1ActionDelegate_4);
			return;
		} finally {
			// Closes the file on every way out, the early returns included.
			if (scan != null) {
				scan.close();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action
	 * .IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * True only for non-empty hex address and value strings where the address is exactly eight
	 * characters long.
	 */
	private boolean verifyValidity(String address, String val) {
		Pattern p = Pattern.compile("[0-9a-fA-F]+");
		Matcher m = p.matcher(address);
		Matcher n = p.matcher(val);
		if(m.matches() && n.matches() && address.length() == 8)
			return true;
		else
			return false;
	}
	 
}
