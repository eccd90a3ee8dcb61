package com.cylano.debug.core.model;

import java.util.ArrayList;
import java.util.List;

public class ChiponCurrencyRegisterData {

	private String name;// name
	private String value;// hex string value
	private String dValue;
	private boolean isFlag = false;//default is false
	private List<ChiponCurrencyRegisterData> ChiponDataList;
	private String addr;
	private ChiponCurrencyRegisterData  parentRegisterData;
	private int bitLength=0;
	private String bitLocation;
	private boolean hasParent  = false;

	public ChiponCurrencyRegisterData() {
		super();
	}

	public ChiponCurrencyRegisterData(String name, String value,
			String dValue) {
		this.name = name;
		// Spaces are removed first, then one is put before every four digits counted from the
		// right. "ABCDEF12" becomes "ABCD EF12", and lengths under 8 get no space. A null value
		// throws NullPointerException.
		StringBuilder str = new StringBuilder(value.replace(" ", ""));
		int strLength = str.length();
		int count = strLength/ 4;
		// Positions are taken from the unspaced length and filled from the right, so earlier
		// inserts never shift later ones.
		for (int i = 1; i < count; i++) {
			str.insert(strLength - i * 4, " ");
		}
		this.value = str.toString().toUpperCase();
		this.dValue = dValue;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param dValue
	 *            the dValue to set
	 */
	public void setdValue(String dValue) {
		this.dValue = dValue;
	}

	/**
	 * @return the dValue
	 */
	public String getdValue() {
		return dValue;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		// Returns null until a value has been set.
		if(this.value!=null){
			// Stored text is uppercased, so only "0X" can occur. substring(2) drops it and keeps
			// the spacing.
			if(this.value.startsWith("0x") || this.value.startsWith("0X")){
				String newValue = this.value.trim().substring(2).toUpperCase();
				return newValue;
			}else{
				return this.value;
			}
		}else{
			return this.value;
		}

	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		StringBuilder str = new StringBuilder(value.replace(" ", ""));
		int strLength = str.length();
		int count = strLength/ 4;
		for (int i = 1; i < count; i++) {
			str.insert(strLength - i * 4, " ");
		}
		this.value = str.toString().toUpperCase();
	}

	/**
	 * @return the chiponDataList
	 */
	public List<ChiponCurrencyRegisterData> getChiponDataList() {
		return ChiponDataList;
	}

	/**
	 * @param chiponDataList
	 *            the chiponDataList to set
	 */
	public void setChiponDataList(
			List<ChiponCurrencyRegisterData> chiponDataList) {
		ChiponDataList = chiponDataList;
	}

	/**
	 * Null is ignored. The list is created on first use, and duplicates are not checked.
	 */
	public void AddChild(ChiponCurrencyRegisterData pRegisterData) {
		if(pRegisterData==null){
			return;
		}else{
			if (ChiponDataList == null) {
				ChiponDataList = new ArrayList<ChiponCurrencyRegisterData>();
				ChiponDataList.add(pRegisterData);
		
			} else {
				ChiponDataList.add(pRegisterData);
			}
			// The parent link is set only here, so a child added through setChiponDataList has no
			// parent.
			pRegisterData.setHasParent(true);
			pRegisterData.setParentRegisterData(this);
		}

	}
	/**
	 * @return the parentRegisterData
	 */
	public ChiponCurrencyRegisterData getParentRegisterData() {
		return parentRegisterData;
	}

	/**
	 * @param parentRegisterData the parentRegisterData to set
	 */
	public void setParentRegisterData(
			ChiponCurrencyRegisterData parentRegisterData) {
		this.parentRegisterData = parentRegisterData;
	}

	/**
	 * @return the bitLength
	 */
	public int getBitLength() {
		return bitLength;
	}

	/**
	 * @param bitLength the bitLength to set
	 */
	public void setBitLength(int bitLength) {
		this.bitLength = bitLength;
	}
	/**
	 * @return the bitLocation
	 */
	public String getBitLocation() {
		return bitLocation;
	}

	/**
	 * @param bitLocation the bitLocation to set
	 */
	public void setBitLocation(String bitLocation) {
		this.bitLocation = bitLocation;
	}

	/**
	 * @return the hasParent
	 */
	public boolean isHasParent() {
		return hasParent;
	}

	/**
	 * @param hasParent the hasParent to set
	 */
	public void setHasParent(boolean hasParent) {
		this.hasParent = hasParent;
	}
	/**
	 * @return the addr
	 */
	public String getAddr() {
		return addr;
	}

	/**
	 * @param addr the addr to set
	 */
	public void setAddr(String addr) {
		this.addr = addr;
	}
	/**
	 * @return the isFlag
	 */
	public boolean isFlag() {
		return isFlag;
	}

	/**
	 * @param isFlag the isFlag to set
	 */
	public void setFlag(boolean isFlag) {
		this.isFlag = isFlag;
	}
}
