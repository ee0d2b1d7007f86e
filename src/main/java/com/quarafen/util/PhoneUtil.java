/*
 * Formats 10-digit phone strings into grouped form. For 11-digit strings, the first character is
 * kept and the rest is grouped; any other length is returned unchanged.
 */
package com.quarafen.util;

public class PhoneUtil {
	
	public static String format(String phoneText) {

		// A null input throws here. Only the length is checked, not whether the characters are
		// digits.
		if (phoneText.length() == 10) {
			phoneText = format10(phoneText);
		} else if (phoneText.length() == 11) {
			// For example, "05551234567" becomes "0" plus the grouped "5551234567".
			String allPhone = phoneText.substring(1);
			phoneText = phoneText.substring(0, 1) + format10(allPhone);
			return phoneText;
		} 

		return phoneText;
	}

	/**
	 * Splits ten characters as 3, 3, 2 and 2, so "5551234567" gives "(555) 123 45 67 " with a
	 * trailing space. An input of fewer than eight characters would throw.
	 */
	private static String format10(String text) {
		
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("(");
		strBuf.append(text.substring(0, 3));
		strBuf.append(") ");
		strBuf.append(text.substring(3, 6));
		strBuf.append(" ");
		strBuf.append(text.substring(6, 8));
		strBuf.append(" ");
		strBuf.append(text.substring(8));
		strBuf.append(" ");
		
		return strBuf.toString();
	}

}
