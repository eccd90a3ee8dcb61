/*
 * Validates and applies edits typed into the value column of a register view whose rows are whole
 * registers or bit fields inside them. getColumnValue gives the editor the current value in
 * uppercase. doModify checks the text as hexadecimal and limits bit-field input to the field's
 * width. For a bit field it also merges the new value into the full register value. The write goes
 * through the thread of the selected stack frame, only while that thread is suspended, and a
 * successful write resets the register's data and refreshes the viewer.
 */
package com.cylano.debug.ui.views;

import com.cylano.chiponide.core.chipondescription.IEntry;
import com.cylano.chiponide.core.chipondescription.chipio.Bits;
import com.cylano.chiponide.core.chipondescription.chipio.Register;
import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponCommandResult;
import com.cylano.debug.core.protocol.ChiponSetAndRegisterCommand;
import com.cylano.util.communicate.HandleError;
import com.cylano.util.communicate.WriteMessage;
import com.cylano.util.ui.DoubleClickCellModifier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;

public class ChiponRegisterCellModifier extends DoubleClickCellModifier {

	/**
	 * Thread behind the current debug context; doModify resets it to null on each call and sets it
	 * only when the context is a stack frame.
	 */
	private ChiponThread fThread;

	public ChiponRegisterCellModifier(TreeViewer v) {
		super(v);
	}


	public ChiponRegisterCellModifier(TableViewer v) {
		super(v);
	}

	/**
	 * Only the value column (index 1) of Register and Bits rows is editable; other columns and
	 * element types are refused.
	 */
	public boolean allowModify(Object element, int columnIndex) {
		boolean result = false;
		if (columnIndex != 1) {
			return false;
		}
		if (element instanceof Bits){
			result = true;
		}else if (element instanceof Register){
			result = true;
		}
		return result;
	}

	/**
	 * Does nothing unless columnIndex is 1; an invalid or unchanged value ends the method early
	 * without sending a command.
	 */
	@Override
	public void doModify(Object element, int columnIndex, Object value) {
		Register register = null;// register being set
		String commandAddress = null;// send command's parameter address
		String commandValue = null;// original value
		boolean isMatch = false;// regular matching
		boolean isLike = false;// new value equals the current value
		String newValue = null;
		fThread = null;
		if (columnIndex == 1) {
			String tmp = (String) value;
			if (element instanceof Register) {
				// Register input is uppercased so it can later be compared with the uppercased
				// current value.
				tmp = tmp.toUpperCase();
				Pattern pattern = Pattern.compile("[0-9a-fA-F]+");
				Matcher match = pattern.matcher(tmp);
				isMatch = match.matches();
			} else if (element instanceof Bits) {
				Pattern pattern = Pattern.compile("[0-9a-fA-F]+");
				Matcher match = pattern.matcher(tmp);
				isMatch = match.matches();
			}
			if (!isMatch) {
				String errorInfo = new StringBuilder("\"").append(tmp).append(Messages.ChiponRegisterCellModifier_3).toString();
				MessageDialog.openError(null,
						Messages.ChiponRegisterCellModifier_4,errorInfo);
				return;
			}
			if (element instanceof Bits) {// judging exceeding maximum value
				// The largest value, 2^bitLength - 1, is built one bit at a time: a 3-bit field
				// gives 1, 3, 7, so typing "A" (10) is rejected.
				int bitlen = Integer.parseInt(((Bits) element).getBitLength());
				long maxv = 0;
				while (bitlen-- > 0) {
					maxv = maxv * 2 + 1;
				}
				long setv = Long.parseLong(tmp, 16);
				if(setv > maxv){
					String errorInfo = new StringBuilder(String.valueOf(Messages.ChiponRegisterCellModifier_0))
					.append(tmp).append(Messages.ChiponRegisterCellModifier_6).append(maxv).toString();
					MessageDialog.openError(null,
							Messages.ChiponRegisterCellModifier_7,errorInfo);
					return;
				}
			}

			if (element instanceof IEntry) {
				ChiponStackFrame frame = null;
				IAdaptable debugContext = DebugUITools.getDebugContext();
				// Only a stack frame context yields a thread; a thread or target context ends the
				// edit, and any other context leaves fThread null so no command is sent.
				if (debugContext instanceof ChiponStackFrame) {
					frame = (ChiponStackFrame) debugContext;
				} else if (debugContext instanceof ChiponThread) {
					return;
				} else if (debugContext instanceof ChiponDebugTarget) {
					return;
				}
				if (frame != null) {
					fThread = ((ChiponThread) frame.getThread());
				}

				if (element instanceof Register) {
					register = (Register) element;
					commandAddress = register.getAddr();
					commandValue = register.getValue();
					if (tmp.equals(register.getValue().toUpperCase())) {// the modified value is the same as original value
						isLike = true;
					}
					newValue = tmp;
				} else if (element instanceof Bits) {
					Bits bits = (Bits) element;
					commandValue = bits.getValue();// the original value of bits
					if (tmp.equals(commandValue.toUpperCase())) {
						isLike = true;
						return;
					}
					// A Bits element's parent is cast to Register, and the write targets that
					// register's address.
					register = (Register) bits.getParent();
					commandAddress = register.getAddr();
					int startAdr = Integer.parseInt(bits.getAddr());// get bits's start address
					int bitLength = Integer.parseInt(bits.getBitLength());// get bits's length 
					// The mask runs from the most significant bit, with ones outside the field and
					// zeros over it; start 4, length 3 gives 25 ones, 3 zeros and 4 ones, clearing
					// bits 4 to 6.
					StringBuffer maskBits = new StringBuffer();
					// build a mask that clears the bits' field in the register
					for (int i = 0; i < 32 - startAdr - bitLength; i++) {
						maskBits.append("1");
					}
					for (int i = 0; i < bitLength; i++) {
						maskBits.append("0");
					}
					for (int i = 0; i < startAdr; i++) {
						maskBits.append("1");
					}
					long base = Long.parseLong(maskBits.toString(), 2);
					long bitValue = Long.parseLong(tmp, 16) & ((int) Math.pow(2, bitLength) - 1);// limit value to the bit length
					long registerValue = Long.parseLong(register.getValue(), 16);// get the value of register				
					// Keeps the register's other bits and inserts the field; register FF, start 4,
					// length 3 and input 5 give 0x8F | 0x50 = 0xDF, sent as "0xdf".
					long newReValueLong = (base & registerValue) | (bitValue << startAdr);
					newValue = Long.toHexString(newReValueLong);
				}
				if (isLike){// if value didn't change return directly
					return;
				}
				
				if (fThread != null) {
					// While the thread is running the edit is dropped without a message.
					if (fThread.isSuspended()){
						ChiponCommandResult result = fThread.sendCommand(
								new ChiponSetAndRegisterCommand(commandAddress,new StringBuilder("0x").append(newValue).toString()));
						// On success the register's data is reset through ChiponViewTool and the
						// viewer is refreshed; otherwise the error code is passed to HandleError.
						if (result.resultText.equals("success")) {
							ChiponViewTool.getViewTool().setSingleRegisterData(fThread,register);
							treeViewer.refresh();
						} else {
							WriteMessage.getDefault().writeErrMessage(Messages.ChiponRegisterCellModifier_13);
							HandleError.getDefault().handleMessage(result.errorCode, null);

						}
					}
				}
			}
		}
	}

	/**
	 * Supplies the uppercase current value for column 1 of an IEntry; null for other columns and
	 * elements.
	 */
	public Object getColumnValue(Object element, int columnIndex) {
		if (element instanceof IEntry) {
			IEntry entry = (IEntry) element;
			if (columnIndex == 1){
				return entry.getValue().toUpperCase();
			}
		}
		return null;
	}

}
