package com.ixdevex.pplib.utils;

import java.util.Locale;

public class StringEscapeUtils {

	private static String toHexUpper(char value) {
		return Integer.toHexString(value).toUpperCase(Locale.ENGLISH);
	}

	/**
	 * <p>
	 * Escapes the characters in a <code>String</code> using Java String rules.
	 * Escapes any values it finds into their Java String form.
	 * </p>
	 * <p/>
	 * <p>
	 * Deals correctly with quotes and control-chars (tab, backslash, cr, ff,
	 * etc.)
	 * </p>
	 * <p/>
	 * <p>
	 * So a tab becomes the characters <code>'\\'</code> and <code>'t'</code>.
	 * </p>
	 * <p/>
	 * <p>
	 * Example:
	 * 
	 * <pre>
	 * input string: He didn't say, "Stop!"
	 * output string: He didn't say, \"Stop!\"
	 * </pre>
	 * 
	 * </p>
	 * 
	 * @param str
	 *            String to escape values in, may be null
	 * @return String with escaped values, <code>null</code> if null string
	 *         input
	 */
	public static String escapeJava(String str) {
		return escape(str, false, false);
	}

	/**
	 * <p>
	 * Escapes the characters in a <code>String</code> using Java String rules.
	 * </p>
	 * <p/>
	 * <p>
	 * Deals correctly with quotes and control-chars (tab, backslash, cr, ff,
	 * etc.) </p>
	 * <p/>
	 * <p>
	 * So a tab becomes the characters <code>'\\'</code> and <code>'t'</code>.
	 * </p>
	 * 
	 * @param str
	 *            String to escape values in, may be null
	 * @param escapeSingleQuotes
	 *            escapes single quotes if <code>true</code>
	 * @param escapeForwardSlash
	 *            escapes forward slashes if <code>true</code>
	 * @return String with escaped values, <code>null</code> if null string
	 *         input
	 */
	private static String escape(String str, boolean escapeSingleQuotes, boolean escapeForwardSlash) {

		String returnString = null;
		if (str == null) {
			returnString = null;
		} else {

			StringBuffer out = new StringBuffer();
			int sz;
			sz = str.length();
			for (int i = 0; i < sz; i++) {
				char ch = str.charAt(i);

				// handle unicode
				if (ch > 0xfff) {
					out.append("\\u" + toHexUpper(ch));
				} else if (ch > 0xff) {
					out.append("\\u0" + toHexUpper(ch));
				} else if (ch > 0x7f) {
					out.append("\\u00" + toHexUpper(ch));
				} else if (ch < 32) {
					switch (ch) {
					case '\b':
						out.append('\\');
						out.append('b');
						break;
					case '\n':
						out.append('\\');
						out.append('n');
						break;
					case '\t':
						out.append('\\');
						out.append('t');
						break;
					case '\f':
						out.append('\\');
						out.append('f');
						break;
					case '\r':
						out.append('\\');
						out.append('r');
						break;
					default:
						if (ch > 0xf) {
							out.append("\\u00" + toHexUpper(ch));
						} else {
							out.append("\\u000" + toHexUpper(ch));
						}
						break;
					}
				} else {
					switch (ch) {
					case '\'':
						if (escapeSingleQuotes) {
							out.append('\\');
						}
						out.append('\'');
						break;
					case '"':
						out.append('\\');
						out.append('"');
						break;
					case '\\':
						out.append('\\');
						out.append('\\');
						break;
					case '/':
						if (escapeForwardSlash) {
							out.append('\\');
						}
						out.append('/');
						break;
					default:
						out.append(ch);
						break;
					}
				}
			}
			returnString = out.toString();
		}
		return returnString;
	}

	/**
	 * <p>
	 * Unescapes any Java literals found in the <code>String</code>. For example,
	 * it will turn a sequence of <code>'\'</code> and <code>'n'</code> into a
	 * newline character, unless the <code>'\'</code> is preceded by another
	 * <code>'\'</code>.
	 * </p>
	 * 
	 * @param str
	 *            the <code>String</code> to unescape, may be null
	 * @return a new unescaped <code>String</code>, <code>null</code> if null
	 *         string input
	 */
	public static String unescapeJava(String str) {
		String returnString = null;
		if (str == null) {
			returnString = null;
		} else {

			int sz = str.length();
			StringBuilder unicode = new StringBuilder(4);
			boolean hadSlash = false;
			boolean inUnicode = false;
			StringBuffer out = new StringBuffer();
			for (int i = 0; i < sz; i++) {
				char ch = str.charAt(i);
				if (inUnicode) {
					// if in unicode, then we're reading unicode
					// values in somehow
					unicode.append(ch);
					if (unicode.length() == 4) {
						// unicode now contains the four hex digits
						// which represents our unicode character
						try {
							int value = Integer.parseInt(unicode.toString(), 16);
							out.append((char) value);
							unicode.setLength(0);
							inUnicode = false;
							hadSlash = false;
						} catch (NumberFormatException nfe) {
							nfe.printStackTrace();
							unicode.setLength(0);
							inUnicode = false;
							hadSlash = false;
						}
					}
					continue;
				}

				if (hadSlash) {
					hadSlash = false;
					switch (ch) {
					case '\\':
						out.append('\\');
						break;
					case '\'':
						out.append('\'');
						break;
					case '\"':
						out.append('"');
						break;
					case 'b':
						out.append('\b');
						break;
					case 'f':
						out.append('\f');
						break;
					case 'n':
						out.append('\n');
						break;
					case 'r':
						out.append('\r');
						break;
					case 't':
						out.append('\t');
						break;
					case 'u': {
						// uh-oh, we're in unicode country....
						inUnicode = true;
						break;
					}
					default:
						out.append(ch);
						break;
					}
					continue;
				} else if (ch == '\\') {
					hadSlash = true;
					continue;
				}
				out.append(ch);
			}

			if (hadSlash) {
				// then we're in the weird case of a \ at the end of the
				// string, let's output it anyway.
				out.append('\\');
			}

			returnString = out.toString();
		}
		return returnString;
	}
}
