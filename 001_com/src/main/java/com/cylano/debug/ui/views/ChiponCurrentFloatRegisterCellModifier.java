/*
 * Edits a float-register tree row after a double-click, writes the new value to the suspended
 * target through debugger commands, then reads registers back so the tree shows what the target
 * now holds. allowModify decides which rows can be edited, and getColumnValue supplies the text an
 * editor starts from. doModify validates the entry, finds the thread from the current debug
 * context and picks one of several write and refresh paths. Column 1 holds the hexadecimal form
 * and column 2 the decimal form. Bit-field rows are written by merging their value into the parent
 * register with the two bit helpers, which also pull fields back out after a read.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponCurrencyFloatRegisterData;
import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponCommandResult;
import com.cylano.debug.core.protocol.ChiponGetCurrencyFloatRegisterCommand;
import com.cylano.debug.core.protocol.ChiponGetCurrencyFloatRegisterCommandResult;
import com.cylano.debug.core.protocol.ChiponSetCurrencyFloatRegisterCommand;
import com.cylano.debug.core.protocol.ChiponSetVariableCommand;
import com.cylano.util.ui.DoubleClickCellModifier;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * 双击数据控制类
 */
public class ChiponCurrentFloatRegisterCellModifier extends DoubleClickCellModifier
{
    /**
     * Thread that commands are sent to. doModify sets it from the current debug context and it is
     * kept between calls, so when no frame can be found the thread from an earlier edit is reused;
     * while it is null nothing is written.
     */
    private ChiponThread fThread; 

    public ChiponCurrentFloatRegisterCellModifier(TreeViewer treeViewer)
    {
        super(treeViewer);
    }
       
    /**
     * Every register row is editable except those whose flag is set. The column index is not
     * looked at, and any other element type is refused.
     */
    @Override
    public boolean allowModify(Object element, int columnIndex)
    {
        boolean result = false;
        if (element instanceof ChiponCurrencyFloatRegisterData) {
            ChiponCurrencyFloatRegisterData registerData = (ChiponCurrencyFloatRegisterData)element;

            if (registerData.isFlag()) {
                result = false;
            } else {
                result = true;
            }
        }
        
        return result;
    }

    /**
     * Column 1 is read as hexadecimal and column 2 as decimal; a higher column never matches a
     * pattern and ends with the input error. Nothing is sent when the trimmed text, with spaces
     * dropped, equals the current value ignoring case, and nothing happens without a suspended
     * thread. Bit-field rows, those with a non-zero bit length, are written through their parent.
     * Whole registers are written by name, or as memory when they have an address. After a
     * successful write the affected registers are read back and the tree is refreshed.
     */
    @Override
    public void doModify(Object element, int columnIndex, Object value)
    {
    	ChiponCurrencyFloatRegisterData currencyRegisterData = null;
    	boolean isMatch = false;
        if (element instanceof ChiponCurrencyFloatRegisterData) {
            currencyRegisterData = (ChiponCurrencyFloatRegisterData)element;
            if (columnIndex >= 1) {
                String tmp = (String)value;
                
                // Spaces inside the entry are dropped so grouped input such as "3F 80 00 00"
                // compares equal to the stored hex, which is stripped of spaces the same way.
                tmp = tmp.trim();
                tmp = tmp.replace(" ", "");
                if (columnIndex == 1) { 
                	String hexv = currencyRegisterData.getValue().replace(" ", "");
                    if (tmp.equalsIgnoreCase(hexv)) {
                        return; //没有发生改变，不再设置
                    }
                }
                else
                {
                	if (columnIndex == 2) {               		                                  
	                    if (tmp.equalsIgnoreCase(currencyRegisterData.getdValue())) {
	                        return; //没有发生改变，不再设置
	                    }	                   
                	}
                }
                
                if(columnIndex == 1)
                {
                	
                	// A "0x" prefix and an "h" suffix are both stripped, so "0x1F", "1Fh" and "1F"
                	// all reach the pattern as "1F"; a bare "0x" leaves nothing and fails the
                	// match.
                	if (tmp.startsWith("0x") || tmp.startsWith("0X")) 
                    {
                        tmp = tmp.substring(2);
                    }
                    if (tmp.endsWith("h") || tmp.endsWith("H")) 
                    {
                        tmp = tmp.substring(0, tmp.length() - 1);
                    }
                	Pattern pattern = Pattern.compile("[0-9a-fA-F]+");                	
                    Matcher match = pattern.matcher(tmp);
                    isMatch=match.matches();
                }
                else
                {
                	if(columnIndex == 2)
                	{
                		// Accepts forms such as "12", "-1.5" and "1.5E3". In the whole-register
                		// path this text is sent to the target unchanged.
                		Pattern pattern = Pattern.compile("[+-]?[.0-9]+[Ee]?[+-]?[0-9]*");                	
                        Matcher match = pattern.matcher(tmp);
                        isMatch=match.matches();
                	}
                }
                // The dialog quotes the raw entry as typed, before trimming.
                if (!isMatch) {  
                    String errorInfo = "\"" + (String)value + Messages.ChiponCurrentRegisterCellModifier_11;
                    MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_0, errorInfo);
                    
                    return;
                }

                ChiponStackFrame frame = null;
                // A frame is taken directly, a thread gives its top frame, and a debug target
                // gives the top frame of its first thread. An exception while asking for a frame
                // ends the edit without a message.
                IAdaptable debugContext = DebugUITools.getDebugContext();
                if (debugContext instanceof ChiponStackFrame) {
                    frame = (ChiponStackFrame)debugContext;
                } else if (debugContext instanceof ChiponThread) {
                    ChiponThread thread = (ChiponThread) debugContext;
                    try {
                        frame = (ChiponStackFrame)thread.getTopStackFrame();
                    } catch (Exception e) {
                        return;
                    }
                    
                } else if (debugContext instanceof ChiponDebugTarget) {
                    ChiponDebugTarget target = (ChiponDebugTarget) debugContext;
                    try {
                        IThread[] threads = target.getThreads();
                        if (threads.length > 0)
                        {
                            frame = (ChiponStackFrame)threads[0].getTopStackFrame();
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
                
                // Without a frame, fThread keeps whatever an earlier edit set.
                if (frame != null) {
                    fThread = (ChiponThread)frame.getThread();
                }
                ChiponCurrencyFloatRegisterData currencyRegisterDataParent = currencyRegisterData.getParentRegisterData();
                List<ChiponCurrencyFloatRegisterData> currencyRegisterDataChild = currencyRegisterData.getChiponDataList();
                // Registers are written only while the thread is suspended; otherwise the edit is
                // dropped with no message.
                if (fThread != null && fThread.isSuspended()) {
                	// A non-zero bit length marks a field inside a parent register. The parent's
                	// decimal value is the base that the new field bits are merged into, so this
                	// path needs the parent to be present.
                	if(currencyRegisterData.getBitLength() !=0 )
                	{                		
                		long ParentValue = Long.parseLong(currencyRegisterDataParent.getdValue());
                		long vs = 0;
                		if(columnIndex == 1)
                		{
                			// Prefix and suffix were already stripped above, so the digits parse
                			// directly in base 16.
                			vs = Long.parseLong(tmp, 16);
                		}
                		else
                		{
                			if(columnIndex == 2)
                			{
                				// A bit field takes a whole number; the pattern above also lets
                				// fractions and exponents through.
                				try {
                					vs = Long.parseLong(tmp);
                				} catch (NumberFormatException e) {
                					MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_0, "\"" + (String)value + Messages.ChiponCurrentRegisterCellModifier_11);
                					return;
                				}
                			}
                			
                		}
                		long newValue = 0;
                		int bitStartLocation = Integer.parseInt(currencyRegisterData.getBitLocation());
                		int bitlens = currencyRegisterData.getBitLength();
                		
                		String numstr = "1";
                		while(numstr.length()<bitlens)
                		{
                			numstr +="1"; 
                		}
                		// numstr holds bitlens ones, which is the largest value the field can
                		// hold. For example, bitlens 3 gives "111", which is 7. Negative or larger
                		// input is rejected before anything is sent.
                		if(vs < 0 || vs > Long.parseLong(numstr, 2))
                		{
                			String errorInfo = Messages.ChiponCurrentRegisterCellModifier_15;
        					MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_16, errorInfo);
        					return;
                		}
                		// The whole parent value is computed here, so the write below replaces the
                		// entire parent register and keeps its other bits.
                		newValue = ParseBitChange2Value(bitlens,bitStartLocation,vs,ParentValue);
                		ChiponCommandResult result;
                		
                		// The parent is written by register name when it has no address, otherwise
                		// as a memory variable named "*" followed by its address.
                		if (currencyRegisterDataParent.getAddr() == null) 
                    	{
                    		result = fThread.sendCommand(new ChiponSetCurrencyFloatRegisterCommand(currencyRegisterDataParent.getName(), Long.toString(newValue)));
                    	}
                    	else
                    	{
                    		result = fThread.sendCommand(new ChiponSetVariableCommand("*"+currencyRegisterDataParent.getAddr(), Long.toString(newValue)));
                    	}
                        
                        // Only the exact reply "success" counts as a written value. A null or
                        // other reply shows the write-failure dialog and leaves the tree
                        // unchanged.
                        if (result.resultText != null && result.resultText.equals("success")) 
                        {
                            ChiponGetCurrencyFloatRegisterCommandResult commandResult;
                            //更新子值

                            if (currencyRegisterDataParent.getAddr() == null) {
                            	
                                // The parent is read back instead of trusting newValue, so the
                                // field shown is what the target holds. This reply's result text
                                // is not checked before its data is used.
                                commandResult = (ChiponGetCurrencyFloatRegisterCommandResult) fThread.sendCommand(new ChiponGetCurrencyFloatRegisterCommand(currencyRegisterDataParent.getName()));
                                currencyRegisterDataParent.setValue(commandResult.currencyRegisterData.getValue());
                                currencyRegisterDataParent.setdValue(commandResult.currencyRegisterData.getdValue());
                                
                                ParentValue = Long.parseLong(currencyRegisterDataParent.getdValue());
                                // The field is cut out of the read-back parent and stored as hex
                                // without prefix and as decimal.
                                long vnew = ParseValueChange2Bit(bitlens, bitStartLocation, ParentValue);
                                currencyRegisterData.setValue(Long.toHexString(vnew));
                                currencyRegisterData.setdValue(Long.toString(vnew));
                            }  else {
                            	// Parents with an address are read through the view tool. A null
                            	// reply ends the edit with an error even though the write has
                            	// already gone through.
                            	ChiponCurrencyFloatRegisterData registerData = ChiponViewTool.getViewTool().getSingleChiponCurrencyFloatRegisterData(fThread, currencyRegisterDataParent.getName());
                            	if (null == registerData)
                            	{
                            		String errorInfo = Messages.ChiponCurrentRegisterCellModifier_21;
                					MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_22, errorInfo);
                					return;
                            	}
                            	
                            	currencyRegisterDataParent.setValue(registerData.getValue());
                            	currencyRegisterDataParent.setdValue(registerData.getdValue());   
                            	ParentValue = Long.parseLong(currencyRegisterDataParent.getdValue());
                                long vnew = ParseValueChange2Bit(bitlens, bitStartLocation, ParentValue);
                                currencyRegisterData.setValue(Long.toHexString(vnew));
                                currencyRegisterData.setdValue(Long.toString(vnew));
                                                                                                
                                //内存更新
                            }


                            treeViewer.refresh();
                        } else {
                            String errorInfo = Messages.ChiponCurrentRegisterCellModifier_19;
                            MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_20, errorInfo);
                        }
                	}
                	else
                	{
                		// The name is lower-cased, and a name containing "(" is cut to its first
                		// two characters; that shortened name is what the write by name uses.
                		String regName = currencyRegisterData.getName().toLowerCase();
                		if (regName.contains("("))
                		{
                			regName = regName.substring(0, 2);
                		}
	                	if (columnIndex == 1) { 
	                		// Names containing "fxpsr" get their hex digits sent back with "0x".
	                		// Other registers have the hex entry read as the bit pattern of a
	                		// 32-bit float and sent as decimal text, so "3F800000" is sent as
	                		// "1.0". Column 2 text is sent as typed.
	                		if(regName.toLowerCase().contains("fxpsr"))
	                		{
	                			tmp = "0x"+tmp;
	                		}
	                		else
	                		{
		                		// intValue keeps only the low 32 bits of the parsed value before
		                		// it becomes float bits.
		                		Long l = Long.parseLong(tmp, 16);
	
		                		float fv = Float.intBitsToFloat(l.intValue());
		                		tmp = Float.toString(fv);
	                		}
	                    }
	                	
	                	
	                    ChiponCommandResult result;
	                    // Registers with an address are written as memory through "*" and the
	                    // address, otherwise by the shortened name.
	                    if (currencyRegisterData.getAddr() == null)
	                    {
	                    	 result = fThread.sendCommand(new ChiponSetCurrencyFloatRegisterCommand(regName, tmp));
	                    }
	                    else
	                    {
	                    	result = fThread.sendCommand(new ChiponSetVariableCommand("*"+currencyRegisterData.getAddr(), tmp));
	                    }
	                   
	                    if (result.resultText != null && result.resultText.equals("success")) 
	                    {//保存成功，重新取值	                        
	                        // The read-back depends on how the register relates to others. A
	                        // register whose name contains "sacc" is re-read with all its
	                        // children, and a child of such a register is re-read with its parent.
	                        // A register whose first child has a bit length is re-read and its
	                        // fields recomputed locally, and anything else is re-read alone.
	                        ChiponGetCurrencyFloatRegisterCommandResult commandResult;
	                        //更新子值	                        
	                        if (currencyRegisterData.getName().toLowerCase().contains("sacc")) { /* 有子寄存器，修改父寄存器值后，要更新子寄存器值 */
	                            // Read back under the register's full name, not the shortened
	                            // regName.
	                            commandResult = (ChiponGetCurrencyFloatRegisterCommandResult) fThread.sendCommand(new ChiponGetCurrencyFloatRegisterCommand(currencyRegisterData.getName()));
	                            if (null == commandResult.resultText || !commandResult.resultText.equals("success")) {
	                            	String errorInfo = Messages.ChiponCurrentRegisterCellModifier_31;
		        					MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_32, errorInfo);
		        					return;
	                            }
	                            currencyRegisterData.setValue(commandResult.currencyRegisterData.getValue());
	                            currencyRegisterData.setdValue(commandResult.currencyRegisterData.getdValue());

	                            // Children are re-read one at a time. The first failed read stops
	                            // the loop with a dialog, so later children keep their old values.
	                            for (ChiponCurrencyFloatRegisterData childData: currencyRegisterDataChild) {
	                                commandResult = (ChiponGetCurrencyFloatRegisterCommandResult) fThread.sendCommand(new ChiponGetCurrencyFloatRegisterCommand(childData.getName()));
	                                if (null == commandResult.resultText || !commandResult.resultText.equals("success")) {
	                                	String errorInfo = Messages.ChiponCurrentRegisterCellModifier_34;
			        					MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_35, errorInfo);
			        					return;
	                                }
	                                childData.setValue(commandResult.currencyRegisterData.getValue());
	                                childData.setdValue(commandResult.currencyRegisterData.getdValue());
	                            }
	                        } else if (currencyRegisterData.isHasParent() && currencyRegisterDataParent.getName().toLowerCase().contains("sacc")) { 
	                           /* 没有子寄存器，修改子寄存器值后，从内存中取值，再要更新父寄存器值 */
	                            commandResult = (ChiponGetCurrencyFloatRegisterCommandResult) fThread.sendCommand(new ChiponGetCurrencyFloatRegisterCommand(currencyRegisterData.getName()));
	                            if (null == commandResult.resultText || !commandResult.resultText.equals("success")) {
	                            	String errorInfo = Messages.ChiponCurrentRegisterCellModifier_38;
		        					MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_39, errorInfo);
		        					return;
	                            }
	                            // The child's own value is refreshed first, then the parent,
	                            // because writing the child also changes what the parent reads
	                            // back as.
	                            currencyRegisterData.setValue(commandResult.currencyRegisterData.getValue());
	                            currencyRegisterData.setdValue(commandResult.currencyRegisterData.getdValue());

	                            // The parent is read by name; without this its row would keep the
	                            // value it had before the child was written.
	                            commandResult = (ChiponGetCurrencyFloatRegisterCommandResult) fThread.sendCommand(new ChiponGetCurrencyFloatRegisterCommand(currencyRegisterDataParent.getName()));
	                            if (null == commandResult.resultText || !commandResult.resultText.equals("success")) {
	                            	String errorInfo = Messages.ChiponCurrentRegisterCellModifier_41;
		        					MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_42, errorInfo);
		        					return;
	                            }
	                            currencyRegisterDataParent.setValue(commandResult.currencyRegisterData.getValue());
	                            currencyRegisterDataParent.setdValue(commandResult.currencyRegisterData.getdValue());
	                            
	                        } else if (currencyRegisterDataChild != null  && currencyRegisterDataChild.get(0).getBitLength()!=0) {
	                            /*有bit 寄存器*/
	                            
	                        												
								if(currencyRegisterData.getAddr() == null)
								{
									// Without an address the register is read by name and its
									// reply must say "success"; with an address it is read through
									// the view tool, where null means failure.
									commandResult = (ChiponGetCurrencyFloatRegisterCommandResult) fThread.sendCommand(new ChiponGetCurrencyFloatRegisterCommand(currencyRegisterData.getName()));
									if (null == commandResult.resultText || !commandResult.resultText.equals("success")) {
										String errorInfo = Messages.ChiponCurrentRegisterCellModifier_44;
					  					MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_45, errorInfo);
					  					return;
									}
									
									currencyRegisterData.setValue(commandResult.currencyRegisterData.getValue());
									currencyRegisterData.setdValue(commandResult.currencyRegisterData.getdValue());
								}
								else
								{
									ChiponCurrencyFloatRegisterData registerData = ChiponViewTool.getViewTool().getSingleChiponCurrencyFloatRegisterData(fThread, currencyRegisterData.getName());
									if(null == registerData )
									{
										String errorInfo = Messages.ChiponCurrentRegisterCellModifier_46;
										MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_47, errorInfo);
										return;
									}
									currencyRegisterData.setValue(registerData.getValue());
									currencyRegisterData.setdValue(registerData.getdValue());									
								}
	                            
	                            // Fields are recomputed from the freshly read decimal value, not
	                            // read one by one. For example, a value of 0xDF with a field at
	                            // bit 4 of length 3 gives 5, stored as "5" in both forms.
	                            long ParentValue = Long.parseLong(currencyRegisterData.getdValue());
	                            
	                            for(ChiponCurrencyFloatRegisterData bitR : currencyRegisterDataChild)
	                           	{
	                           		int bitStartLocation = Integer.parseInt(bitR.getBitLocation());
	                           		int bitlens = bitR.getBitLength();
	                           		long vnew = ParseValueChange2Bit(bitlens, bitStartLocation, ParentValue);
	                           		bitR.setValue(Long.toHexString(vnew));
	                           		bitR.setdValue(Long.toString(vnew));
	                           	}
	                        } else {
	                            /* 其他寄存器，直接获取新值 */
	                            commandResult = (ChiponGetCurrencyFloatRegisterCommandResult) fThread.sendCommand(new ChiponGetCurrencyFloatRegisterCommand(regName));
	                            if (null == commandResult.resultText || !commandResult.resultText.equals("success")) {
	                            	String errorInfo = Messages.ChiponCurrentRegisterCellModifier_49;
		        					MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_50, errorInfo);
		        					return;
	                            }
	                            // The value is read back under regName, the same shortened name
	                            // the write used.
	                            currencyRegisterData.setValue(commandResult.currencyRegisterData.getValue());
	                            currencyRegisterData.setdValue(commandResult.currencyRegisterData.getdValue());
	                        }
	
	                        // Refresh runs only after every read-back in the chosen branch
	                        // succeeded; an early return on error leaves the tree unrefreshed.
	                        treeViewer.refresh();
	                    } else {
	                    	String errorInfo = Messages.ChiponCurrentRegisterCellModifier_27;
		        			MessageDialog.openError(null, Messages.ChiponCurrentRegisterCellModifier_1, errorInfo);
	                    }
                	}
                }
            }
        }
    }

    /**
     * Column 2 gives the decimal value with spaces removed and column 1 the hex value with spaces
     * removed and upper-cased; other columns and element types give null. doModify compares the
     * edited text against these same forms.
     */
    @Override
    public Object getColumnValue(Object element, int columnIndex)
    {
        if (element instanceof ChiponCurrencyFloatRegisterData) {
            ChiponCurrencyFloatRegisterData registerData = (ChiponCurrencyFloatRegisterData)element;
            if (columnIndex == 2) 
            {

                return registerData.getdValue().replace(" ", "");
            }
            else if (columnIndex == 1) 
            {
                return registerData.getValue().replace(" ", "").toUpperCase();
            }                       
        }
        return null;   
    }    
    
    /**
     * Returns OrgValue with a bitlen-wide field at bitStartLocation replaced by bitValue. bitValue
     * must already fit the field, since higher bits would spill past it; doModify's range check
     * keeps it within the field.
     */
    public long ParseBitChange2Value(int bitlen,int bitStartLocation,long bitValue,long OrgValue)
    {
    	long num =0;
		// Builds a mask of bitlen ones: bitlen 3 adds 1 + 2 + 4 = 7.
		for(int i = 0 ; i < bitlen ; i++ )
		{
			num += (1<<i);
		}
		// Clears the field's bits in OrgValue and ORs in the new field value. For example, bitlen
		// 3, start 4, bitValue 5 and OrgValue 0xFF give the mask 0x70, so 0xFF & ~0x70 = 0x8F,
		// then 0x8F | 0x50 = 0xDF.
		return (OrgValue&(0xFFFFFFFFFFFFFFFFl^(num<<bitStartLocation)))|(bitValue<<bitStartLocation);
    }
    
    /**
     * Pulls the bitlen-wide field at bitStartLocation out of OrgValue. It undoes
     * ParseBitChange2Value: for 0xDF, length 3 and start 4, it returns 5.
     */
    public long ParseValueChange2Bit(int bitlen,int bitStartLocation,long OrgValue)
    {
    	long num =0;
		for(int i = 0 ; i < bitlen ; i++ )
		{
			num += (1<<i);
		}
		// Masking gives 0xDF & 0x70 = 0x50, and shifting right by 4 gives 5. The final & num
		// clears copies of the sign bit that the arithmetic shift brings in when the field reaches
		// the top bit.
		return ((OrgValue&(num<<bitStartLocation))>>bitStartLocation)&num;
    }    

}
