package com.cylano.debug.core.model;

import java.util.ArrayList;
import java.util.List;

public class ChiponCurrencyFloatRegisterData {

	private String name;// name
	private String value;// hex string value
	private String dValue;// float value
	private boolean isFlag = false;//default is false
	private List<ChiponCurrencyFloatRegisterData> ChiponDataList;
	private String addr;
	private ChiponCurrencyFloatRegisterData  parentRegisterData;
	private int bitLength=0;
	private String bitLocation;
	private boolean hasParent  = false;

	public ChiponCurrencyFloatRegisterData() {
		super();
	}

	public ChiponCurrencyFloatRegisterData(String name, String value,
			String dValue) {
		this.name = name;
		// Groups hex digits in fours from the right, so "12345678" becomes "1234 5678". Leftover
		// digits stay with the first group, so "123456789" becomes "12345 6789". A null value
		// throws NullPointerException.
		StringBuilder str = new StringBuilder(value.replace(" ", ""));
		int strLength = str.length();
		int count = strLength/ 4;
		// Inserts run right to left, so each position, counted on the unspaced string, is still
		// valid after the inserts before it.
		for (int i = 1; i < count; i++) {
			str.insert(strLength - i * 4, " ");
		}
		// Uppercasing turns a "0x" prefix into "0X", which getValue strips.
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
		// Null when built with the no-argument constructor and setValue was never called.
		if(this.value!=null){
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
		// Same four-digit grouping as the constructor.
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
	public List<ChiponCurrencyFloatRegisterData> getChiponDataList() {
		return ChiponDataList;
	}

	/**
	 * @param chiponDataList
	 *            the chiponDataList to set
	 */
	public void setChiponDataList(
			List<ChiponCurrencyFloatRegisterData> chiponDataList) {
		ChiponDataList = chiponDataList;
	}

	/**
	 * A null child is ignored. The child is not removed from any previous parent's list, and
	 * adding it twice lists it twice.
	 */
	public void AddChild(ChiponCurrencyFloatRegisterData pRegisterData) {
		if(pRegisterData==null){
			return;
		}else{
			if (ChiponDataList == null) {
				ChiponDataList = new ArrayList<ChiponCurrencyFloatRegisterData>();
				ChiponDataList.add(pRegisterData);
		
			} else {
				ChiponDataList.add(pRegisterData);
			}
			// Keeps the child's back-link and flag consistent with its place in this list.
			pRegisterData.setHasParent(true);
			pRegisterData.setParentRegisterData(this);
		}

	}
	/**
	 * @return the parentRegisterData
	 */
	public ChiponCurrencyFloatRegisterData getParentRegisterData() {
		return parentRegisterData;
	}

	/**
	 * @param parentRegisterData the parentRegisterData to set
	 */
	public void setParentRegisterData(
			ChiponCurrencyFloatRegisterData parentRegisterData) {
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
