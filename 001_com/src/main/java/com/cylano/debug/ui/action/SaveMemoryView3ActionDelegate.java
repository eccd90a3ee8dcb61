/*
 * Saves the table of a memory view to a text file, for an address range typed into the view. init
 * caches the view's table viewer, format combo and start and length fields, so it must run before
 * run. run parses the range and pads it to a multiple of 4. After the user confirms, it aligns the
 * range to the byte width of the chosen display format. It then builds one line per aligned value
 * from the table's non-virtual groups and writes these lines under a short header to a file picked
 * in a save dialog.
 */
package com.cylano.debug.ui.action;

import com.cylano.debug.core.model.ChiponGroupRomData;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponRomDatas;
import com.cylano.debug.ui.views.ChiponMemoryServiceClass;
import com.cylano.debug.ui.views.ChiponMemoryView3;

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

public class SaveMemoryView3ActionDelegate implements IViewActionDelegate{

	/**
	 * Widgets taken from the view in init; run reads their current text each time it is invoked.
	 */
	private ChiponMemoryView3 memoryView ;
	private TableViewer tableViewer ;
	private Combo showDataFormat;
	private Text txtStart;
	private Text txtEnd;

	
	@Override
	public void run(IAction action) {
		
		String viewformat = showDataFormat.getText().trim();
		int formatByteLen = ChiponMemoryServiceClass.getFormatBytes(viewformat);
		// Spaces are removed anywhere in the text, not only at the ends, so "00 1F" parses as
		// 0x1F.
		String startaddress = txtStart.getText().trim().replace(" ","");
		String viewLength = txtEnd.getText().trim().replace(" ","");
		if (startaddress.startsWith("0x") || startaddress.startsWith("0X")) {
			startaddress = startaddress.substring(2);
		}
		// Empty or non-numeric field text is refused with a warning.
		int startaddr;
		int addlength;
		try {
			// The start is read as hex and the length as decimal.
			startaddr = Integer.parseInt(startaddress,16);
			addlength = Integer.parseInt(viewLength,10);
		} catch (NumberFormatException e) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
					Messages.SaveMemoryView1ActionDelegate_0,
					Messages.SaveMemoryView1ActionDelegate_1);
			return;
		}
		
		int startaddrto = startaddr;
		int lengthto = addlength;
		
		// Pads the length until start+length is a multiple of 4; e.g. start 0x10 (16) and length 5
		// end at 21, so the length grows to 8 and the end becomes 24.
		while ( ((startaddr + addlength)%4) > 0) {
			addlength++;
			lengthto =  addlength;
		}
		
		// The table has no input until the view has loaded data; saving then stops with a warning.
		ChiponRomDatas romDatasIntable = (ChiponRomDatas) tableViewer.getInput();
		if (romDatasIntable == null) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
					Messages.SaveMemoryView1ActionDelegate_0,
					Messages.SaveMemoryView1ActionDelegate_1);
			return;
		}


		boolean isNeedAlignen = false;
		String AligMessage = Messages.SaveMemoryView1ActionDelegate_10 + viewformat + "\"";
		
		// Moves the start up to the next multiple of the format width; e.g. width 8, start 18,
		// padded end 28: start becomes 24 and the length becomes 4.
		if (startaddr % formatByteLen != 0) {
			isNeedAlignen = true;
			startaddrto = startaddr + formatByteLen - (startaddr % formatByteLen);
			// The length shrinks by the shift, so the range still ends where it was asked to.
			lengthto = startaddr + addlength - startaddrto;
			AligMessage += Messages.SaveMemoryView1ActionDelegate_12
					+ Integer.toHexString(startaddrto);
	
		}
		
		// Trims the end down to a multiple of the width, measured from the possibly moved start;
		// continuing the example, end 28 drops to 24, so the length becomes 0.
		if ( (startaddr +addlength) % formatByteLen != 0 ) {
			isNeedAlignen = true;
			lengthto = ((startaddr +addlength) - ((startaddr + addlength) % formatByteLen))  - startaddrto;
			
			AligMessage += Messages.SaveMemoryView1ActionDelegate_13+ Integer.toString(lengthto) +
							Messages.SaveMemoryView1ActionDelegate_14+ Integer.toHexString(startaddrto + lengthto-1);

		}
		

		// The adjusted range is used only if the user accepts the message built above.
		if (isNeedAlignen) {
			
			boolean iscontinue = MessageDialog.openConfirm(Display.getCurrent()
					.getActiveShell(), Messages.SaveMemoryView1ActionDelegate_0,
					AligMessage);
	
			if (!iscontinue) {
				return;
			}
		}

		// A range that alignment has shrunk to nothing, as in the example above, is refused here.
		if (lengthto  <= 0) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
					Messages.SaveMemoryView1ActionDelegate_0,
					Messages.SaveMemoryView1ActionDelegate_1);
			return ;
		}
		
		// 获得所有的字节
	    List<ChiponGroupRomData> groupRomDatas = romDatasIntable.getGroupRomDatas();
	    

	    List<String> fileContent = new ArrayList<String>();
	    
	    for ( int i =0 ; i < groupRomDatas.size() ; i++ ) {
	    	ChiponGroupRomData groupRomData = groupRomDatas.get(i);
	    	// Virtual line groups hold no memory bytes of their own, so they add no rows.
	    	if (groupRomData.isIs_virtual_lineGroup()){
				continue;
			}
	    	
			List<ChiponRomData> bufRomDatas = groupRomData.getRomDatas();
			for (int j = 0; j < bufRomDatas.size(); j++) {
				
				String itsaddress = bufRomDatas.get(j).getAddress();
				int inAddress = Integer.parseInt(itsaddress, 16);
				
				if (inAddress < startaddrto) {
					continue;
				}
				
				// Stops scanning this group at the first address past the end of the range.
				if (inAddress >= (startaddrto + lengthto) ) {
					break;
				}
				
				// Only addresses that start a whole value become rows; the bytes in between are
				// used up by the inner while loop.
				if (0 != (inAddress % formatByteLen) ) {
					continue;
				}
			
				String valueOut = "";
				
				 // A value is emitted only if the group still holds formatByteLen entries from j
				 // onward; otherwise a value that crosses the group's end is dropped.
				 if (j+formatByteLen <= groupRomData.getRomDatas().size()) {
				 int loopbytes = formatByteLen;

				 // 低地址字节在右，组成一个显示值
				 while (loopbytes-- > 0) {
				 
				 // Each later byte is prepended, so the highest address ends up leftmost; e.g.
				 // bytes "12" at 0x20 and "34" at 0x21 in a 2-byte format give "3412".
				 valueOut = groupRomData.getRomDatas().get(j++).getValue()
				 .toUpperCase() + valueOut;
				 }
				 
				 // Steps j back one, so the for loop's own j++ lands on the first byte after this
				 // value.
				 j--;
				 // Each row holds the address padded to 4 hex digits, the raw hex and the value
				 // converted to the chosen format, separated by tabs.
				 fileContent.add("0x" + ChiponMemoryServiceClass
				 .toLength(Integer.toHexString(inAddress)
				 .toUpperCase(), 4) +
				 ":\t"+valueOut+"\t" +
				 ChiponMemoryServiceClass.ValueStringCovGet(viewformat,
				 									valueOut));
				 }

			} //for j	
	    }
	    
	    
       // 保存文件   
       FileDialog saveFileDialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);   
       saveFileDialog.setText(Messages.SaveMemoryView1ActionDelegate_3);   
       saveFileDialog.setFilterExtensions(new String [] {"*.txt"});
       String selectedFile = saveFileDialog.open();// 得到选择的文件   
       // A cancelled dialog discards the collected rows without writing anything.
       if (selectedFile == null) {   
           return ;   
       }   
         
       // 打开或创建文件   
      FileOutputStream fos = null;
      try{   
        File file = new File(selectedFile);   
        if (file.exists()) {   
            file.delete();   
        }    
    		OutputStreamWriter out = null;
    		BufferedWriter bufferedOut = null;
    		fos = new FileOutputStream(file);
    		out = new OutputStreamWriter(fos);
    		bufferedOut = new BufferedWriter(out);
    		
			bufferedOut.write("Display Format: " + viewformat);
			bufferedOut.newLine();
			// The count is the aligned length in bytes, not the number of rows.
			bufferedOut.write("Byte Count: " + lengthto);
			bufferedOut.newLine();
			bufferedOut.newLine();

			// The tabs after "Hex" grow with the value width, so the header lines up over wider
			// hex columns.
			switch (formatByteLen) {
			case (1):
				bufferedOut.write("Address\t\tHex\t" + viewformat);
				break;
			case (2):
				bufferedOut.write("Address\t\tHex\t" + viewformat);
				break;
			case (4):
				bufferedOut.write("Address\t\tHex\t\t" + viewformat);
				break;
			case (8):
				bufferedOut.write("Address\t\tHex\t\t\t" + viewformat);
				break;

			default:
				bufferedOut.write("Address\t\tHex\t" + viewformat);
				break;
			}
			bufferedOut.newLine();

    		for (int i = 0; i < fileContent.size(); i++) {
		        bufferedOut.write(fileContent.get(i)+System.getProperty("line.separator"));
			}
    		bufferedOut.flush();
    		bufferedOut.close();
    		out.close();
    		fos.close();
        
	     
         } catch (IOException e1) {   
	           e1.printStackTrace();   
	           MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
						Messages.LoadMemoryView1ActionDelegate_0, Messages.SaveMemoryView1ActionDelegate_4);
        } finally {
        	// Releases the file when a write fails; after a good write the stream is already
        	// closed.
        	if (fos != null) {
        		try {
        			fos.close();
        		} catch (IOException e2) {
        		}
        	}
        }
		
	}

	/**
	 * The action ignores selection; it reads only the view's widgets and table input.
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public void init(IViewPart view) {
		// The cast ties this delegate to ChiponMemoryView3; any other view would throw
		// ClassCastException here.
		this.memoryView = (ChiponMemoryView3)view;
		this.tableViewer = memoryView.getTableViewer();
		this.showDataFormat = memoryView.getShowDataFormat();
		this.txtStart = memoryView.getTxtStart();
		this.txtEnd = memoryView.getTxtEnd();
	}

}
