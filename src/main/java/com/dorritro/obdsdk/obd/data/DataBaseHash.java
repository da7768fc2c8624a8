/*
 * Parses the binary database returned by DataBaseBin.getdataBin() into lookup tables. The blob
 * begins with a length-prefixed version string and a one-byte count of named sections. Each
 * section header holds a one-byte XOR key, a one-byte name length, the masked name and a 4-byte
 * big-endian body length. dtcInit and textIndexTab both step past the version and any unwanted
 * sections until they find their own, then read a 2-byte entry count and unmask each entry with
 * that entry's own key byte. getTextUsingIndex reads the static dataBin without loading it, so
 * init() or textIndexTab must run first.
 */
package com.dorritro.obdsdk.obd.data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class DataBaseHash {

	// key: command, value: {title, id}
	private static HashMap<String, String[]> dtcHash = new HashMap<String, String[]>();

	// field
	private static HashMap<String, String> textHash = new HashMap<String, String>(); // key

	/**
	 * Shared by all methods; getTextUsingIndex interprets its offsets against whatever blob was
	 * last loaded here.
	 */
	private static byte[] dataBin;

	private void dsInit() {
	}

	private void dtcInit() throws UnsupportedEncodingException {

		dataBin = DataBaseBin.getdataBin();

		int g_i = 0; // 当前指针
		byte[] temp_array = new byte[1024];
		int dataLen;
		// The version occupies a length byte plus its characters, e.g. a length byte of 8 gives
		// header 9, the index of the section count.
		int header = getBinVersion().length() + 1; // version length
		g_i = header;
		dataLen = dataBin[g_i++];
		int i = 0;
		for (i = 0; i < dataLen; i++) {
			short xor;
			int itemLen;
			xor = (short) (dataBin[g_i++] & 0xff);
			itemLen = dataBin[g_i++] & 0xff;

			// Zeroing stops bytes from a longer earlier name from surviving, and trim() strips the
			// zero padding before the name comparison.
			for (int ii = 0; ii < 1024; ii++) {
				temp_array[ii] = 0;
			}
			for (int k = 0; k < itemLen; k++) {
				temp_array[k] = (byte) ((dataBin[g_i++] & 0xff) ^ xor);
			}
			if (new String(temp_array).trim().equals("DTC")) { // 条目只有dtc继续执行，否择，这个条目执行完后，直接跳过
				// skip the 4-byte section length
				g_i += 4;
				break;
			} else {
				// 4-byte big-endian section length, then skip the section
				int sectionLen = ((dataBin[g_i++] & 0xff) << 24);
				sectionLen += ((dataBin[g_i++] & 0xff) << 16);
				sectionLen += ((dataBin[g_i++] & 0xff) << 8);
				sectionLen += (dataBin[g_i++] & 0xff);
				// For example, length bytes 00 00 01 00 give 256, so the cursor jumps over a
				// 256-byte body to the next section header.
				g_i += sectionLen;
			}
		}
		if (i == dataLen) // 没有dtc条目
			return;

		// The DTC body starts with a 2-byte big-endian entry count, e.g. bytes 01 2C give 300
		// entries.
		dataLen = ((dataBin[g_i++] & 0xff) << 8);
		dataLen += (dataBin[g_i++] & 0xff); // item count

		// Entry layout: key byte, 6 masked command bytes, 2-byte title length, masked title,
		// 2-byte id length, masked id; the same key byte unmasks all three parts.
		for (i = 0; i < dataLen; i++) {
			int ii;
			short xor;
			int len1;
			int len = 6;
			byte[] key = new byte[6];

			// 6 byte key
			xor = (short) (dataBin[g_i++] & 0xff);
			for (ii = 0; ii < len; ii++) {
				temp_array[ii] = (byte) ((dataBin[g_i++] & 0xff) ^ xor);
			}
			for (ii = 0; ii < len; ii++) {
				key[ii] = temp_array[ii];
			}
			//
			// title
			len = ((dataBin[g_i++] & 0xff) << 8);
			len += (dataBin[g_i++] & 0xff);
			for (int k = 0; k < 1024; k++) {
				temp_array[k] = 0;
			}
			byte[] v_title = new byte[len];
			for (int k = 0; k < len; k++) {
				v_title[k] = (byte) ((dataBin[g_i++] & 0xff) ^ xor);
			}
			// The unmasked title bytes are decoded as UTF-8.
			String title = new String(v_title, "UTF-8");
			//
			// id
			len1 = ((dataBin[g_i++] & 0xff) << 8);
			len1 += (dataBin[g_i++] & 0xff);
			for (int k = 0; k < 1024; k++) {
				temp_array[k] = 0;
			}
			byte[] v_id = new byte[len1];
			for (int k = 0; k < len1; k++) {
				v_id[k] = (byte) ((dataBin[g_i++] & 0xff) ^ xor);
			}
			String id = new String(v_id, "UTF-8");

			String[] temphash = new String[] { title, id };
			// byteToshort keeps the command bytes unsigned before they are turned into the string
			// key.
			dtcHash.put(new OBDDataArray(byteToshort(key), 6).binaryToCommand(), temphash);
			// g_i now points at the next entry
		}
	}

	/**
	 * Byte 0 gives the version length n, and bytes 1 to n are copied and decoded with the platform
	 * default charset; it also reloads dataBin.
	 */
	private String getBinVersion() {
		dataBin = DataBaseBin.getdataBin();
		int g_i; // 指针
		int dataLen = dataBin[0];
		byte[] temp = new byte[dataLen];
		for (g_i = 1; g_i < dataLen + 1; g_i++) {
			temp[g_i - 1] = dataBin[g_i];
		}
		String dateStr = new String(temp);
		return dateStr;
	}

	/**
	 * Masking with 0xff keeps values unsigned, e.g. byte -1 becomes 255 rather than -1.
	 */
	public short[] byteToshort(byte[] b) {
		short[] s = new short[b.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = (short) (b[i] & 0xff);
		}
		return s;
	}

	/**
	 * Returns an empty string rather than null when the key is absent.
	 */
	public String getTextHashStr(String string) {
		if (textHash.containsKey(string)) {
			return textHash.get(string);
		}
		return new String();
	}

	/**
	 * tmp_index must be the offset of an entry's key byte, such as the values textIndexTab
	 * records; the 6 command bytes are unmasked and passed over, then the 2-byte length and masked
	 * text follow.
	 */
	public String getTextUsingIndex(int tmp_index) throws UnsupportedEncodingException {
		short int_temp;
		int len1;
		String temp_text;
		byte[] temp = new byte[6];

		int g_i = tmp_index;
		int_temp = (short) (dataBin[g_i++] & 0xff);
		for (int ii = 0; ii < 6; ii++) {
			temp[ii] = (byte) ((dataBin[g_i++] & 0xff) ^ int_temp);
		}
		len1 = ((dataBin[g_i++] & 0xff) << 8);
		len1 += (dataBin[g_i++] & 0xff);
		byte[] text = new byte[len1];
		for (int k = 0; k < len1; k++) {
			text[k] = (byte) ((dataBin[g_i++] & 0xff) ^ int_temp);
		}
		temp_text = new String(text, "UTF-8");
		return temp_text;
	}

	/**
	 * dtcInit loads dataBin, which getTextUsingIndex later depends on.
	 */
	public void init() throws UnsupportedEncodingException {
		dtcInit(); // 初始化dtc库
		dsInit(); // ds库
		helpInit();
	}

	/**
	 * Finds the DS section and maps each entry's command key to the offset of its key byte,
	 * reading only lengths and skipping the text itself.
	 */
	public void textIndexTab() {
		int g_i; // 指针

		dataBin = DataBaseBin.getdataBin();

		HashMap<String, Integer> text_index = new HashMap<String, Integer>();
		byte[] temp_array = new byte[1024];
		byte[] f_key = new byte[1024];
		int dataLen;
		int header = getBinVersion().length() + 1; // version length
		g_i = header;
		dataLen = dataBin[g_i++];

		int i = 0;
		for (i = 0; i < dataLen; i++) {
			short xor;
			int itemLen;
			xor = (short) (dataBin[g_i++] & 0xff);
			itemLen = dataBin[g_i++] & 0xff;

			for (int ii = 0; ii < 1024; ii++) {
				temp_array[ii] = 0;
			}
			for (int k = 0; k < itemLen; k++) {
				temp_array[k] = (byte) ((dataBin[g_i++] & 0xff) ^ xor);
			}
			if (new String(temp_array).trim().equals("DS")) { // 只处理DS条目，其他条目直接跳过
				// skip the 4-byte section length
				g_i += 4;
				break;
			} else {
				// 4-byte big-endian section length, then skip the section
				int sectionLen = ((dataBin[g_i++] & 0xff) << 24);
				sectionLen += ((dataBin[g_i++] & 0xff) << 16);
				sectionLen += ((dataBin[g_i++] & 0xff) << 8);
				sectionLen += (dataBin[g_i++] & 0xff);
				g_i += sectionLen;
			}
		}
		if (i == dataLen)
			return;

		dataLen = ((dataBin[g_i++] & 0xff) << 8);
		dataLen += (dataBin[g_i++] & 0xff); // item count

		for (i = 0; i < dataLen; i++) {
			// This offset points at the key byte, the position getTextUsingIndex expects.
			int entryStart = g_i;
			short xor; // title
			int len = 6;
			xor = (short) (dataBin[g_i++] & 0xff);
			for (int ii = 0; ii < len; ii++) {
				temp_array[ii] = (byte) ((dataBin[g_i++] & 0xff) ^ xor);
			}
			len = ((dataBin[g_i++] & 0xff) << 8);
			len += (dataBin[g_i++] & 0xff);

			for (int ii = 0; ii < 6; ii++) {
				f_key[ii] = temp_array[ii];
			}
			text_index.put(new OBDDataArray(byteToshort(f_key), 6).binaryToCommand(), entryStart);
			// The text bytes are jumped over here; they are decoded later by getTextUsingIndex.
			g_i += len;

		}
	}

	private void helpInit() {
	}
}
