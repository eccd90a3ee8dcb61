/*
 * Turns the debugger's reply lines into a stop location and a list of deleted watchpoints.
 * fileLocation ends up with four entries: the file name, the line, a third field, and an address.
 * The third field is the text after the line number, "library", "unknow" or an error text. A line
 * starting with "stop at", or one containing "Cannot find bounds of current function", clears
 * fileLocation and refills it, so the last such line wins. Lines starting with "Watchpoint" add to
 * deletedWatchs.
 */
package com.cylano.debug.core.protocol;

import java.util.ArrayList;
import java.util.List;

public class ChiponStopLocationCommandResult extends ChiponCommandResult {
	
	public List<String> fileLocation=new ArrayList<String>();
	public List<String> deletedWatchs=new ArrayList<String>();
	public ChiponStopLocationCommandResult(List<String> result) {
		super(result);
		if(result == null) return;
		if (deletedWatchs.size() != 0)
			deletedWatchs.clear();
		for (String line:result) {
			if (line.trim().startsWith("Watchpoint")) {
				// Splitting on runs of non-word characters turns "Watchpoint 2 deleted." into
				// ["Watchpoint", "2", "deleted"], so "2" is stored.
				String temps[] = line.trim().split("\\W+");
				deletedWatchs.add(temps[1]);
			}else if (line.trim().contains("Cannot find bounds of current function")) {
						if (fileLocation.size() != 0) 
							fileLocation.clear();
						fileLocation.add("../phonily_name@withR15");
					fileLocation.add("1");
					fileLocation.add("Cannot find bounds of current function");
					fileLocation.add("0x0");
			}
			if (line.trim().startsWith("stop at")) {
				if (fileLocation.size() != 0) 
					fileLocation.clear();
				String basicmessage;
				String filemessage;
				if (line.contains("in")) {
					basicmessage = line.substring(0,line.indexOf("in")).trim();
					filemessage = line.substring(line.indexOf("in") + 2).trim();
				} else {
					basicmessage = line.trim();
					filemessage = "";
				}
				if (filemessage.isEmpty()) {
					fileLocation.add("../phonily_name@" + basicmessage.replace("stop at ", ""));
					fileLocation.add("1");
					fileLocation.add("library");
				} else {
					int endIndex = filemessage.lastIndexOf(":");
					if(endIndex != -1){
						String fn = filemessage.substring(0,filemessage.lastIndexOf(":"));
						if (fn.startsWith("\\"))
							fn=fn.substring(1);
						fileLocation.add(fn);
						filemessage = filemessage.substring(filemessage.lastIndexOf(":") + 1);
						// For "main.c:25 in main" the part after the last colon is "25 in main",
						// which gives line "25" and third field "main"; a bare "25" gives "25" and
						// "unknow".
						String[] lineInfos = filemessage.split(" ");
						if (lineInfos != null
								&& lineInfos.length > 2) {
							fileLocation.add(lineInfos[0]);
							fileLocation.add(lineInfos[2]);
						} else {
							if (lineInfos != null && lineInfos.length >= 1) {
								fileLocation.add(lineInfos[0]);
								fileLocation.add("unknow");
							} else {
								fileLocation.add("0");
								fileLocation.add("unknow");
							}
						}
					}else{
						String fn = filemessage.substring(0);
						if (fn.startsWith("\\"))
							fn=fn.substring(1);
						fileLocation.add(fn);
						fileLocation.add("0");
						fileLocation.add("unknow");
					}
				}
				
				// add the address as fileLocation.get(3)
				int startIndex = basicmessage.indexOf("at");
				// Skips "at" and one more character, so "stop at 0x100" yields "0x100".
				if (startIndex >= 0) {
						fileLocation.add(basicmessage.substring(startIndex + 3)
								.trim());
				} else {
					fileLocation.add("0x0");
				}
			}
		}
	}	
	
}
