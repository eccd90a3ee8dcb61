/*
 * Edits register rows in a debug tree viewer. allowModify admits non-flag
 * ChiponCurrencyRegisterData rows, and getColumnValue gives the editor hex text (column 1) or
 * decimal text (column 2). doModify checks the typed text, writes it to the suspended target
 * thread, re-reads the affected registers into the model and then refreshes the tree. A bit-field
 * row (non-zero bit length) is written by merging the field into its parent register's value with
 * ParseBitChange2Value, and read back with ParseValueChange2Bit. The thread is found from the
 * current debug context on each edit and kept in fThread.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponCurrencyRegisterData;
import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponCommandResult;
import com.cylano.debug.core.protocol.ChiponGetCurrencyRegisterCommand;
import com.cylano.debug.core.protocol.ChiponGetCurrencyRegisterCommandResult;
import com.cylano.debug.core.protocol.ChiponSetCurrencyRegisterCommand;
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

public class ChiponCurrentRegisterCellModifier extends
		DoubleClickCellModifier {

	/**
	 * Thread that commands go to. It is replaced only when the debug context yields a stack frame,
	 * so an edit with no frame reuses the thread from an earlier edit. If no thread was ever
	 * found, nothing is sent.
	 */
	private ChiponThread fThread;

	public ChiponCurrentRegisterCellModifier(TreeViewer treeViewer) {
		super(treeViewer);
	}

	@Override
	public boolean allowModify(Object element, int columnIndex) {
		boolean result = false;
		if (element instanceof ChiponCurrencyRegisterData) {
			ChiponCurrencyRegisterData registerData = (ChiponCurrencyRegisterData) element;
			if (registerData.isFlag()) {
				result = false;
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Column 1 takes hex text and column 2 signed decimal; column 0 is never changed. The method
	 * ends in one of three ways: it returns silently (unchanged value, no suspended thread, failed
	 * frame lookup), it shows an error dialog and returns, or it refreshes the tree after the
	 * target accepts the write and the model is re-read.
	 */
	@Override
	public void doModify(Object element, int columnIndex, Object value) {

		ChiponCurrencyRegisterData currencyRegisterData = null;
		boolean isMatch = false;

		if (element instanceof ChiponCurrencyRegisterData) {
			currencyRegisterData = (ChiponCurrencyRegisterData) element;

			// the first column is a text and isn't editable
			if (columnIndex >= 1) {

				String tmp = (String) value;

				// normalize the input string
				tmp = tmp.trim();
				// Spaces are removed everywhere, so "1F 2A" is read as "1F2A". The model's hex
				// text is stripped the same way for the comparison below.
				tmp = tmp.replace(" ", "");

				// Typing the value already shown sends nothing. The comparison ignores case, so
				// "1f" equals "1F".
				if (columnIndex == 1) {
					String hexv = currencyRegisterData.getValue().replace(" ",
							"");
					if (tmp.equalsIgnoreCase(hexv)) {
						return;
					}
				}

				if (columnIndex == 2) {
					if (tmp.equalsIgnoreCase(currencyRegisterData.getdValue())) {
						return;
					}
				}

				if (columnIndex == 1) {
					// Prefix and suffix forms are both accepted: "0x1Fh" becomes "1F" before the
					// hex check.
					if (tmp.startsWith("0x") || tmp.startsWith("0X")) {
						tmp = tmp.substring(2);
					}
					if (tmp.endsWith("h") || tmp.endsWith("H")) {
						tmp = tmp.substring(0, tmp.length() - 1);
					}

					// *** check the validity of the input string
					Pattern pattern = Pattern.compile("[0-9a-fA-F]+");
					Matcher match = pattern.matcher(tmp);
					isMatch = match.matches();

				} else if (columnIndex == 2) {
					// One leading minus is allowed. The range check for bit fields rejects
					// negatives later, but a full register gets the text as typed.
					Pattern pattern = Pattern.compile("-?[0-9]+");
					Matcher match = pattern.matcher(tmp);
					isMatch = match.matches();
				}

				if (!isMatch) {
					// The message quotes the raw input, not the normalised text.
					String errorInfo = new StringBuilder("\"")
							.append((String) value)
							.append(Messages.ChiponCurrentRegisterCellModifier_11)
							.toString();
					MessageDialog.openError(null,
							Messages.ChiponCurrentRegisterCellModifier_0,
							errorInfo);
					return;
				}

				ChiponStackFrame frame = null;
				// first, get the current stack frame
				IAdaptable debugContext = DebugUITools.getDebugContext();
				if (debugContext instanceof ChiponStackFrame) {
					frame = (ChiponStackFrame) debugContext;
				} else if (debugContext instanceof ChiponThread) {
					ChiponThread thread = (ChiponThread) debugContext;
					try {
						frame = (ChiponStackFrame) thread.getTopStackFrame();
					} catch (Exception e) {
						return;
					}
				} else if (debugContext instanceof ChiponDebugTarget) {
					ChiponDebugTarget target = (ChiponDebugTarget) debugContext;
					try {
						IThread[] threads = target.getThreads();
						if (threads.length > 0) {
							frame = (ChiponStackFrame) threads[0]
									.getTopStackFrame();
						}
					} catch (Exception e) {
						return;
					}
				}

				if (frame != null) {
					fThread = (ChiponThread) frame.getThread();
				}

				ChiponCurrencyRegisterData currencyRegisterDataParent = currencyRegisterData
						.getParentRegisterData();
				List<ChiponCurrencyRegisterData> currencyRegisterDataChild = currencyRegisterData
						.getChiponDataList();

				// Commands are sent only to a suspended thread; otherwise the edit is dropped
				// without a message.
				if (fThread != null && fThread.isSuspended()) {

					// A non-zero bit length marks a field inside a parent register, so the whole
					// parent is rewritten with only this field changed.
					if (currencyRegisterData.getBitLength() != 0) {

						// The parent's decimal text is the base value the field is merged into, so
						// the parent's model value must be current.
						long ParentValue = Long
								.parseLong(currencyRegisterDataParent
										.getdValue());

						long vs = 0;
						if (columnIndex == 1) {
							// Hex text is parsed in base 16, e.g. "1F" gives 31.
							vs = Long.parseLong(tmp, 16);
						} else if (columnIndex == 2) {
							vs = Long.parseLong(tmp);

						}

						long newValue = 0;
						int bitStartLocation = Integer
								.parseInt(currencyRegisterData
										.getBitLocation());

						int bitlens = currencyRegisterData.getBitLength();
						String numstr = "1";
						while (numstr.length() < bitlens) {
							numstr += "1";
						}
						// max is 2^bitlens - 1, e.g. bitlens 3 gives "111" = 7. A value below 0
						// or above max does not fit the field.
						long max = Long.parseLong(numstr, 2);
						if (vs < 0 || vs > max) {
							String errorInfo = Messages.ChiponCurrentRegisterCellModifier_15;
							MessageDialog.openError(null,
									Messages.ChiponCurrentRegisterCellModifier_16,
									errorInfo);
							return;
						}

						// Example: parent 15 (0x0F), field start 4, length 2 and input 3 give
						// 0x3F, which is sent as the decimal string "63".
						newValue = ParseBitChange2Value(bitlens,
								bitStartLocation, vs, ParentValue);

						ChiponCommandResult result = null;
						// A parent without an address is written by register name. Otherwise it is
						// written through the variable command, with the address dereferenced as
						// "*addr".
						if (currencyRegisterDataParent.getAddr() == null) {
							result = fThread
									.sendCommand(new ChiponSetCurrencyRegisterCommand(
											currencyRegisterDataParent
													.getName(), Long
													.toString(newValue)));
						} else {

							result = fThread
									.sendCommand(new ChiponSetVariableCommand(
											"*" + currencyRegisterDataParent.getAddr(), Long.toString(newValue)));

						}

						// A null resultText counts as failure. Any text other than exactly
						// "success" aborts before the model is touched.
						if (!(result.resultText != null && result.resultText
										.equals("success"))) {
							String errorInfo = Messages.ChiponCurrentRegisterCellModifier_19;
							MessageDialog
									.openError(
											null,
											Messages.ChiponCurrentRegisterCellModifier_20,
											errorInfo);
							return;
						}

						// After the write, the parent is re-read from the target and the field is
						// recomputed from it. The row then shows what the target holds, not what
						// was typed.
						if (currencyRegisterDataParent.getAddr() == null) {

							ChiponGetCurrencyRegisterCommandResult commandResult = (ChiponGetCurrencyRegisterCommandResult) fThread.sendCommand(new ChiponGetCurrencyRegisterCommand(
									currencyRegisterDataParent.getName()));
							currencyRegisterDataParent
									.setValue(commandResult.currencyRegisterData
											.getValue());
							currencyRegisterDataParent
									.setdValue(commandResult.currencyRegisterData
											.getdValue());

							ParentValue = Long
									.parseLong(currencyRegisterDataParent
											.getdValue());
							long vnew = ParseValueChange2Bit(bitlens,
									bitStartLocation, ParentValue);
							currencyRegisterData.setValue(Long
									.toHexString(vnew));
							currencyRegisterData.setdValue(Long
									.toString(vnew));
						} else {

							// An addressed parent is re-read through ChiponViewTool by name; a
							// null result means the read failed.
							ChiponCurrencyRegisterData registerData = ChiponViewTool
									.getViewTool()
									.getSingleChiponCurrencyRegisterData(
											fThread,
											currencyRegisterDataParent
													.getName());

							if (registerData == null) {
								String errorInfo = Messages.ChiponCurrentRegisterCellModifier_21;
								MessageDialog
										.openError(
												null,
												Messages.ChiponCurrentRegisterCellModifier_22,
												errorInfo);
								return;
							}
							
							currencyRegisterDataParent
							.setValue(registerData.getValue());
							currencyRegisterDataParent
							.setdValue(registerData.getdValue());
							
							ParentValue = Long
							.parseLong(currencyRegisterDataParent
									.getdValue());
							long vnew = ParseValueChange2Bit(bitlens,
									bitStartLocation, ParentValue);
							currencyRegisterData.setValue(Long
									.toHexString(vnew));
							currencyRegisterData.setdValue(Long
									.toString(vnew));
						}

						// The bit-field edit ends here, so the full-register path below never runs
						// for fields.
						treeViewer.refresh();

						return;

					}

					// A name containing "(" is cut to its first two characters before being sent,
					// e.g. "ab(cd)" is sent as "ab". The same trimmed name is used for the final
					// re-read of a plain register.
					String regName = currencyRegisterData.getName()
							.toLowerCase();
					if (regName.contains("(")) {
						regName = regName.substring(0, 2);
					}

					// Hex input is sent with a "0x" prefix and decimal input as typed, so both
					// columns use the same write command.
					if (columnIndex == 1) {
						tmp = new StringBuilder("0x").append(tmp).toString();
					}

					ChiponCommandResult result = null;
					if (currencyRegisterData.getAddr() == null) {
						result = fThread
								.sendCommand(new ChiponSetCurrencyRegisterCommand(
										regName, tmp));
					} else {

						result = fThread
								.sendCommand(new ChiponSetVariableCommand(
										"*" + currencyRegisterData.getAddr(), tmp));

					}

					if (!(result.resultText != null && result.resultText
									.equals("success"))) {
						String errorInfo = Messages.ChiponCurrentRegisterCellModifier_27;
						MessageDialog
								.openError(
										null,
										Messages.ChiponCurrentRegisterCellModifier_1,
										errorInfo);
						return;
					}

					// Which registers are re-read depends on the row's place in the tree. The
					// cases below are tried in order: an "acc" register, a child of one, a
					// register split into bit fields, then any other register.
					ChiponGetCurrencyRegisterCommandResult commandResult;

					boolean accFlag = currencyRegisterData.getName()
							.toLowerCase().contains("acc");

					// A row whose name contains "acc" in any case is re-read, then each of its
					// child rows. The first failed read stops the loop and leaves the later
					// children with their old values.
					if (accFlag) { // ACC
						commandResult = (ChiponGetCurrencyRegisterCommandResult) fThread
								.sendCommand(new ChiponGetCurrencyRegisterCommand(
										currencyRegisterData.getName()));
						if (commandResult.resultText == null
								|| !commandResult.resultText.equals("success")) {
							String errorInfo = Messages.ChiponCurrentRegisterCellModifier_31;
							MessageDialog
									.openError(
											null,
											Messages.ChiponCurrentRegisterCellModifier_32,
											errorInfo);
							return;

						}
						currencyRegisterData
								.setValue(commandResult.currencyRegisterData
										.getValue());
						currencyRegisterData
								.setdValue(commandResult.currencyRegisterData
										.getdValue());

						for (ChiponCurrencyRegisterData RxV : currencyRegisterDataChild) {
							commandResult = (ChiponGetCurrencyRegisterCommandResult) fThread
									.sendCommand(new ChiponGetCurrencyRegisterCommand(
											RxV.getName()));

							if (commandResult.resultText == null
									|| !commandResult.resultText
											.equals("success")) {
								String errorInfo = Messages.ChiponCurrentRegisterCellModifier_34;
								MessageDialog
										.openError(
												null,
												Messages.ChiponCurrentRegisterCellModifier_35,
												errorInfo);
								return;

							}
							RxV.setValue(commandResult.currencyRegisterData
									.getValue());
							RxV.setdValue(commandResult.currencyRegisterData
									.getdValue());
						}
					} else if (currencyRegisterData.isHasParent()
							&& currencyRegisterDataParent.getName()
									.toLowerCase().contains("acc")) {

						// A child of an "acc" register is re-read by its full name, then its
						// parent is re-read, so both rows show target values.
						commandResult = (ChiponGetCurrencyRegisterCommandResult) fThread
								.sendCommand(new ChiponGetCurrencyRegisterCommand(
										currencyRegisterData.getName()));
						if (commandResult.resultText == null
								|| !commandResult.resultText.equals("success")) {
							String errorInfo = Messages.ChiponCurrentRegisterCellModifier_38;
							MessageDialog
									.openError(
											null,
											Messages.ChiponCurrentRegisterCellModifier_39,
											errorInfo);
							return;

						}
						currencyRegisterData
								.setValue(commandResult.currencyRegisterData
										.getValue());
						currencyRegisterData
								.setdValue(commandResult.currencyRegisterData
										.getdValue());

						commandResult = (ChiponGetCurrencyRegisterCommandResult) fThread
								.sendCommand(new ChiponGetCurrencyRegisterCommand(
										currencyRegisterDataParent.getName()));
						if (commandResult.resultText == null
								|| !commandResult.resultText.equals("success")) {
							String errorInfo = Messages.ChiponCurrentRegisterCellModifier_41;
							MessageDialog
									.openError(
											null,
											Messages.ChiponCurrentRegisterCellModifier_42,
											errorInfo);
							return;

						}
						currencyRegisterDataParent
								.setValue(commandResult.currencyRegisterData
										.getValue());
						currencyRegisterDataParent
								.setdValue(commandResult.currencyRegisterData
										.getdValue());

					}

					else

					if (currencyRegisterDataChild != null
							&& currencyRegisterDataChild.get(0).getBitLength() != 0) {

						// Reaching here needs a non-null child list whose first child has a bit
						// length; a non-null list must therefore hold at least one element. The
						// register is re-read, then every field is recomputed from the new value
						// instead of being read one by one.
						if (currencyRegisterData.getAddr() == null) {
							commandResult = (ChiponGetCurrencyRegisterCommandResult) fThread
							.sendCommand(new ChiponGetCurrencyRegisterCommand(
									currencyRegisterData
											.getName()));

							if (commandResult.resultText == null
									|| !commandResult.resultText
											.equals("success")) {
								String errorInfo = Messages.ChiponCurrentRegisterCellModifier_44;
								MessageDialog
										.openError(
												null,
												Messages.ChiponCurrentRegisterCellModifier_45,
												errorInfo);
								return;
							}
							currencyRegisterData
									.setValue(commandResult.currencyRegisterData
											.getValue());
							currencyRegisterData
									.setdValue(commandResult.currencyRegisterData
											.getdValue());

						} else

						{

							ChiponCurrencyRegisterData registerData = ChiponViewTool
									.getViewTool()
									.getSingleChiponCurrencyRegisterData(
											fThread, currencyRegisterData
													.getName());
							if (registerData == null) {
								String errorInfo = Messages.ChiponCurrentRegisterCellModifier_46;
								MessageDialog
										.openError(
												null,
												Messages.ChiponCurrentRegisterCellModifier_47,
												errorInfo);
								return;
							}
							currencyRegisterData.setValue(registerData
									.getValue());
							currencyRegisterData.setdValue(registerData
									.getdValue());

						}

						// Each field is extracted from the same value. For example, 63 with a
						// field at start 4 and length 2 gives 3.
						Long ParentValue = Long
								.parseLong(currencyRegisterData.getdValue());

						for (ChiponCurrencyRegisterData bitR : currencyRegisterDataChild) {
							int bitStartLocation = Integer.parseInt(bitR
									.getBitLocation());
							int bitlens = bitR.getBitLength();
							long vnew = ParseValueChange2Bit(bitlens,
									bitStartLocation, ParentValue);

							bitR.setValue(Long
									.toHexString(vnew));
							bitR.setdValue(Long.toString(vnew));
						}

					} else {

						// A plain register is re-read by the lowercase, possibly trimmed name that
						// was used for the write.
						commandResult = (ChiponGetCurrencyRegisterCommandResult) fThread
								.sendCommand(new ChiponGetCurrencyRegisterCommand(
										regName));

						if (commandResult.resultText == null
								|| !commandResult.resultText.equals("success")) {
							String errorInfo = Messages.ChiponCurrentRegisterCellModifier_49;
							MessageDialog
									.openError(
											null,
											Messages.ChiponCurrentRegisterCellModifier_50,
											errorInfo);
							return;
						}

						currencyRegisterData
								.setValue(commandResult.currencyRegisterData
										.getValue());
						currencyRegisterData
								.setdValue(commandResult.currencyRegisterData
										.getdValue());

					}

					// The refresh comes after the model update so the tree redraws the new values.
					treeViewer.refresh();
				}
			}
		}
	}

	@Override
	public Object getColumnValue(Object element, int columnIndex) {

		// Gives the editor its starting text in the same form doModify compares against: spaces
		// removed and hex upper-cased. Other columns and other elements give null.
		if (element instanceof ChiponCurrencyRegisterData) {
			ChiponCurrencyRegisterData registerData = (ChiponCurrencyRegisterData) element;
			if (columnIndex == 2) {

				return registerData.getdValue().replace(" ", "");
			}
			if (columnIndex == 1) {
				return registerData.getValue().replace(" ", "").toUpperCase();
			}

		}
		return null;
	}

	/**
	 * Clears bitlen bits starting at bitStartLocation in OrgValue, then ORs bitValue into them.
	 * Example: bitlen 2, start 4, value 3, OrgValue 0x0F gives mask 0x30, so 0x0F & ~0x30 = 0x0F,
	 * then | 0x30 = 0x3F. bitValue is not masked, so the caller must bound it.
	 */
	public long ParseBitChange2Value(int bitlen, int bitStartLocation,
			long bitValue, long OrgValue) {

		// Mask of bitlen ones, e.g. bitlen 3 gives 7. A bitlen of 0 gives an empty mask, so
		// nothing is cleared.
		long num = 0;
		for (int i = 0; i < bitlen; i++) {
			num += (1 << i);
		}

		long newv = OrgValue & (~(num << bitStartLocation));

		newv = newv | bitValue << bitStartLocation;

		return newv;

	}

	/**
	 * Reverses ParseBitChange2Value: it masks the field in place, shifts it down to bit 0 and
	 * masks again. Example: OrgValue 0x3F, bitlen 2, start 4 give mask 0x30, and 0x30 >> 4 = 3.
	 */
	public long ParseValueChange2Bit(int bitlen, int bitStartLocation,
			long OrgValue) {

		long num = 0;
		for (int i = 0; i < bitlen; i++) {
			num += (1 << i);
		}
		long newv = OrgValue & (num << bitStartLocation);

		// The second mask clears any ones that the sign-extending right shift of a negative value
		// brings into the high bits.
		newv = (newv >> bitStartLocation) & num;

		return newv;

	}

}
