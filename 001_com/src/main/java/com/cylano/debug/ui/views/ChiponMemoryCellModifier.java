/*
 * Lets the user edit memory bytes shown in rows of 16 byte cells, and writes each accepted edit to
 * the target through the suspended thread. allowModify decides which cells open an editor,
 * getColumnValue gives the editor its starting text, and doModify validates the input, sends a
 * set-memory command and then rebuilds the shared ChiponThread.romDataList and the table input
 * from the result. When a view with ChiponLabelView.ID is open, its rows are rebuilt from the new
 * ROM data too and stored in ChiponThread.labelDataList. showformat sets how many bytes one
 * displayed value spans and how values are converted in both directions.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponGroupRomData;
import com.cylano.debug.core.model.ChiponLabelData;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponRomDatas;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponCommandResult;
import com.cylano.debug.core.protocol.ChiponSetAndMemoryCommand;
import com.cylano.debug.core.util.PackRomDataList;
import com.cylano.util.ui.DoubleClickCellModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ChiponMemoryCellModifier extends DoubleClickCellModifier{

	/**
	 * Thread of the current stack frame, looked up again on each edit.
	 */
	private ChiponThread fThread;
	public String showformat = "hex8"; //$NON-NLS-1$
	public ChiponMemoryCellModifier(TreeViewer treeViewer) {
		super(treeViewer);
	}
	
	public ChiponMemoryCellModifier(TableViewer tableViewer) {
		super(tableViewer);
	}

	@Override
	public boolean allowModify(Object element, int columnIndex) {
		// Columns outside 1..16 are not restricted by this method; only the byte cells are
		// checked.
		boolean result = true;
		if(element instanceof ChiponGroupRomData) {
			if(((ChiponGroupRomData) element).isIs_virtual_lineGroup()) {
				return false;
			}
			if(columnIndex >= 1 && columnIndex <= 16) {
				ChiponGroupRomData groupRomData = (ChiponGroupRomData) element;
				String rowAddress = groupRomData .getRowNum();
				// Rows whose hex address is below 0x10000000 are read-only; row "0FFFFFF0" cannot
				// be edited, while row "10000000" can.
				if(rowAddress!=null&&rowAddress.length()>0&&Long.parseLong(rowAddress, 16)<0X10000000)
				{
					result = false;
				}
				else
				{
					// Cells showing "--" (past the row end) or "??" (a value group running past
					// the row end) are not editable.
					Object value = getColumnValue(element, columnIndex);
					String inHex = value.toString().toUpperCase();
					if(inHex.contains("--") || inHex.contains("??")) { //$NON-NLS-1$ //$NON-NLS-2$
						return false;
					}
				}
			}
		}
		return result;
	}
	@Override
	public void doModify(Object element, int columnIndex, Object value) {
		if(element instanceof ChiponGroupRomData) {
			fThread = null;
			ChiponGroupRomData groupRomData = (ChiponGroupRomData)element;
			if(columnIndex >= 1 && columnIndex <= 16) {
				String tmp = value.toString().toUpperCase();
				// Empty input cancels the edit. A single character is left-padded to two, so "A"
				// becomes "0A".
				if(tmp.length() == 0) {
					return;
				}
				if(tmp.length() < 2) {
					StringBuffer zeroNum = new StringBuffer();
					for(int i=0; i<(2-tmp.length()); i++) {
						zeroNum.append("0"); //$NON-NLS-1$
					}
					tmp = zeroNum.append(tmp).toString();
				}
				// Input must look like a number, with hex digits allowed. On a mismatch the error
				// names the address of the edited byte and nothing is sent.
				Pattern pattern = Pattern.compile("[-]?[0-9]*[.]?[0-9a-fA-F]+(E)?-?[0-9]*"); //$NON-NLS-1$
				Matcher match =pattern.matcher(tmp);
				if(!match.matches()) {
					String errorAddress = groupRomData.getRomDatas().get(columnIndex - 1).getAddress();
					String errorInfo = Messages.ChiponGroupMemoryCellModifier_2 + errorAddress + "\n\"" + value.toString() + Messages.ChiponGroupMemoryCellModifier_4; //$NON-NLS-1$
					MessageDialog.openError(null, Messages.ChiponGroupMemoryCellModifier_0, errorInfo);
					return;
				}
				// The byte address is parsed as hex and printed in lower case without leading
				// zeros, so "0000F0A0" is sent as "0xf0a0".
				StringBuffer commandAddress = new StringBuffer("0x"); //$NON-NLS-1$
				commandAddress.append(Long.toHexString(Long.parseLong(groupRomData.getRomDatas().get(columnIndex - 1).getAddress(), 16)));
				String commandValue = ChiponMemoryServiceClass.ValueStringCovSet(showformat, tmp);
				// Only a stack frame context allows the write. Thread and target contexts return,
				// and any other context leaves fThread null, so the check below skips the command.
				IAdaptable debugContext = DebugUITools.getDebugContext();
				ChiponStackFrame frame = null;
				if(debugContext instanceof ChiponStackFrame) {
					frame = (ChiponStackFrame) debugContext;
				} else if(debugContext instanceof ChiponThread) {
					return;
				} else if(debugContext instanceof ChiponDebugTarget) {
					return;
				}
				if(frame != null) {
					fThread = (ChiponThread)frame.getThread();
				}
				if(fThread != null && fThread.isSuspended()) {
					// The address is wrapped as "(" + the format's full name + "*)" + the address,
					// for example "(name*)0xf0a0".
					String addressformat = "(" + ChiponMemoryServiceClass.getFullName(showformat) + "*)" + commandAddress.toString();  //$NON-NLS-1$//$NON-NLS-2$
					ChiponCommandResult result = fThread.sendCommand(new ChiponSetAndMemoryCommand(addressformat, commandValue));
					// Any non-null result counts as success. The ROM list is then rebuilt with the
					// edited value and repacked, and setting it as input lets the content provider
					// mark bytes that differ from the previous input.
					if(result != null ) {
						List<ChiponRomData> romDataList = ChiponViewTool.getViewTool().getNewThreadList(ChiponThread.romDataList,groupRomData,columnIndex,tmp,showformat);
						ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
						tableViewer.setInput(romDatas);
						tableViewer.refresh();
						boolean isLabelViewOpen = false;
						IViewPart labelViewPart = null;

						// Every window and page is searched, and if the id appears more than once,
						// the last reference found wins. getView(false) does not create the view,
						// so a view that is not yet instantiated gives null and is skipped.
						IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
						for(IWorkbenchWindow window : windows) {
							for(IWorkbenchPage page : window.getPages()) {
								for(IViewReference viewReference : page.getViewReferences()) {
									if(ChiponLabelView.ID.equals(viewReference.getId())) {
										isLabelViewOpen = true;
										labelViewPart = viewReference.getView(false);
									}
								}
							}

						}
						if(isLabelViewOpen && labelViewPart!=null && labelViewPart instanceof ChiponLabelView) {
							// Uses the same label-to-ROM matching as ChiponLabelView.update, but
							// over the new local ROM list, with no trailing "+" row and without
							// skipping names equal to "+".
							List<ChiponLabelData> newLabelData = new ArrayList<ChiponLabelData>();
							for(ChiponLabelData data:ChiponThread.labelDataList) {
								if((data.getAddress() == null || data.getAddress().length()==0) && data.getName()!=null && data.getName().length()>0) {
									newLabelData.add(new ChiponLabelData(fThread, data.getName(), "", "", "", ""));  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
								}
								for(ChiponRomData romData : romDataList) {
									if(data.getAddress() == null || data.getAddress().length()==0) {
										continue;
									}
									if(romData.getAddress().equals(Integer.toHexString(Integer.parseInt(data.getAddress().substring(2), 16)))) {
										if(data != null && data.getName() != null) {
											newLabelData.add(new ChiponLabelData(fThread, data.getName(), Integer.toBinaryString((Integer.parseInt(romData.getValue().toUpperCase(), 16))), Integer.parseInt(romData.getValue().toUpperCase(), 16)+"", romData.getValue().toUpperCase(), data.getAddress())); //$NON-NLS-1$
										} else {
											newLabelData.add(new ChiponLabelData(fThread, "", Integer.toBinaryString((Integer.parseInt(romData.getValue().toUpperCase(), 16))), Integer.parseInt(romData.getValue().toUpperCase(), 16)+"", romData.getValue().toUpperCase(), data.getAddress())); //$NON-NLS-1$
										}
									}
								}
							}
							Viewer labelViewer =((ChiponLabelView) labelViewPart).getViewer();
							labelViewer.setInput(newLabelData);
							labelViewer.refresh();
							ChiponThread.labelDataList = newLabelData;
						}
						// The shared ROM list is replaced only after a non-null result, and only
						// after the label rows have been built from the same list.
						ChiponThread.romDataList = romDataList;
					}
				}
			}
		}
	}

	@Override
	public Object getColumnValue(Object element, int columnIndex) {
		if(element instanceof ChiponGroupRomData) {
			ChiponGroupRomData groupRomData = (ChiponGroupRomData)element;
			if(columnIndex >= 1 && columnIndex <= 16) {
				// Byte cell c maps to byte index c-1. Only the first cell of each value group
				// shows the value; with a two-byte format, cells 1 and 3 carry values and cells 2
				// and 4 show "*".
				columnIndex = columnIndex -1;
				String valueOut="";  //$NON-NLS-1$
				int onelength = ChiponMemoryServiceClass.getFormatBytes(showformat);
				if(columnIndex % onelength == 0) {
					// A group that would run past the end of the row gives "??", which also makes
					// allowModify refuse the cell.
					if(columnIndex + onelength > groupRomData.getRomDatas().size()) {
						return "??"; //$NON-NLS-1$
					}
					// Each byte is prepended, so the highest index ends up first: bytes "12","34"
					// give "3412" before conversion.
					for(int i=0;i<onelength;i++) {
						valueOut=groupRomData.getRomDatas().get(columnIndex+i).getValue().toUpperCase()+valueOut;
					}
					return ChiponMemoryServiceClass.ValueStringCovGet(showformat, valueOut);
				} else {
					return "*"; //$NON-NLS-1$
				}
			}
		}
		// Returns null for other elements and for columns outside 1..16.
		return null;
	}

}
