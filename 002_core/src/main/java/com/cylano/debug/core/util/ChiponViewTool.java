/*
 * Builds the debugger's views of chip memory and peripheral registers. The getNewThreadList
 * overloads copy a list of ChiponRomData and replace the value of the one entry whose address
 * matches an edited table cell, a label or a register. getNewCategory and the two
 * ChiponCurrencyRegisterData methods read each register's live value from the target by sending an
 * "x /w <address>" command through the thread. They then slice that 32-bit value into its bit
 * fields. getCategorys finds the register categories for the chip named in the debugged project's
 * properties. The two ChiponCurrencyRegisterData methods take their registers from its first
 * category only.
 */
package com.cylano.debug.core.util;

import com.cylano.chiponide.core.chipondescription.ICategory;
import com.cylano.chiponide.core.chipondescription.IDeviceDescription;
import com.cylano.chiponide.core.chipondescription.IEntry;
import com.cylano.chiponide.core.chipondescription.chipio.Bits;
import com.cylano.chiponide.core.chipondescription.chipio.ChipOniohDeviceDescriptionProvider;
import com.cylano.chiponide.core.chipondescription.chipio.Register;
import com.cylano.chiponide.core.properties.ChipOnProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.debug.core.model.ChiponCurrencyRegisterData;
import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponGroupRomData;
import com.cylano.debug.core.model.ChiponLabelData;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponSingleRegisterCommand;
import com.cylano.debug.core.protocol.ChiponSingleRegisterCommandResult;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.graphics.Color;

/**
 * Has no instance fields; every method works only on its arguments and the thread it is given,
 * reached through the lazily created shared instance in viewTool.
 */
public class ChiponViewTool {
	private static ChiponViewTool viewTool = null;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static ChiponViewTool getViewTool() {
		if (viewTool == null) {
			viewTool = new ChiponViewTool();
		}
		return viewTool;
	}

	/**
	 * Returns a new list with one ChiponRomData per input entry, each keeping its address and old
	 * value. The exception is the entry whose address equals that of the group's element at
	 * columnIndex - 1, which gets newValue. Column 1 therefore maps to the group's first element,
	 * and an index of 0 or past the group's size throws IndexOutOfBoundsException. The input list
	 * itself is not modified.
	 */
	public List<ChiponRomData> getNewThreadList(List<ChiponRomData> list,
			ChiponGroupRomData groupRomData, int columnIndex, String newValue) {
		List<ChiponRomData> newList = new ArrayList<ChiponRomData>();
		for (int i = 0; i < list.size(); i++) {
			ChiponRomData oldRomData = list.get(i);
			String address = oldRomData.getAddress();
			String oldValue = oldRomData.getOldValue();

			if (groupRomData.getRomDatas().get(columnIndex - 1).getAddress()
					.equals(oldRomData.getAddress())) {
				oldValue = newValue;
			}

			ChiponRomData romData = new ChiponRomData(address, oldValue);
			newList.add(romData);
		}
		return newList;
	}

	/**
	 * Copies the list as the group overload does, but finds the entry by the label's address and
	 * converts the edited text according to the column. Column 2 reads newValue as binary, column
	 * 3 reads it as decimal, column 4 keeps it as hex text, and any other column leaves the value
	 * unchanged. For example, "1010" in column 2 stores "a", and "255" in column 3 stores "ff".
	 * Text that does not parse in the chosen radix throws NumberFormatException.
	 */
	public List<ChiponRomData> getNewThreadList(List<ChiponRomData> list,
			ChiponLabelData labelData, int columnIndex, String newValue) {
		List<ChiponRomData> newList = new ArrayList<ChiponRomData>();
		for (int i = 0; i < list.size(); i++) {
			ChiponRomData oldRomData = list.get(i);
			// Both addresses lose their first two characters before the comparison. The label's
			// remainder is then parsed as hex and printed again, which drops leading zeros and
			// uppercase. A label "0x0020" thus becomes "20" and matches an entry "0x20", but not
			// an entry written "0x0020".
			String address = oldRomData.getAddress().substring(2);
			String oldValue = oldRomData.getOldValue();

			if (address.equals(Integer.toHexString(Integer.parseInt(
					labelData.getAddress().substring(2), 16)))) {
				switch (columnIndex) {
				case 2:
					oldValue = Integer.toHexString(Integer.parseInt(newValue,2));
					break;
				case 3:
					oldValue = Integer.toHexString(Integer.parseInt(newValue));
					break;
				case 4:
					oldValue = newValue;
					break;
				}
			}

			// The stored address keeps its first two characters; only the comparison used the
			// shortened form.
			ChiponRomData romData = new ChiponRomData(oldRomData.getAddress(),
					oldValue);
			newList.add(romData);
		}
		return newList;
	}

	/**
	 * Copies the list as the other overloads do, replacing the value of the entry whose address
	 * equals the register's address rewritten into the lowercase "0x" form the ROM entries use.
	 */
	public List<ChiponRomData> getNewThreadList(List<ChiponRomData> list,
			Register register, int columnIndex, String newValue) {
		List<ChiponRomData> newList = new ArrayList<ChiponRomData>();

		// Drops the address's last character and at most one leading zero, then adds "0x" and
		// lowercases the result, so "01Fh" becomes "0x1f". A second leading zero stays, so "001Fh"
		// gives "0x01f", which matches no entry written without that zero.
		String newAddress = register.getAddr().substring(0,
				register.getAddr().length() - 1);
		if (newAddress.startsWith("0")) {
			newAddress = newAddress.substring(1);
		}
		newAddress = "0x" + newAddress.toLowerCase();

		for (int i = 0; i < list.size(); i++) {
			ChiponRomData oldRomData = list.get(i);
			String address = oldRomData.getAddress();
			String oldValue = oldRomData.getOldValue();

			if (newAddress.equals(address)) {
				oldValue = newValue;
			}

			ChiponRomData romData = new ChiponRomData(address, oldValue);
			newList.add(romData);
		}
		return newList;
	}

	/**
	 * Builds a snapshot of oldcategory in which each Register child is copied with its current
	 * value read from the target. Its bit-field children are rebuilt with values sliced from that
	 * reading, and entries that are not Register are left out. The returned ICategory answers
	 * getChildren with the new register list and forwards its other getters to oldcategory. Its
	 * setters and addChild do nothing.
	 */
	public ICategory getNewCategory(final ICategory oldcategory,
			ChiponThread fThread) {
		final List<IEntry> registerlist = new ArrayList<IEntry>();
		List<IEntry> entryList = oldcategory.getChildren();
		for (IEntry entry : entryList) {
			if (entry instanceof Register) {
				Register oldRegister = (Register) entry;
				Register newRegister = new Register();
				// One command is sent per register. The result is cast to
				// ChiponSingleRegisterCommandResult, and its value field holds the register's
				// 32-bit content.
				ChiponSingleRegisterCommandResult registerResult = (ChiponSingleRegisterCommandResult) fThread
						.sendCommand(new ChiponSingleRegisterCommand("x /w "
								+ oldRegister.getAddr()));
				
				// Each field is copied only when it is present and, for strings, non-empty;
				// otherwise the new object keeps its own default.
				if (oldRegister.getAddr() != null && !"".equals(oldRegister.getAddr())) {
					newRegister.setAddr(oldRegister.getAddr());
				}
				if (oldRegister.getfColor() != null) {
					newRegister.setfColor(oldRegister.getfColor());
				}
				if (oldRegister.getName() != null && !"".equals(oldRegister.getName())) {
					newRegister.setName(oldRegister.getName());
				}
				if (oldRegister.getDescription() != null && !"".equals(oldRegister.getDescription())) {
					newRegister.setDescription(oldRegister.getDescription());
				}
				if (oldRegister.getParent() != null) {
					newRegister.setParent(oldRegister.getParent());
				}
				// The value is stored as hex without prefix or padding, in two's complement when
				// negative: 10 gives "a" and -1 gives "ffffffff".
				newRegister.setValue(Integer.toHexString(registerResult.value));
				if (oldRegister.getColumnCount() > 0) {
					for (int i = 0; i < oldRegister.getColumnCount(); i++) {
						newRegister.setColumnData(i, oldRegister.getColumnData(i));
					}
				}
				if (oldRegister.hasChildren()) {
					for (IEntry bitEntry : oldRegister.getChildren()) {
						// Each bit field becomes a fresh Bits object holding the sliced value; the
						// description's own Bits are not added to the snapshot.
						Bits bit = new Bits();
						if (bitEntry.getAddr() != null && !"".equals(bitEntry.getAddr())) {
							bit.setAddr(bitEntry.getAddr());
						}
						if (bitEntry.getfColor() != null) {
							bit.setfColor(bitEntry.getfColor());
						}
						if (bitEntry.getName() != null && !"".equals(bitEntry.getName())) {
							bit.setName(bitEntry.getName());
						}
						if (bitEntry.getDescription() != null && !"".equals(bitEntry.getDescription())) {
							bit.setDescription(bitEntry.getDescription());
						}
						if (bitEntry.getParent() != null) {
							bit.setParent(bitEntry.getParent());
						}
						// The bit entry's address is its start bit and its bit length is its
						// width, both in decimal text. mask is 2^width - 1.
						int bitLength = Integer.parseInt(bitEntry.getBitLength());
						int startLocation = Integer.parseInt(bitEntry.getAddr());
						// The loop adds 1 << i once per bit. A width of 0 gives mask 0 and a field
						// value of 0, and a width of 32 wraps to -1, with all bits set.
						int mask = 0;
						for (int i = 0; i < bitLength; i++) {
							mask += 1 <<  i;
						}
						// For width 3, start 4 and value 0xF5: mask 7, 0xF5 & 0x70 = 0x70, shifted
						// right by 4 gives 7. The final & mask clears sign bits copied in by >>
						// when the field reaches bit 31.
						int bitValue = (registerResult.value & (mask << startLocation)) >> startLocation & mask;
						bit.setValue(Integer.toHexString(bitValue));
						newRegister.addChild(bit);
					}
					
				}
				registerlist.add(newRegister);
				
			}
		}
		
		// Holds a reference to oldcategory, so its forwarded properties are read from the original
		// on every call, while its children come from registerlist.
		ICategory newCategory = new ICategory() {
			
			@Override
			public void setfColor(Color fColor) {
				
			}
			
			@Override
			public void setValue(String value) {
				
			}
			
			@Override
			public void setParent(IEntry parent) {
				
			}
			
			@Override
			public void setName(String name) {
				
			}
			
			@Override
			public void setColumnData(int index, String data) {
				
			}
			
			@Override
			public void setAddr(String addr) {
				
			}

			@Override
			public boolean hasChildren() {
				return oldcategory.hasChildren();
			}

			@Override
			public Color getfColor() {
				return oldcategory.getfColor();
			}

			@Override
			public String getValue() {
				return oldcategory.getValue();
			}

			@Override
			public IEntry getParent() {
				return oldcategory.getParent();
			}

			@Override
			public String getName() {
				System.out.println("====================="+oldcategory.getName());
				return oldcategory.getName();
			}

			@Override
			public String getColumnData(int index) {
				return oldcategory.getColumnData(index);
			}

			// Returns the registerlist built when getNewCategory ran; reading it again does not
			// query the target.
			@Override
			public List<IEntry> getChildren() {
				return registerlist;
			}

			@Override
			public String getAddr() {
				return oldcategory.getAddr();
			}

			@Override
			public void addChild(IEntry child) {
				
			}

			@Override
			public String[] getColumnLabels() {
				return oldcategory.getColumnLabels();
			}

			@Override
			public int[] getColumnDefaultWidths() {
				return oldcategory.getColumnDefaultWidths();
			}

			@Override
			public int getColumnCount() {
				return oldcategory.getColumnCount();
			}

			@Override
			public String getDescription() {
				return oldcategory.getDescription();
			}
			@Override
			public void setDescription(String description) {
				
			}
			@Override
			public void setBitLength(String bitLength) {
				
			}
			// Categories carry no bit length, so this returns null.
			@Override
			public String getBitLength() {
				return null;
			}
		};
		return newCategory;
	}

	/**
	 * Returns the device description's categories for the chip named in the project properties of
	 * the thread's debug target. Returns null when fThread is null or the target has no project.
	 * The debug target must be a ChiponDebugTarget, or the cast throws ClassCastException.
	 */
	public List<ICategory> getCategorys(ChiponThread fThread) {
		IProject project = null;
		if (fThread != null) {
			project = ((ChiponDebugTarget) fThread.getDebugTarget()).getfProject();
		}

		List<ICategory> categorys = null;
		if (project != null) {
			ProjectPropertyManager ppm = ProjectPropertyManager
					.getPropertyManager(project);
			ChipOnProjectProperties fTargetProps = ppm.getProjectProperties();
			String chip = fTargetProps.getchipName();
			IDeviceDescription des = ChipOniohDeviceDescriptionProvider
					.getDefault().getDeviceDescription(chip);
			categorys = des.getCategories();
		}
		return categorys;
	}

	/**
	 * Reads each Register in the first category once and returns one record per register with its
	 * name, hex value and decimal value, plus one child record per bit field. The decimal text is
	 * signed, so 0xFFFFFFFF gives "ffffffff" and "-1". When getCategorys returns null,
	 * categories.get(0) throws.
	 */
	public List<ChiponCurrencyRegisterData> getAllChiponCurrencyRegisterData(
			ChiponThread fThread) {
		List<ChiponCurrencyRegisterData> registerAllDatas = new ArrayList<ChiponCurrencyRegisterData>();
		List<ICategory> categories = getCategorys(fThread);
		List<IEntry> entryList = categories.get(0).getChildren();
		for (IEntry entry : entryList) {
			if (entry instanceof Register) {
				Register register = (Register) entry;
				List<ChiponCurrencyRegisterData> chiponDatasChildren = new ArrayList<>();
				ChiponSingleRegisterCommandResult registerResult = (ChiponSingleRegisterCommandResult) fThread
						.sendCommand(new ChiponSingleRegisterCommand("x /w "
								+ register.getAddr()));

				// A register without bit fields keeps an empty child list rather than null.
				if (register.hasChildren()) {
					for (IEntry chipBit : register.getChildren()) {
						int bitLength = Integer.parseInt(chipBit.getBitLength());
						int startLocation = Integer.parseInt(chipBit.getAddr());
						int mask = 0;
						for (int i = 0; i < bitLength; i++) {
							mask += 1 << i;
						}
						// Uses the same slicing as getNewCategory: keep the field's bits, shift
						// them down to bit 0, then mask again.
						int bitValue = (registerResult.value & (mask << startLocation)) >> startLocation
								& mask;
						ChiponCurrencyRegisterData chiponData = new ChiponCurrencyRegisterData(
								chipBit.getName(), Integer.toHexString(bitValue),
								Integer.toString(bitValue));
						chiponDatasChildren.add(chiponData);
					}
				}

				ChiponCurrencyRegisterData data = new ChiponCurrencyRegisterData(
						register.getName(), Integer.toHexString(registerResult.value),
						Integer.toString(registerResult.value));
				data.setChiponDataList(chiponDatasChildren);
				registerAllDatas.add(data);
			}
		}
		return registerAllDatas;
	}

	/**
	 * Finds the first register in the first category whose trimmed name equals name, reads it and
	 * returns its record with one child per bit field. Only the stored name is trimmed, so name
	 * must be passed without surrounding spaces. Returns null when no register matches, and in
	 * that case the target is never queried.
	 */
	public ChiponCurrencyRegisterData getSingleChiponCurrencyRegisterData(
			ChiponThread fThread, String name) {
		ChiponCurrencyRegisterData data = null;
		List<ICategory> categories = getCategorys(fThread);
		List<IEntry> entryList = categories.get(0).getChildren();

		List<ChiponCurrencyRegisterData> chiponDatasChildren = new ArrayList<>();
		for (IEntry entry : entryList) {
			if (entry instanceof Register) {
				Register oldRegister = (Register) entry;
				if (oldRegister.getName().trim().equals(name)) {
					String address = oldRegister.getAddr();
					ChiponSingleRegisterCommandResult registerResult = (ChiponSingleRegisterCommandResult) fThread
							.sendCommand(new ChiponSingleRegisterCommand(
									"x /w " + address));

					for (IEntry chipBit : oldRegister.getChildren()) {
						int bitLength = Integer.parseInt(chipBit.getBitLength());
						int startLocation = Integer.parseInt(chipBit.getAddr());
						int mask = 0;
						for (int i = 0; i < bitLength; i++) {
							mask += 1 << i;
						}
						int bitValue = (registerResult.value & (mask << startLocation)) >> startLocation
								& mask;
						ChiponCurrencyRegisterData chiponData = new ChiponCurrencyRegisterData(
								chipBit.getName(), Integer.toHexString(bitValue),
								Integer.toString(bitValue));
						chiponDatasChildren.add(chiponData);
					}

					data = new ChiponCurrencyRegisterData(name,
							Integer.toHexString(registerResult.value),
							Integer.toString(registerResult.value));
					data.setChiponDataList(chiponDatasChildren);

					// Returning here means a later register with the same trimmed name is never
					// reached.
					return data;
				}
			}
		}
		return data;
	}
}
