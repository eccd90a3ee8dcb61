/*
 * Gives an EEPROM view the start address and size for the chip of the debugged project. The
 * constructor reads the chip name from the project's properties and keeps the configuration
 * provider for that chip. Both getters read from that provider, and setRowNum labels the data
 * entries with row numbers.
 */
package com.cylano.debug.core.util;

import com.cylano.chiponide.core.properties.ChipOnProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponEEpromData;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.provider.ConfigurationFactory;

import java.util.List;

import org.eclipse.core.resources.IProject;

public class ChiponEEpromViewParse{	
	private IConfigurationProvider config;

	public ChiponEEpromViewParse(ChiponThread fThread){
		IProject project = null;
		if(fThread != null){
			ChiponDebugTarget target = (ChiponDebugTarget) fThread.getDebugTarget();
			project = target.getfProject();
		}
		
		ProjectPropertyManager ppm;		
		ChipOnProjectProperties fTargetProps;
		String chip=null;
		if (project != null) {
			ppm = ProjectPropertyManager.getPropertyManager(project);
			fTargetProps = ppm.getProjectProperties();
			chip = fTargetProps.getchipName();
		}
		
		config = ConfigurationFactory.getProvider(chip);
	}
	
	public String getStartAddr(){
		return config.getEEpromStartAddr();
	}
	
	public int getLength(){
		// The configured size must be a decimal integer, or parseInt throws NumberFormatException.
		return Integer.parseInt(config.getEEpromsize());
	}
	
	public void setRowNum(List<ChiponEEpromData> eepromDataList){
		for(int i =0;i < eepromDataList.size();i++){
			// Every 16 entries share a row, so index 35 gives row 2, padded to "0002"; row numbers
			// of four or more digits get no padding.
			String rowNum = new String(i/16+"");
			StringBuffer str = new StringBuffer();
			for(int j = 0;j < 4-rowNum.length();j++){
				str.append("0");
			}
			str.append(rowNum);
			eepromDataList.get(i).setRowNum(str.toString());	
		}
	}
}
