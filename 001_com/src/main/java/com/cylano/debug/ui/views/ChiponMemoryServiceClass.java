/*
 * Converts memory values between hex digit strings and the text shown for fourteen named formats:
 * hex, unsigned and signed integers of 1, 2, 4 and 8 bytes, plus float and double. Every member is
 * a static helper keyed by a format name, and apart from getIsSigned the names are matched
 * ignoring case. ValueStringCovGet turns hex read from memory into display text.
 * ValueStringCovReSet turns edited text back into hex, padded or cut by toLength to the width that
 * getFormatBytes also reports. MyLongGetFromHex handles the 16-digit cases for slonglong and
 * double, and the only shared state is the constant name array.
 */
package com.cylano.debug.ui.views;

import java.math.BigInteger;

public class ChiponMemoryServiceClass {
	/**
	 * Format names the methods recognise. For any other name, getFormatBytes, getFullName and
	 * GetFormatTableChange return the same result as for hex8.
	 */
	public static String[] datatype ={
		"hex8",
		"uchar",
		"schar",
		"hex16",
		"ushort",
		"sshort",
		"hex32",
		"uint",
		"sint",
		"hex64",
		"ulonglong",
		"slonglong",
		"float",
		"double"
	};
	
	/**
	 * Bytes in one value of the format; an unrecognised name yields 1.
	 */
	public static int getFormatBytes(String format){
		if(format.equalsIgnoreCase("uchar")) return 1;
		if(format.equalsIgnoreCase("schar")) return 1;
		if(format.equalsIgnoreCase("ushort")) return 2;
		if(format.equalsIgnoreCase("sshort")) return 2;
		if(format.equalsIgnoreCase("uint")) return 4;
		if(format.equalsIgnoreCase("sint")) return 4;
		if(format.equalsIgnoreCase("ulonglong")) return 8;
		if(format.equalsIgnoreCase("slonglong")) return 8;
		if(format.equalsIgnoreCase("float")) return 4;
		if(format.equalsIgnoreCase("double")) return 8;
		if(format.equalsIgnoreCase("hex8")) return 1;
		if(format.equalsIgnoreCase("hex16")) return 2;
		if(format.equalsIgnoreCase("hex32")) return 4;
		if(format.equalsIgnoreCase("hex64")) return 8;
		return 1;
	}
	
	/**
	 * Decides by the first letter alone and is case-sensitive, so "sint", "float" and "double" are
	 * signed, while "SINT" and all hex or u-prefixed names are not.
	 */
	public static boolean getIsSigned(String format){
		if(format.startsWith("s")) return true;
		if(format.startsWith("f")) return true;
		if(format.startsWith("d")) return true;
		return false;
	}
	
	/**
	 * C type name for the format; each hex format maps to the unsigned type of the same width.
	 */
	public static String getFullName(String format){
		if(format.equalsIgnoreCase("uchar")) return "unsigned char";
		if(format.equalsIgnoreCase("schar")) return "signed char";
		if(format.equalsIgnoreCase("ushort")) return "unsigned short";
		if(format.equalsIgnoreCase("sshort")) return "signed short";
		if(format.equalsIgnoreCase("uint")) return "unsigned int";
		if(format.equalsIgnoreCase("sint")) return "signed int";
		if(format.equalsIgnoreCase("ulonglong")) return "unsigned long long";
		if(format.equalsIgnoreCase("slonglong")) return "signed long long";
		if(format.equalsIgnoreCase("float")) return "float";
		if(format.equalsIgnoreCase("double")) return "double";
		if(format.equalsIgnoreCase("hex8")) return "unsigned char";
		if(format.equalsIgnoreCase("hex16")) return "unsigned short";
		if(format.equalsIgnoreCase("hex32")) return "unsigned int";
		if(format.equalsIgnoreCase("hex64")) return "unsigned long long";
		return "unsigned char";
	}
	
	/**
	 * Expects inHex to hold exactly the format's width in hex digits; non-hex text throws
	 * NumberFormatException from the parse calls.
	 */
	public static String ValueStringCovGet(String format,String inHex){
		// Placeholder digits for unreadable memory are shown as "??" instead of being parsed.
		if(inHex.contains("--") || inHex.contains("??")){
			return "??";
		}
		if(format.equalsIgnoreCase("uchar")) return Integer.toString(Integer.parseInt(inHex, 16));
		if(format.equalsIgnoreCase("schar")){
			int bufint = Integer.parseInt(inHex, 16);
			// Applies two's complement by hand: "ff" parses to 255, which is above 127, so it
			// becomes 0-(256-255) = -1.
			if( bufint >=0 && bufint <=127){
				
			}else{
				bufint = 0 - (256 - bufint);
			}
			return Integer.toString(bufint);
		}
		if(format.equalsIgnoreCase("ushort")) return Integer.toString(Integer.parseInt(inHex, 16));
		if(format.equalsIgnoreCase("sshort")){
			int bufint = Integer.parseInt(inHex, 16);
			// Same scheme at 16 bits: "8000" is 32768, giving 0-(65536-32768) = -32768.
			if( bufint >=0 && bufint <=32767){
				
			}else{
				bufint = 0 - (65536 - bufint);
			}
			return Integer.toString(bufint);
		}
		// Parsed as long because 8 hex digits such as "ffffffff" (4294967295) exceed int's range.
		if(format.equalsIgnoreCase("uint")) return Long.toString(Long.parseLong(inHex, 16));
		if(format.equalsIgnoreCase("sint")){
			long bufint = Long.parseLong(inHex, 16);
			if( bufint >=0L && bufint <=2147483647L){
				
			}else{
				bufint = 0L - (4294967296L - bufint);
			}
			return Long.toString(bufint);
		}
		// BigInteger keeps 16-digit values above Long.MAX_VALUE positive, so "ffffffffffffffff"
		// prints 18446744073709551615.
		if(format.equalsIgnoreCase("ulonglong")){
			BigInteger value = new BigInteger(inHex, 16);
			return value.toString();
		}
		if(format.equalsIgnoreCase("slonglong")){
			long bufint = ChiponMemoryServiceClass.MyLongGetFromHex(inHex);
			return Long.toString(bufint);
		}
		if(format.equalsIgnoreCase("float")){
			// The 8 hex digits are read as raw IEEE bits: "3f800000" gives intValue 0x3f800000,
			// which prints as 1.0.
			Long l= Long.parseLong(inHex, 16);
			Float f =Float.intBitsToFloat(l.intValue());
			return Float.toString(f);
		}
		if(format.equalsIgnoreCase("double")){
			// Long.parseLong would reject a 16-digit pattern with the top bit set, so
			// MyLongGetFromHex supplies the bits; "3ff0000000000000" prints 1.0.
			Long l= ChiponMemoryServiceClass.MyLongGetFromHex(inHex);
			Double f =Double.longBitsToDouble(l);
			return Double.toString(f);
		}
		if(format.equalsIgnoreCase("hex8")) return inHex;
		if(format.equalsIgnoreCase("hex16")) return inHex;
		if(format.equalsIgnoreCase("hex32")) return inHex;
		if(format.equalsIgnoreCase("hex64")) return inHex;
		return inHex;
	}
	
	/**
	 * Numeric formats pass the text through unchanged, while hex and unrecognised formats get a
	 * "0x" prefix.
	 */
	public static String ValueStringCovSet(String format,String inHex){
		if(format.equalsIgnoreCase("uchar")) return inHex;
		if(format.equalsIgnoreCase("schar")) return inHex;
		if(format.equalsIgnoreCase("ushort")) return inHex;
		if(format.equalsIgnoreCase("sshort")) return inHex;
		if(format.equalsIgnoreCase("uint")) return inHex;
		if(format.equalsIgnoreCase("sint")) return inHex;
		if(format.equalsIgnoreCase("ulonglong")) return inHex;
		if(format.equalsIgnoreCase("slonglong")) return inHex;
		if(format.equalsIgnoreCase("float")) return inHex;
		if(format.equalsIgnoreCase("double")) return inHex;
		if(format.equalsIgnoreCase("hex8")) return "0x"+inHex;
		if(format.equalsIgnoreCase("hex16")) return "0x"+inHex;
		if(format.equalsIgnoreCase("hex32")) return "0x"+inHex;
		if(format.equalsIgnoreCase("hex64")) return "0x"+inHex;
		return "0x"+inHex;
	}
	
	/**
	 * Inverse of ValueStringCovGet: the result is exactly twice getFormatBytes hex digits.
	 * Unparseable text throws NumberFormatException, and an unrecognised format returns the input
	 * as is.
	 */
	public static String ValueStringCovReSet(String format,String inStr){
		if(format.equalsIgnoreCase("uchar")){
			int buf = Integer.parseInt(inStr);
			// A negative input still gives the right byte: "-1" becomes "ffffffff", and toLength
			// keeps the last two digits, "ff".
			return toLength(Integer.toHexString(buf),1);
		}
		if(format.equalsIgnoreCase("schar")){
			int buf = Integer.parseInt(inStr);
			return toLength(Integer.toHexString(buf),1);
		}
		if(format.equalsIgnoreCase("ushort")){
			int buf = Integer.parseInt(inStr);
			return toLength(Integer.toHexString(buf),2);
		}
		if(format.equalsIgnoreCase("sshort")){
			int buf = Integer.parseInt(inStr);
			return toLength(Integer.toHexString(buf),2);
		}
		if(format.equalsIgnoreCase("uint")){
			long buf = Long.parseLong(inStr);
			return toLength(Long.toHexString(buf),4);
		}
		if(format.equalsIgnoreCase("sint")){
			long buf = Long.parseLong(inStr);
			return toLength(Long.toHexString(buf),4);
		}
		if(format.equalsIgnoreCase("ulonglong")){
			BigInteger value = new BigInteger(inStr, 10);
			return toLength(value.toString(16),8);
		}
		if(format.equalsIgnoreCase("slonglong")){
			long buf = Long.parseLong(inStr);
			return toLength(Long.toHexString(buf),8);
		}
		if(format.equalsIgnoreCase("float")){
			float f1 = Float.parseFloat(inStr);
			// The float's IEEE bit pattern is written as hex, so "1.0" becomes "3f800000".
			return toLength(Integer.toHexString(Float.floatToIntBits(f1)),4);
		}
		if(format.equalsIgnoreCase("double")){
			double f1 = Double.parseDouble(inStr); 
			return toLength(Long.toHexString(Double.doubleToLongBits(f1)),8); 
		}
		// Hex input is only lower-cased and fitted to width; "ABC" for hex8 becomes "bc".
		if(format.equalsIgnoreCase("hex8")) return toLength(inStr.toLowerCase(),1);
		if(format.equalsIgnoreCase("hex16")) return toLength(inStr.toLowerCase(),2);
		if(format.equalsIgnoreCase("hex32")) return toLength(inStr.toLowerCase(),4);
		if(format.equalsIgnoreCase("hex64")) return toLength(inStr.toLowerCase(),8);
		
		return inStr;
	}
	
	/**
	 * Left-pads with '0' to bytes*2 digits, then keeps the rightmost bytes*2 digits. So "f" with 1
	 * byte gives "0f", "12345" with 2 bytes gives "2345", and 0 bytes gives "".
	 */
	public static String toLength(String instr,int bytes){
		while(instr.length()<bytes*2){
			instr = "0"+instr;
		}
		return instr.substring(instr.length()-bytes*2);
	}
	
	/**
	 * Returns eight values, one per byte offset of an eight-byte row. Each format's nonzero value
	 * sits at every offset where a value of its width starts, and the other entries are 0. For
	 * example, hex16 gives 80 at 0, 2, 4 and 6, and double gives 200 only at 0.
	 */
	static int[] GetFormatTableChange(String format){
		int[]ws = new int[8];
		if(format.equalsIgnoreCase("uchar")){
			ws[0] = 50;
			ws[1] = 50;
			ws[2] = 50;
			ws[3] = 50;
			ws[4] = 50;
			ws[5] = 50;
			ws[6] = 50;
			ws[7] = 50;
		}else if(format.equalsIgnoreCase("schar")){
			ws[0] = 50;
			ws[1] = 50;
			ws[2] = 50;
			ws[3] = 50;
			ws[4] = 50;
			ws[5] = 50;
			ws[6] = 50;
			ws[7] = 50;
		}else if(format.equalsIgnoreCase("ushort")){
			ws[0] = 100;
			ws[1] = 0;
			ws[2] = 100;
			ws[3] = 0;
			ws[4] = 100;
			ws[5] = 0;
			ws[6] = 100;
			ws[7] = 0;
		}else if(format.equalsIgnoreCase("sshort")){
			ws[0] = 100;
			ws[1] = 0;
			ws[2] = 100;
			ws[3] = 0;
			ws[4] = 100;
			ws[5] = 0;
			ws[6] = 100;
			ws[7] = 0;
		}else if(format.equalsIgnoreCase("uint")){
			ws[0] = 140;
			ws[1] = 0;
			ws[2] = 0;
			ws[3] = 0;
			ws[4] = 140;
			ws[5] = 0;
			ws[6] = 0;
			ws[7] = 0;
		}else if(format.equalsIgnoreCase("sint")){
			ws[0] = 140;
			ws[1] = 0;
			ws[2] = 0;
			ws[3] = 0;
			ws[4] = 140;
			ws[5] = 0;
			ws[6] = 0;
			ws[7] = 0;
		}else if(format.equalsIgnoreCase("ulonglong")){
			ws[0] = 300;
			ws[1] = 0;
			ws[2] = 0;
			ws[3] = 0;
			ws[4] = 0;
			ws[5] = 0;
			ws[6] = 0;
			ws[7] = 0;
		}else if(format.equalsIgnoreCase("slonglong")){
			ws[0] = 300;
			ws[1] = 0;
			ws[2] = 0;
			ws[3] = 0;
			ws[4] = 0;
			ws[5] = 0;
			ws[6] = 0;
			ws[7] = 0;
		}else if(format.equalsIgnoreCase("float")){
			ws[0] = 200;
			ws[1] = 0;
			ws[2] = 0;
			ws[3] = 0;
			ws[4] = 200;
			ws[5] = 0;
			ws[6] = 0;
			ws[7] = 0;
		}else if(format.equalsIgnoreCase("double")){
			ws[0] = 200;
			ws[1] = 0;
			ws[2] = 0;
			ws[3] = 0;
			ws[4] = 0;
			ws[5] = 0;
			ws[6] = 0;
			ws[7] = 0;
		}else if(format.equalsIgnoreCase("hex8")){
			ws[0] = 40;
			ws[1] = 40;
			ws[2] = 40;
			ws[3] = 40;
			ws[4] = 40;
			ws[5] = 40;
			ws[6] = 40;
			ws[7] = 40;
		}else if(format.equalsIgnoreCase("hex16")){
			ws[0] = 80;
			ws[1] = 0;
			ws[2] = 80;
			ws[3] = 0;
			ws[4] = 80;
			ws[5] = 0;
			ws[6] = 80;
			ws[7] = 0;
		}else if(format.equalsIgnoreCase("hex32")){
			ws[0] = 160;
			ws[1] = 0;
			ws[2] = 0;
			ws[3] = 0;
			ws[4] = 160;
			ws[5] = 0;
			ws[6] = 0;
			ws[7] = 0;
		}else if(format.equalsIgnoreCase("hex64")){
			ws[0] = 200;
			ws[1] = 0;
			ws[2] = 0;
			ws[3] = 0;
			ws[4] = 0;
			ws[5] = 0;
			ws[6] = 0;
			ws[7] = 0;
		}else{
			ws[0] = 40;
			ws[1] = 40;
			ws[2] = 40;
			ws[3] = 40;
			ws[4] = 40;
			ws[5] = 40;
			ws[6] = 40;
			ws[7] = 40;
		}
		return ws;
	}
	
	
	// Parses a 16-digit hex string as a signed 64-bit value by clearing the top bit and adding Long.MIN_VALUE
	static long MyLongGetFromHex(String inhex){
		// Fewer than 16 digits always fits below 2^63, so plain parsing is enough.
		if(inhex.length()<16){
			return Long.parseLong(inhex, 16);
		}else if(inhex.length()==16){
			char c = inhex.charAt(0);
			if(c<'8'){
				return Long.parseLong(inhex, 16);
			}else if(c>'9'){
				// Masking with 0xDF upper-cases a letter digit, and subtracting 15 maps 'A' to 'F'
				// onto '2' to '7'. That subtracts 8 from the digit, clearing the top bit:
				// "ffffffffffffffff" becomes "7fff...f", and adding Long.MIN_VALUE gives -1.
				c = (char) (c&0XDF);
				c = (char) (c - 15);
				inhex = c+inhex.substring(1);
				return Long.parseLong(inhex, 16) +Long.MIN_VALUE;
			}else{
				// A leading '8' drops to 0 and '9' to 1; "8000000000000000" becomes 0 and yields
				// Long.MIN_VALUE.
				if(c=='8'){
					inhex = inhex.substring(1);
				}else{
					inhex = "1" + inhex.substring(1);
				}
				return Long.parseLong(inhex, 16) +Long.MIN_VALUE;
			}
		}else{
			// Longer strings parse only if the value still fits a positive long, as with leading
			// zeros.
			return Long.parseLong(inhex, 16);
		}
	}
}
