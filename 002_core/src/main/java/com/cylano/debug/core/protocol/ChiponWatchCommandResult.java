/*
 * Builds the printed value of a watch expression from the reply lines. A line starting with "$"
 * contributes the text after its first "=", with quoted character literals removed. Each later
 * line is appended after plain three-character literals are removed, and lines before the first
 * "$" line are ignored. The joined text becomes value, or an error text or "NULL" when nothing was
 * collected.
 */
package com.cylano.debug.core.protocol;

import java.util.List;

public class ChiponWatchCommandResult extends ChiponCommandResult {
	public String value;

	public ChiponWatchCommandResult(List<String> result) {
		super(result);
		String tempString;
		StringBuffer datas=new StringBuffer();
		// Index of the latest "$" line; lines after it count as continuation of the value, and
		// each new "$" line moves it forward.
		int dollarLine=-1;
		int endlocation=0;
		for(int i=0;i< result.size();i++){
			if(result.get(i).startsWith("$")){
				tempString=result.get(i).substring(result.get(i).indexOf("=")+1).trim();
				int startlocation=tempString.indexOf("'");
				// Drops quoted literals such as 'A', '\012', '\n' or '\'', which are 3, 6 or 4
				// characters wide; a quote after a backslash does not end the literal. For example,
				// "65 'A'" becomes "65 ". Stops at the first quote that matches none.
				while(startlocation!=-1){
					// When the quote is followed by "\'", the search starts past that escaped
					// quote so it is not taken as the closing one.
					endlocation=tempString.indexOf("'",startlocation+(tempString.startsWith("\\'",startlocation+1)?3:1));
					if(endlocation==startlocation+2){
						tempString=tempString.substring(0, startlocation)+tempString.substring(endlocation+1);
						startlocation=tempString.indexOf("'");
					}
					else if((endlocation==startlocation+5)
							&&(tempString.charAt(startlocation+1)=='\\')
							&&(tempString.charAt(startlocation+2)>='0'&&tempString.charAt(startlocation+2)<='3')
							&&(tempString.charAt(startlocation+3)>='0'&&tempString.charAt(startlocation+3)<='7')
							&&(tempString.charAt(startlocation+4)>='0'&&tempString.charAt(startlocation+4)<='7')){
						tempString=tempString.substring(0, startlocation)+tempString.substring(endlocation+1);
						startlocation=tempString.indexOf("'");
					}
					else if((endlocation==startlocation+3)
							&&(tempString.charAt(startlocation+1)=='\\')
							&&(tempString.charAt(startlocation+2)=='e'||tempString.charAt(startlocation+2)=='a'
							||tempString.charAt(startlocation+2)=='\''
							||tempString.charAt(startlocation+2)=='b'||tempString.charAt(startlocation+2)=='t'
							||tempString.charAt(startlocation+2)=='n'||tempString.charAt(startlocation+2)=='v'
							||tempString.charAt(startlocation+2)=='f'||tempString.charAt(startlocation+2)=='r')){
						tempString=tempString.substring(0, startlocation)+tempString.substring(endlocation+1);
						startlocation=tempString.indexOf("'");
					}
					else
						break;
				}
				datas.append(tempString);
				dollarLine=i;
			}
			if(dollarLine != -1 && i > dollarLine){
				tempString = result.get(i);
				int startlocation=tempString.indexOf("'");
				// Only literals like 'x' are removed here; once an escape form such as '\n' is
				// met, it and every quote after it stay.
				while (startlocation != -1) {
					endlocation=tempString.indexOf("'",startlocation+1);
					if (endlocation == startlocation + 2) {
						tempString = tempString.substring(0,startlocation) + tempString.substring(endlocation + 1);
						startlocation = tempString.indexOf("'");
					} else
						break;
				}
				datas.append(tempString);
			}	
		}
		// A reply whose first line mentions "No global symbol" gets an error text instead of
		// "NULL".
		if(datas.length()==0){
			if(result!=null&&result.size()>0&&result.get(0).contains("No global symbol"))
				value="Err:No global symbol...";
			else 
			value="NULL";	
		}
		else
			value=datas.toString();
	}
}
