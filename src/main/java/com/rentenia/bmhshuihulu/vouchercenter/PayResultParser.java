/*
 * Turns a semicolon-separated key={value} string into a map.
 */
package com.rentenia.bmhshuihulu.vouchercenter;

import java.util.HashMap;
import java.util.Map;

/** Reads a payment's answer, "resultStatus={9000};memo={...};result={...}", into its parts. */
public final class PayResultParser {
	private final String text;

	public PayResultParser(String text) {
		this.text = text;
	}

	/**
	 * Splits on every ';' and keeps only pieces shaped key={value}: "resultStatus={9000}" gives
	 * key resultStatus with value 9000. A piece without "={" after its first character, or not
	 * ending in '}', is dropped, and a value that contains ';' is cut apart.
	 */
	public Map<String, String> parse() {
		Map<String, String> parts = new HashMap<String, String>();
		for (String part : text.split(";")) {
			int open = part.indexOf("={");
			if (open > 0 && part.endsWith("}"))
				parts.put(part.substring(0, open), part.substring(open + 2, part.length() - 1));
		}
		return parts;
	}
}
