/*
 * Gzips a string into a string and back. ZipString compresses the default-charset bytes and turns
 * each output byte into one ISO-8859-1 character; unZipString reverses that mapping before
 * inflating.
 */
package im.norlerix.com.imlib.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {


    /**
     * 压缩
     *
     * @throws IOException
     */
	public static String ZipString(String str) throws IOException {
		// Null or empty input is returned as is, with no gzip header added.
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gout = new GZIPOutputStream(out);
		gout.write(str.getBytes());
		gout.close();
		// ISO-8859-1 maps each of the 256 byte values to exactly one char, so the gzip bytes
		// survive as a String and come back unchanged in unZipString.
		String returnStr = out.toString("ISO-8859-1");
		return returnStr;
	}

	/**
	 * 解压缩
	 * *
	 * @throws IOException
	 */
	public static String unZipString(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		// toString()使用平台默认编码，也可以显式的指定如toString("GBK")
		return out.toString();
	}


}
