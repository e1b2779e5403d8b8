package com.belnono.util;

import java.nio.charset.Charset;

/**
 * Percent-encodes text as UTF-8 for a URL's query: letters, digits, "-._~" and the separators "&"
 * and "=" stay, every other byte becomes %XX, so the decoded query is the text as given.
 */
public class URLUTF8Encoder {

	public static String encode(String s) {
		StringBuilder sbuf = new StringBuilder();
		for (byte b : s.getBytes(Charset.forName("UTF-8"))) {
			// Masks the signed byte to 0..255. For example, "é" is UTF-8 C3 A9 and comes out as
			// "%C3%A9".
			char ch = (char) (b & 0xff);
			if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || "-._~&=".indexOf(ch) >= 0) {
				sbuf.append(ch);
			} else {
				sbuf.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sbuf.toString();
	}
}
