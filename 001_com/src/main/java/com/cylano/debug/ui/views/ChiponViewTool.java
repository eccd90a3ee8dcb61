/*
 * Helper routines for the debug views: rebuilding memory and variable table rows after a user
 * edit, colouring register entries by comparing two snapshots, and reading registers from the
 * target. Registers are read by sending "x /w <addr>" through a ChiponThread, then split into bit
 * fields by each child entry's start bit and bit length. The register layout comes from
 * getCategorys, which looks up the chip description by the project's chip name, or by the UI's
 * current chip when no project is known. The read methods use only the first category. The only
 * shared state is the static singleton and the static address array.
 */
package com.cylano.debug.ui.views;

import com.cylano.chiponide.core.chipondescription.ICategory;
import com.cylano.chiponide.core.chipondescription.IDeviceDescription;
import com.cylano.chiponide.core.chipondescription.IEntry;
import com.cylano.chiponide.core.chipondescription.chipio.Bits;
import com.cylano.chiponide.core.chipondescription.chipio.ChipOniohDeviceDescriptionProvider;
import com.cylano.chiponide.core.chipondescription.chipio.Module;
import com.cylano.chiponide.core.chipondescription.chipio.Register;
import com.cylano.chiponide.core.properties.ChipOnProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.chiponide.ui.UiActivator;
import com.cylano.debug.core.model.ChiponACCXData;
import com.cylano.debug.core.model.ChiponCurrencyFloatRegisterData;
import com.cylano.debug.core.model.ChiponCurrencyRegisterData;
import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponGroupRomData;
import com.cylano.debug.core.model.ChiponLabelData;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponSingleFloatRegisterCommand;
import com.cylano.debug.core.protocol.ChiponSingleFloatRegisterCommandResult;
import com.cylano.debug.core.protocol.ChiponSingleRegisterCommand;
import com.cylano.debug.core.protocol.ChiponSingleRegisterCommandResult;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.graphics.Color;

/**
 * The class holds no instance fields, so one shared instance from getViewTool serves every caller.
 */
public class ChiponViewTool {
	private static ChiponViewTool viewTool;

	/**
	 * The instance is created lazily on the first call, and that same object is returned
	 * afterwards.
	 */
	public static ChiponViewTool getViewTool() {
		if (viewTool == null) {
			viewTool = new ChiponViewTool();
		}
		return viewTool;
	}

	/**
	 * 不能被修改属性
	 */
	public static String[] noAllowModify = { "0x0", "0x2", "0x3", "0x4", "0xa",
			"0xb", "0xc", "0xd", "0x1c", "0x2c", "0x2d", "0x30", "0x37" };

	/**
	 * 根据新的地址值 更新 ram 里面的数据 放入一个新的 list 里面
	 * 
	 * @param list
	 *            表格中的列表对象
	 * @param groupRomData
	 *            ram 选中行的信息
	 * @param columnIndex
	 *            用户选中第几列 第一列是针对地址 地址直接不让修改 即数值
	 * @param newValue
	 *            ram 的新值
	 * @param valueFormat
	 *            当前的数值格式
	 */
	public List<ChiponRomData> getNewThreadList(List<ChiponRomData> list,
			ChiponGroupRomData groupRomData, int columnIndex, String newValue,
			String valueFormat) {
		// Builds a fresh list of copied rows, so the caller's list is never changed; address, old
		// value and the name flags are carried over.
		List<ChiponRomData> newList = new ArrayList<ChiponRomData>();
		// Stays -1 when no row matches the edited cell, in which case the copy comes back with
		// every value unchanged.
		int editedIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			ChiponRomData oldRomData = list.get(i);
			String address = oldRomData.getAddress();
			String oldValue = oldRomData.getOldValue();
			boolean isHaveName = oldRomData.getIsHaveName();
			String name = oldRomData.getName();
			// Column 0 holds the address, so column n maps to romDatas entry n-1. For example,
			// column 3 edits romDatas[2], and column 0 would throw IndexOutOfBoundsException. If
			// several rows share the address, the last one becomes editedIndex.
			if (groupRomData.getRomDatas().get(columnIndex - 1).getAddress()
					.equals(oldRomData.getAddress())) {
				oldValue = newValue;
				editedIndex = i;
			}
			ChiponRomData romData = new ChiponRomData(address, oldValue);
			romData.setIsHaveName(isHaveName);
			romData.setName(name);
			newList.add(romData);
		}
		if (editedIndex != -1) {
			/*
			 * 如果是多字节，还需要改变其他格式
			 */
			int bytes = ChiponMemoryServiceClass.getFormatBytes(valueFormat);
			String values = ChiponMemoryServiceClass
					.ValueStringCovReSet(valueFormat, newValue);
			// Left-pads the converted hex string to two digits per byte. For example, with 2
			// bytes, "1ab" becomes "01ab".
			while (values.length() < bytes * 2) {
				values = "0" + values;
			}

			// Writes the least significant byte first, starting at the edited row. With 2 bytes
			// and "12ab", the edited row gets "ab" and the next row "12". Bytes that would fall
			// past the end of the list are dropped, and digits beyond bytes*2 are never read. When
			// bytes is 0, the edited row keeps the raw newValue.
			for (int i = 0; i < bytes; i++) {
				if (editedIndex + i < list.size()) {
					ChiponRomData romData = newList.get(editedIndex + i);
					romData.setValue(values.substring(values.length() - 2));
					values = values.substring(0, values.length() - 2);
				}
			}

			return newList;
		} else {
			return newList;
		}
	}

	/**
	 * 根据新的地址值 更新 Variable 里面的数据 放入一个新的 list 里面
	 * 
	 * @param list
	 *            表格中的列表对象
	 * @param labelData
	 *            ram 选中行的信息
	 * @param columnIndex
	 *            用户选中第几列 第一列是针对地址 地址直接不让修改 即数值
	 * @param newValue
	 *            ram 的新值
	 */
	public List<ChiponRomData> getNewThreadList(List<ChiponRomData> list,
			ChiponLabelData labelData, int columnIndex, String newValue) {
		// Only address and value are copied here; the name and isHaveName fields that the first
		// overload carries are not.
		List<ChiponRomData> newList = new ArrayList<ChiponRomData>();
		for (int i = 0; i < list.size(); i++) {
			ChiponRomData oldRomData = list.get(i);
			// The label address drops its "0x" and is re-parsed as hex so its leading zeros
			// vanish, e.g. "0x0010" matches a row "10". Row addresses must therefore be lowercase
			// and without leading zeros.
			String address = oldRomData.getAddress();
			String oldValue = oldRomData.getOldValue();
			if (address.equals(Integer.toHexString(Integer.parseInt(
					labelData.getAddress().substring(2), 16)))) {
				// Turns the typed value into the hex form the rows store, based on the column
				// being edited. Column 2 reads binary, so "1010" becomes "a". Column 3 reads
				// decimal, so "10" becomes "a" and "-1" becomes "ffffffff". Column 4 is stored as
				// typed. Any other column leaves the value as it was. Input that does not parse
				// throws NumberFormatException.
				switch (columnIndex) {
				case 2:
					oldValue = Integer.toHexString(Integer.parseInt(newValue, 2));
					break;
				case 3:
					oldValue = Integer.toHexString(Integer.parseInt(newValue));
					break;
				case 4:
					oldValue = newValue;
					break;
				default:
					break;
				}

			}
			ChiponRomData romData = new ChiponRomData(oldRomData.getAddress(),
					oldValue);
			newList.add(romData);
		}
		return newList;
	}

	public List<ChiponRomData> getNewThreadList(List<ChiponRomData> list,
			Register register, int columnIndex, String newValue) {
		List<ChiponRomData> newList = new ArrayList<ChiponRomData>();
		// Normalises the register address to the row format. It drops the last character, strips
		// one leading "0", lowercases the rest and prefixes "0x". For example, "01FX" becomes
		// "0x1f". Only a single leading zero is removed.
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
			// Rows here are compared with the "0x" prefix, unlike the label overload, which
			// compares bare hex.
			if (newAddress.equals(address)) {
				oldValue = newValue;
			}
			
			ChiponRomData romData = new ChiponRomData(address, oldValue);
			newList.add(romData);

		}
		return newList;

	}

	@SuppressWarnings("unchecked")
	public Object compare(Object oldObj, Object newObj) {
		// When either snapshot is missing, the new object is returned as is, with no colours
		// applied.
		if (newObj == null || oldObj == null) {
			return newObj;
		}
		// Only a category-to-category comparison is supported; any other pairing yields null.
		if (oldObj instanceof ICategory) {
			if (newObj instanceof ICategory) {
				ICategory oldCategory = (ICategory) oldObj;
				ICategory newCategory = (ICategory) newObj;
				List<IEntry> oldEntries = oldCategory.getChildren();
				List<IEntry> newEntries = newCategory.getChildren();

				// Entries are paired by position, so both categories must list them in the same
				// order. When the counts differ, nothing is coloured and the new category is
				// returned untouched.
				if (newEntries.size() == oldEntries.size()) {
					for (int i = 0; i < newEntries.size(); i++) {
						IEntry newEntry = newEntries.get(i);
						IEntry oldEntry = oldEntries.get(i);
						// Values are compared ignoring case, so hex "A" and "a" count as
						// unchanged. The colours are set on the new entries themselves, mutating
						// newObj.
						if (newEntry.getValue().equalsIgnoreCase(
								oldEntry.getValue())) {
							newEntry.setfColor(IChiponColor.DEFAULT_COLOR);
						} else {
							newEntry.setfColor(IChiponColor.RED_COLOR);
							// Bit-level children are compared only beneath a register whose value
							// changed, and only when both sides have the same child count.
							// Children of unchanged registers keep whatever colour they already
							// had.
							if (newEntry.hasChildren() && oldEntry.hasChildren()) {
								List<IEntry> oldChildren = oldEntry.getChildren();
								List<IEntry> newChildren = newEntry
										.getChildren();
								if (newChildren.size() == oldChildren.size()) {
									for (int j = 0; j < newChildren.size(); j++) {
										IEntry newChild = newChildren.get(j);
										IEntry oldChild = oldChildren.get(j);
										if (newChild.getValue()
												.equalsIgnoreCase(
														oldChild.getValue())) {
											newChild
													.setfColor(IChiponColor.DEFAULT_COLOR);
										} else {
											newChild
													.setfColor(IChiponColor.RED_COLOR);
										}
									}
								}
							}

						}
					}
					return newCategory;
				}
				return newCategory;
			} else {
				return null;
			}

		} else {
			return null;
		}
	}

	/**
	 * 从新获取Catagory里面 新的数据
	 * 
	 * @param oldcategory
	 * @param fThread
	 */
	@SuppressWarnings("unchecked")
	public ICategory getNewCategory(final ICategory oldcategory,
			ChiponThread fThread) {

		// Captured by the anonymous category below, which serves this same list on every
		// getChildren call.
		final List<IEntry> registerlist = new ArrayList<IEntry>();
		List<IEntry> entryList = oldcategory.getChildren();
		// Entries that are not Register instances are dropped from the new category.
		for (IEntry entry : entryList) {
			if (entry instanceof Register) {
				Register oldRegister = (Register) entry;
				Register newRegister = new Register();
				// One target read per register. The command is built from getAddr as it stands,
				// before the null or empty checks below.
				ChiponSingleRegisterCommandResult registerResult = (ChiponSingleRegisterCommandResult) fThread
						.sendCommand(new ChiponSingleRegisterCommand("x /w "
								+ oldRegister.getAddr()));
				// Each attribute is copied only when present, so a null or empty field leaves the
				// new object's default in place.
				if (oldRegister.getAddr() != null
						&& !"".equals(oldRegister.getAddr())) {
					newRegister.setAddr(oldRegister.getAddr());
				}
				if (oldRegister.getfColor() != null) {
					newRegister.setfColor(oldRegister.getfColor());
				}
				if (oldRegister.getName() != null
						&& !"".equals(oldRegister.getName())) {
					newRegister.setName(oldRegister.getName());
				}
				if (oldRegister.getDescription() != null
						&& !"".equals(oldRegister.getDescription())) {
					newRegister.setDescription(oldRegister.getDescription());
				}
				// Parents are copied from the old entries, so the new registers and bits still
				// point at the old tree rather than at the new category or at newRegister.
				if (oldRegister.getParent() != null) {
					newRegister.setParent(oldRegister.getParent());
				}
				newRegister.setValue(Integer.toHexString(registerResult.value));
				// Column data is copied index by index from 0 to getColumnCount()-1.
				if (oldRegister.getColumnCount() > 0) {
					for (int i = 0; i < oldRegister.getColumnCount(); i++) {
						newRegister.setColumnData(i,
								oldRegister.getColumnData(i));
					}
				}
				if (oldRegister.hasChildren()) {
					for (IEntry bitEntry : oldRegister.getChildren()) {
						Bits bit = new Bits();
						if (bitEntry.getAddr() != null
								&& !"".equals(bitEntry.getAddr())) {
							bit.setAddr(bitEntry.getAddr());
						}
						if (bitEntry.getfColor() != null) {
							bit.setfColor(bitEntry.getfColor());
						}
						if (bitEntry.getName() != null
								&& !"".equals(bitEntry.getName())) {
							bit.setName(bitEntry.getName());
						}
						if (bitEntry.getDescription() != null
								&& !"".equals(bitEntry.getDescription())) {
							bit.setDescription(bitEntry.getDescription());
						}
						if (bitEntry.getParent() != null) {
							bit.setParent(bitEntry.getParent());
						}
						int bitValue = 0;
						// For bit entries, getAddr holds the field's lowest bit number as a
						// decimal string; together with getBitLength it locates the field.
						int bitLength = Integer.parseInt(bitEntry.getBitLength());
						int startLocation = Integer.parseInt(bitEntry.getAddr());
						int mask = 0;
						// Sets the low bitLength bits. For example, length 3 gives 1+2+4 = 7, and
						// length 32 wraps to -1, meaning all bits set.
						for (int i = 0; i < bitLength; i++) {
							mask = mask + (1 << (i));
						}
						// Extracts one bit field. mask has bitLength low bits set, and
						// startLocation is the field's lowest bit. For example, value 0xB5 with
						// length 3 and start 4 gives (0xB5 & 0x70) >> 4 = 3. The trailing & mask is
						// needed because >> sign-extends when the field reaches bit 31.
						bitValue = ((registerResult.value & (mask << startLocation)) >> startLocation)
								& mask;
						bit.setValue(Integer.toHexString(bitValue));
						newRegister.addChild(bit);
					}
				}

				registerlist.add(newRegister);
			}
		}
		
		// 只读视图：设置方法不做任何事，读取方法委托给原 category，子项为新读取的寄存器
		ICategory newCategory = new ICategory() {
			// This setter, like the others in this anonymous class, ignores its argument.
			public void setValue(String value) {
			}

			public void setParent(IEntry parent) {
			}

			public void setName(String name) {
			}

			public void setColumnData(int columnIndex, String data) {
			}

			public void setfColor(Color fColor) {
			}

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

			public void addChild(IEntry child) {
			}

			@Override
			public String getName() {
				// Prints the category name to standard output on every call before returning it.
				System.out.println("====================="+oldcategory.getName());
				return oldcategory.getName();
			}

			@Override
			public String getColumnData(int columnIndex) {
				return oldcategory.getColumnData(columnIndex);
			}

			@Override
			public List<IEntry> getChildren() {
				// Returns the live list filled above, so callers that change it affect every later
				// getChildren call.
				return registerlist;
			}

			@Override
			public String getAddr() {
				return oldcategory.getAddr();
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

			public void setDescription(String description) {
			}

			public void setBitLength(String bitLength) {
			}

			public String getBitLength() {
				// This category has no bit length, so null is returned.
				return null;
			}
		};
		
		return newCategory;
	}

	/**
	 * 根据thread 获取 对应的 Catagory
	 * 
	 * @param fThread
	 */
	public List<ICategory> getCategorys(ChiponThread fThread) {
		// A null thread, or a debug target with no project, sends the lookup to the UI's current
		// chip instead.
		IProject project = null;
		if (fThread != null) {
			ChiponDebugTarget fDebugTarget = (ChiponDebugTarget) fThread
					.getDebugTarget();
			project = fDebugTarget.getfProject();
		}
		List<ICategory> categorys = null;
		if (project != null) {
			ProjectPropertyManager ppm = ProjectPropertyManager
					.getPropertyManager(project);
			// The chip name from the project properties selects the device description; it has to
			// match a description the provider knows.
			ChipOnProjectProperties fTargetProps = ppm.getProjectProperties();
			String chip = fTargetProps.getchipName();

			IDeviceDescription des = ChipOniohDeviceDescriptionProvider
					.getDefault().getDeviceDescription(chip);
			categorys = des.getCategories();
		} else {
			// Any exception in the fallback is swallowed, and the method then returns null.
			try {
				String chip;
				chip = UiActivator.getDefault().getCurrentchipName();

				IDeviceDescription des = ChipOniohDeviceDescriptionProvider
						.getDefault().getDeviceDescription(chip);
				categorys = des.getCategories();
			} catch (Exception e) {
			}
		}
		return categorys;
	}

	/**
	 * 获取SFR 或 GPR时的所有寄存器名字以及其对应的值
	 * 
	 * @param fThread
	 */
	public List<ChiponCurrencyRegisterData> getAllChiponCurrencyRegisterData(
			ChiponThread fThread) {
		List<ChiponCurrencyRegisterData> registerAllDatas = new ArrayList<ChiponCurrencyRegisterData>();
		// Only the first category is read. fThread must be non-null here because every register is
		// read through it.
		List<ICategory> categories = getCategorys(fThread);
		List<IEntry> entryList = categories.get(0).getChildren();
		for (IEntry entry : entryList) {
			if (entry instanceof Register) {
				Register register = (Register) entry;
				List<ChiponCurrencyRegisterData> chiponDatasChildren = new ArrayList<ChiponCurrencyRegisterData>();
				// The result text is not checked here, unlike getSingleChiponCurrencyRegisterData.
				ChiponSingleRegisterCommandResult registerResult = (ChiponSingleRegisterCommandResult) fThread
						.sendCommand(new ChiponSingleRegisterCommand("x /w "
								+ register.getAddr()));
				if (register.hasChildren()) {
					for (IEntry chipBit : register.getChildren()) {
						int bitValue = 0;
						int bitLength = Integer
								.parseInt(chipBit.getBitLength());
						int startLocation = Integer.parseInt(chipBit.getAddr());
						int mask = 0;
						for (int i = 0; i < bitLength; i++) {
							mask = mask + (1 << (i));
						}
						// Same field extraction as in getNewCategory. With value 0xB5, start 4 and
						// length 3, it gives 3.
						bitValue = ((registerResult.value & (mask << startLocation)) >> startLocation)
								& mask;
						ChiponCurrencyRegisterData chiponData = new ChiponCurrencyRegisterData(
								chipBit.getName(),
								Integer.toHexString(bitValue),
								Integer.toString(bitValue));
						chiponDatasChildren.add(chiponData);
					}
				}
				// Both hex and decimal strings come from the same int. For example, -1 gives
				// "ffffffff" and "-1".
				ChiponCurrencyRegisterData data = new ChiponCurrencyRegisterData(
						register.getName(),
						Integer.toHexString(registerResult.value),
						Integer.toString(registerResult.value));
				data.setChiponDataList(chiponDatasChildren);
				registerAllDatas.add(data);
			}
		}
		return registerAllDatas;
	}

	/**
	 * 获取指定名字的寄存器以及其各位段对应的值
	 * 
	 * @param fThread
	 * @param name
	 */
	public ChiponCurrencyRegisterData getSingleChiponCurrencyRegisterData(
			ChiponThread fThread, String name) {
		// Stays null when no register has the name or when the read fails.
		ChiponCurrencyRegisterData data = null;
		List<ICategory> categories = getCategorys(fThread);
		List<IEntry> entryList = categories.get(0).getChildren();
		List<ChiponCurrencyRegisterData> chiponDatasChildren = new ArrayList<ChiponCurrencyRegisterData>();
		for (IEntry entry : entryList) {
			if (!(entry instanceof Register)) {
				continue;
			}
			Register oldRegister = (Register) entry;
			// Register names are trimmed before comparing, but the argument is not, so it must
			// carry no surrounding spaces.
			if (!oldRegister.getName().trim().equals(name)) {
				continue;
			}
			String address = oldRegister.getAddr();
			ChiponSingleRegisterCommandResult registerResult = (ChiponSingleRegisterCommandResult) fThread
					.sendCommand(new ChiponSingleRegisterCommand("x /w "
							+ address));

			// The method returns at the first register whose name matches, whether or not the read
			// succeeded. Later registers with the same name are never read.
			if (registerResult.resultText != null
					&& registerResult.resultText.equals("success")) {
				data = new ChiponCurrencyRegisterData(name,
						Integer.toHexString(registerResult.value),
						Integer.toString(registerResult.value));
				data.setAddr(address);
				for (IEntry chipBit : oldRegister.getChildren()) {
					int bitValue = 0;
					int bitLength = Integer.parseInt(chipBit.getBitLength());
					int startLocation = Integer.parseInt(chipBit.getAddr());
					int mask = 0;
					for (int i = 0; i < bitLength; i++) {
						mask = mask + (1 << (i));
					}
					bitValue = ((registerResult.value & (mask << startLocation)) >> startLocation)
							& mask;
					ChiponCurrencyRegisterData chiponData = new ChiponCurrencyRegisterData(
							chipBit.getName(), Integer.toHexString(bitValue),
							Integer.toString(bitValue));
					// Each bit entry links back to its register and records its width and start
					// bit, so a caller can rebuild the full register value from a single field.
					chiponData.setParentRegisterData(data);
					chiponData.setHasParent(true);
					chiponData.setBitLength(bitLength);
					chiponData.setBitLocation(chipBit.getAddr());
					chiponDatasChildren.add(chiponData);
				}
				data.setChiponDataList(chiponDatasChildren);
				return data;

			} else {
				return data;
			}

		}
		return data;
	}

	/**
	 * 获取FPU 或 FPR时的所有寄存器名字以及其对应的值
	 * 
	 * @param fThread
	 */
	public List<ChiponCurrencyFloatRegisterData> getAllChiponCurrencyFloatRegisterData(
			ChiponThread fThread) {
		// Mirrors getAllChiponCurrencyRegisterData, but uses the float register command and result
		// types; the result's value goes through the same integer bit extraction and formatting.
		List<ChiponCurrencyFloatRegisterData> registerAllDatas = new ArrayList<ChiponCurrencyFloatRegisterData>();
		List<ICategory> categories = getCategorys(fThread);
		List<IEntry> entryList = categories.get(0).getChildren();
		for (IEntry entry : entryList) {
			if (entry instanceof Register) {
				Register register = (Register) entry;
				List<ChiponCurrencyFloatRegisterData> chiponDatasChildren = new ArrayList<ChiponCurrencyFloatRegisterData>();
				ChiponSingleFloatRegisterCommandResult registerResult = (ChiponSingleFloatRegisterCommandResult) fThread
						.sendCommand(new ChiponSingleFloatRegisterCommand(
								"x /w " + register.getAddr()));
				if (register.hasChildren()) {
					for (IEntry chipBit : register.getChildren()) {
						int bitValue = 0;
						int bitLength = Integer
								.parseInt(chipBit.getBitLength());
						int startLocation = Integer.parseInt(chipBit.getAddr());
						int mask = 0;
						for (int i = 0; i < bitLength; i++) {
							mask = mask + (1 << (i));
						}
						bitValue = ((registerResult.value & (mask << startLocation)) >> startLocation)
								& mask;
						ChiponCurrencyFloatRegisterData chiponData = new ChiponCurrencyFloatRegisterData(
								chipBit.getName(),
								Integer.toHexString(bitValue),
								Integer.toString(bitValue));
						chiponDatasChildren.add(chiponData);
					}
				}
				ChiponCurrencyFloatRegisterData data = new ChiponCurrencyFloatRegisterData(
						register.getName(),
						Integer.toHexString(registerResult.value),
						Integer.toString(registerResult.value));
				data.setChiponDataList(chiponDatasChildren);
				registerAllDatas.add(data);
			}
		}
		return registerAllDatas;
	}

	public ChiponCurrencyFloatRegisterData getSingleChiponCurrencyFloatRegisterData(
			ChiponThread fThread, String name) {
		// Mirrors getSingleChiponCurrencyRegisterData with the float command and data types. It
		// returns null on failure or when no register has the name, and stops at the first
		// register with that name.
		ChiponCurrencyFloatRegisterData data = null;
		List<ICategory> categories = getCategorys(fThread);
		List<IEntry> entryList = categories.get(0).getChildren();
		List<ChiponCurrencyFloatRegisterData> chiponDatasChildren = new ArrayList<ChiponCurrencyFloatRegisterData>();
		for (IEntry entry : entryList) {
			if (!(entry instanceof Register)) {
				continue;
			}
			Register oldRegister = (Register) entry;
			if (!oldRegister.getName().trim().equals(name)) {
				continue;
			}
			String address = oldRegister.getAddr();
			ChiponSingleFloatRegisterCommandResult registerResult = (ChiponSingleFloatRegisterCommandResult) fThread
					.sendCommand(new ChiponSingleFloatRegisterCommand(
							"x /w " + address));
			if (registerResult.resultText != null
					&& registerResult.resultText.equals("success")) {
				data = new ChiponCurrencyFloatRegisterData(name,
						Integer.toHexString(registerResult.value),
						Integer.toString(registerResult.value));
				data.setAddr(address);
				for (IEntry chipBit : oldRegister.getChildren()) {
					int bitValue = 0;
					int bitLength = Integer.parseInt(chipBit.getBitLength());
					int startLocation = Integer.parseInt(chipBit.getAddr());
					int mask = 0;
					for (int i = 0; i < bitLength; i++) {
						mask = mask + (1 << (i));
					}
					bitValue = ((registerResult.value & (mask << startLocation)) >> startLocation)
							& mask;
					ChiponCurrencyFloatRegisterData chiponData = new ChiponCurrencyFloatRegisterData(
							chipBit.getName(), Integer.toHexString(bitValue),
							Integer.toString(bitValue));
					chiponData.setParentRegisterData(data);
					chiponData.setHasParent(true);
					chiponData.setBitLength(bitLength);
					chiponData.setBitLocation(chipBit.getAddr());
					chiponDatasChildren.add(chiponData);
				}
				data.setChiponDataList(chiponDatasChildren);
				return data;
			} else {
				return data;
			}
		}
		return data;
	}

	public void setSingleModuleData(ChiponThread fThread, IEntry reg) {
		// Unlike getNewCategory, this updates the given tree in place. reg must be a Module whose
		// children are all Register objects; otherwise a ClassCastException is thrown.
		Module dataModule = (Module) reg;
		if (dataModule.hasChildren()) {
			List<IEntry> registers = dataModule.getChildren();
			for (IEntry register : registers) {
				Register dataRegister = (Register) register;
				String address = dataRegister.getAddr();
				ChiponSingleRegisterCommandResult registerResult = (ChiponSingleRegisterCommandResult) fThread
						.sendCommand(new ChiponSingleRegisterCommand("x /w "
								+ address));
				// Each register's value is refreshed first, and then every bit child is recomputed
				// from that same read, so the register and its bit fields stay consistent.
				dataRegister.setValue(Integer.toHexString(registerResult.value));
				if (dataRegister.hasChildren()) {
					for (IEntry bitEntry : dataRegister.getChildren()) {
						int bitValue = 0;
						int bitLength = Integer.parseInt(bitEntry
								.getBitLength());
						int startLocation = Integer
								.parseInt(bitEntry.getAddr());
						int mask = 0;
						for (int i = 0; i < bitLength; i++) {
							mask = mask + (1 << (i));
						}
						bitValue = ((registerResult.value & (mask << startLocation)) >> startLocation)
								& mask;
						bitEntry.setValue(Integer.toHexString(bitValue));
					}
				}
			}
		}
	}

	public void setSingleRegisterData(ChiponThread fThread, IEntry reg) {
		// Single-register form of setSingleModuleData. It overwrites the value of the given
		// register and of its bit children, and reg must be a Register.
		Register dataRegister = (Register) reg;
		String address = dataRegister.getAddr();
		ChiponSingleRegisterCommandResult registerResult = (ChiponSingleRegisterCommandResult) fThread
				.sendCommand(new ChiponSingleRegisterCommand("x /w " + address));
		dataRegister.setValue(Integer.toHexString(registerResult.value));
		if (dataRegister.hasChildren()) {
			for (IEntry bitEntry : dataRegister.getChildren()) {
				int bitValue = 0;
				int bitLength = Integer.parseInt(bitEntry.getBitLength());
				int startLocation = Integer.parseInt(bitEntry.getAddr());
				int mask = 0;
				for (int i = 0; i < bitLength; i++) {
					mask = mask + (1 << (i));
				}
				bitValue = ((registerResult.value & (mask << startLocation)) >> startLocation)
						& mask;
				bitEntry.setValue(Integer.toHexString(bitValue));
			}
		}
	}

	/**
	 * 将data信息获取其中FRC信息转换成ACC信息
	 * 
	 * @param datas
	 */
	public List<ChiponACCXData> resolveAccxdatas(
			List<ChiponCurrencyRegisterData> datas) {
		// datas must hold at least 32 entries, because the last pair reads index 31.
		List<ChiponACCXData> accxDatas = new ArrayList<ChiponACCXData>();
		// Walks the even indices 16 to 30, giving eight pairs named ACC0 to ACC7. For example,
		// i=20 gives "ACC2" from entries 20 (low) and 21 (high).
		for (int i = 16; i < 31; i += 2) {
			ChiponACCXData accxData = new ChiponACCXData();
			accxData.setaCCName("ACC" + (i - 16) / 2);
			accxData.setLowData(datas.get(i).getValue().replace(" ", ""));
			accxData.setHighData(datas.get(i + 1).getValue().replace(" ", ""));
			// The low string is used exactly as given, so its digit count decides where the high
			// digits land. High "1" with low "00000002" parses to 0x100000002, while low "2" would
			// give 0x12. More than 16 hex digits, or an empty string, makes parseLong throw.
			String hexText = accxData.getHighData() + accxData.getLowData();
			accxData.setVauleData(Long.parseLong(hexText, 16));
			accxDatas.add(accxData);
		}
		return accxDatas;
	}

}
