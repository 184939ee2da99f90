/*
 * Encodes bytes as Base64 text using the standard alphabet with '_' in place of '+', and keeps '='
 * padding.
 */
package com.ixdevex.pengpeng.utils;

public class XmlBase64 {
	final static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_/".toCharArray();

	public static String encode(byte[] data) {
		return encodeTo(data, 0, data.length,null).toString();
	}

	public static StringBuffer encodeTo(byte[] data, int offset, int len,StringBuffer buf) {
		if (buf == null)
			buf = new StringBuffer(data.length * 3 / 2);
		int end = offset + len - 3;
		int i = offset;
		while (i <= end) {
			// Packs three unsigned byte values into 24 bits. Each group of six bits then picks one
			// alphabet character, so 3 bytes become 4 characters.
			int d = (((((int)data[i]) < 0)?data[i]+256:((int)data[i]))&0xFF) << 16
					| (((((int)data[i+1] ) < 0)?data[i+1]+256:((int)data[i+1]))& 0xFF) << 8
					| (((((int)data[i+2]) < 0?data[i+2]+256:((int)data[i+2])))& 0xFF);

			buf.append(alphabet[(d >> 18) & 0x3f]);
			buf.append(alphabet[(d >> 12) & 0x3f]);
			buf.append(alphabet[(d >> 6) & 0x3f]);
			buf.append(alphabet[d & 0x3f]);

			i += 3;
		}
		// Two leftover bytes give three characters plus "=". One leftover byte gives two
		// characters plus "==". With none left, nothing is added.
		if (i == offset+len - 2) {
			int d = ((((int)data[i]) < 0)?data[i]+256:((int)(data[i])))<< 16
					| ((((int)data[i+1]) < 0)?(data[i+1]+256):(((int)data[i+1]&0xFF)))<< 8;

			buf.append(alphabet[(d >> 18) & 0x3f]);
			buf.append(alphabet[(d >> 12) & 0x3f]);
			buf.append(alphabet[(d >> 6) & 0x3f]);
			buf.append("=");

		}else if(i == offset+len - 1){
			int d = ((((int)data[i]) < 0)?(data[i]+256):(((int)data[i]&0xFF)))<< 16;
			buf.append(alphabet[(d >> 18) & 0x3f]);
			buf.append(alphabet[(d >> 12) & 0x3f]);

			buf.append("==");
		}
		return buf;

	}
}
