/*
 * Writes part of the second memory view's table to a text file. run reads a hex start and a
 * decimal length, extends the end to a four-byte boundary, and asks the user before aligning the
 * range to the display format's byte width. It then builds one value from each full format-width
 * group of bytes, later bytes first, and writes them with a header to a chosen file. The widgets
 * it reads are cached by init, which has to be called beforehand.
 */
package com.cylano.debug.ui.action;

import com.cylano.debug.core.model.ChiponGroupRomData;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponRomDatas;
import com.cylano.debug.ui.views.ChiponMemoryServiceClass;
import com.cylano.debug.ui.views.ChiponMemoryView2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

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

public class SaveMemoryView2ActionDelegate implements IViewActionDelegate{

	private ChiponMemoryView2 memoryView;
    private TableViewer tableViewer;
    private Combo showDataFormat;
    private Text txtStart;
    private Text txtEnd;
	public void run(IAction action) {
String viewformat = showDataFormat.getText().trim();
// Bytes per displayed value; each % below divides by it, so a zero width would raise
// ArithmeticException.
int formatByteLen = ChiponMemoryServiceClass.getFormatBytes(viewformat);
		
		
		String startaddress = txtStart.getText().trim().replace(" ", "");
		String viewLength = txtEnd.getText().trim().replace(" ", "");
		//远端地址处理
		if (startaddress.startsWith("0x") || startaddress.startsWith("0X")){
			startaddress = startaddress.substring(2);
		}

		int startaddr;
		int addlength;
		try {
			startaddr = Integer.parseInt(startaddress,16);
			addlength = Integer.parseInt(viewLength, 10);
		} catch (NumberFormatException e) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.SaveMemoryView1ActionDelegate_0, Messages.SaveMemoryView1ActionDelegate_1);
			return ;
		}
		
		int startaddrto = startaddr;
		int lengthto = addlength;
		
		//防止地址不规范，调整为四的倍数
		while((startaddr + addlength)%4 > 0){
			lengthto++;
			addlength = lengthto;
		}
		
		ChiponRomDatas romDatasIntable = (ChiponRomDatas) tableViewer.getInput();
		if(romDatasIntable == null){
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.SaveMemoryView1ActionDelegate_0, Messages.SaveMemoryView1ActionDelegate_1);
			return ;
		}
		
		boolean isNeedAlignen = false;
		String AligMessage = Messages.SaveMemoryView1ActionDelegate_10 + viewformat + "\"";
		// Moves an unaligned start up to the next multiple of the width. With a 4-byte format,
		// start 0x2003 and length 5 become start 0x2004 and length 4, so the end stays at 0x2008.
		if ((startaddr%(formatByteLen)) != 0){
			isNeedAlignen = true;
			startaddrto = (startaddr+formatByteLen) - (startaddr%formatByteLen);
			// The length shrinks by the shift, so the range still ends where it was asked to.
			lengthto = startaddr + addlength - startaddrto;
			AligMessage += Messages.SaveMemoryView1ActionDelegate_12 + Integer.toHexString(startaddrto);
		}
		
		// Cuts the end back to a width multiple, measured from the aligned start. With an 8-byte
		// format, start 0x2000 and length 12, the end 0x200C drops to 0x2008 and the length
		// becomes 8.
		if (((startaddr + addlength)%(formatByteLen)) != 0){
			isNeedAlignen = true;
			lengthto = (startaddr + addlength) - ((startaddr + addlength) % formatByteLen)- startaddrto;
			AligMessage += Messages.SaveMemoryView1ActionDelegate_13 + Integer.toString(lengthto) +
					Messages.SaveMemoryView1ActionDelegate_14 + Integer.toHexString(startaddrto+lengthto-1);
		}
		
		if(isNeedAlignen){
			boolean iscontinue = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), Messages.SaveMemoryView1ActionDelegate_0, AligMessage);
			if(!iscontinue){
				return ;
			}
		}
		
		// This runs after the user confirms, catching ranges that alignment has shrunk to zero or
		// below.
		if (lengthto <= 0){
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.SaveMemoryView1ActionDelegate_0, Messages.SaveMemoryView1ActionDelegate_1);
			return ;
		}
		
		List<ChiponGroupRomData> groupRomDatas = romDatasIntable.getGroupRomDatas();
		
		List<String> fileContent = new ArrayList<String>();
		
		for (int i=0; i < groupRomDatas.size(); i++){
			ChiponGroupRomData groupRomData = groupRomDatas.get(i);
			// Virtual line groups are skipped because they carry no real memory.
			if (groupRomData.isIs_virtual_lineGroup()){
				continue;//防止阻断填充内存
			}
			List<ChiponRomData> bufRomDatas = groupRomData.getRomDatas();
			for (int j=0; j<bufRomDatas.size(); j++)
			{
				String itsaddress = bufRomDatas.get(j).getAddress();
				// A row address that is not hex throws NumberFormatException, which nothing here
				// catches.
				int inAddress = Integer.parseInt(itsaddress,16);
				if ((inAddress) < (startaddrto)){
					continue;
				}else{
					// Leaves only the current group once its rows pass the range end; the outer
					// loop still visits the groups after it.
					if ((inAddress) >= (startaddrto + lengthto)){
						break;
					}else if ( (inAddress-startaddrto)%formatByteLen == 0){
						String valueOut = "";
						int loopbytes = formatByteLen;
						// Requires the group to hold every byte of the value; a value that would
						// need rows beyond the group's end is left out.
						if ((j+formatByteLen) <= groupRomData.getRomDatas().size()){
							 
							// bytes are little-endian: later bytes go in front
							while(loopbytes-- > 0){
								valueOut = groupRomData.getRomDatas().get(j++).getValue().toUpperCase() + valueOut;
							}
							// Undoes the last j++ of the inner while, so the for loop's own
							// increment reaches the first row that has not been read.
							j--;
							// Tab-separated: the address, the concatenated hex bytes, then the
							// same value converted to the display format.
							fileContent.add( "0x"+ ChiponMemoryServiceClass.toLength(Integer.toHexString(inAddress).toUpperCase(), 4) + ":\t" + valueOut + "\t"
											+ ChiponMemoryServiceClass.ValueStringCovGet(viewformat, valueOut));
						}
					}
				}
			}
		}
		
		FileDialog saveFileDialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		saveFileDialog.setText(Messages.SaveMemoryView1ActionDelegate_3);
		saveFileDialog.setFilterExtensions(new String[] { "*.txt" });  //$NON-NLS-1$
		String selectedFile = saveFileDialog.open();
		if(selectedFile == null){
		    return;
		}
		FileOutputStream fos = null;
		try {
		    File file = new File(selectedFile);
		    if(file.exists())
		        file.delete();
		    fos = new FileOutputStream(file);
		    OutputStreamWriter out = new OutputStreamWriter(fos);
		    BufferedWriter bufferedOut = new BufferedWriter(out);
			bufferedOut.write("Display Format: " + viewformat);
			bufferedOut.newLine();
			bufferedOut.write("Byte Count: " + lengthto);
			bufferedOut.newLine();
			bufferedOut.newLine();
			// The number of tabs after Hex grows with the value width so the heading lines up;
			// widths 1, 2 and anything unlisted share one tab.
			switch(formatByteLen){
			case 1:
				bufferedOut.write("Address\t\t" + "Hex\t" + viewformat);
				break;
			case 2:
				bufferedOut.write("Address\t\t" + "Hex\t" + viewformat);
				break;
			case 4:
				bufferedOut.write("Address\t\t" + "Hex\t\t" + viewformat);
				break;
			case 8:
				bufferedOut.write("Address\t\t" + "Hex\t\t\t" + viewformat);
				break;
			default:
				bufferedOut.write("Address\t\t" + "Hex\t" + viewformat);
				break;
						
			}
			
			bufferedOut.newLine();
			for (int i=0; i<fileContent.size(); i++){
				bufferedOut.write(fileContent.get(i)+System.getProperty("line.separator"));
			}
			bufferedOut.flush();
			bufferedOut.close();
			out.close();
			fos.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.LoadMemoryView1ActionDelegate_0, Messages.SaveMemoryView1ActionDelegate_4);
		} finally {
			// Releases the file when a write fails; after a good write the stream is already closed.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e2) {
				}
			}
		}
		
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}

	/**
	 * Must run before run; a view that is not ChiponMemoryView2 makes the cast throw
	 * ClassCastException.
	 */
	public void init(IViewPart view) {
		memoryView = (ChiponMemoryView2)view;
		tableViewer = memoryView.getTableViewer();
        showDataFormat = memoryView.getShowDataFormat();
        txtStart = memoryView.getTxtStart();
        txtEnd = memoryView.getTxtEnd();
	}

}
