package com.cylano.debug.core.model;

/**
 * Element type of the EEPROM list ChiponThread.eeDataList. Nothing fills that list; the EEPROM
 * view works on ChiponEEpromData.
 */
public class ChiponEEData {

}
