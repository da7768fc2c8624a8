package com.dorritro.obdsdk.obd.data;

import java.util.ArrayList;

/**
 * A line of protocol bytes, each held as a short in 0..255. Its text form is the comma-separated
 * list of "0xHH" values ("0x01,0x0C"), which is also how the database keys are written.
 */
public class OBDDataArray {

    private final ArrayList<Short> data = new ArrayList<>();

    public OBDDataArray() {
    }

    /**
     * Parses comma-separated hex values, each with or without "0x": "0x01,0x00" gives 01 00.
     */
    public OBDDataArray(String text) {
        for (String item : text.split(",")) {
            item = item.trim();
            if (item.startsWith("0x") || item.startsWith("0X")) {
                item = item.substring(2);
            }
            if (!item.isEmpty()) {
                data.add((short) (Integer.parseInt(item, 16) & 0xFF));
            }
        }
    }

    /**
     * Copies the first len values of buff.
     */
    public OBDDataArray(short[] buff, int len) {
        for (int i = 0; i < len; i++) {
            data.add(buff[i]);
        }
    }

    public short get(int index) {
        return data.get(index);
    }

    public void add(short value) {
        data.add(value);
    }

    /**
     * Appends count values of src, from index start.
     */
    public void add(OBDDataArray src, int start, int count) {
        for (int i = start; i < start + count; i++) {
            data.add(src.get(i));
        }
    }

    public int length() {
        return data.size();
    }

    /**
     * "0x" and two upper-case hex digits per value, comma-separated: 00 0C gives "0x00,0x0C".
     */
    public String binaryToCommand() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(String.format("0x%02X", data.get(i) & 0xFF));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return binaryToCommand();
    }
}
