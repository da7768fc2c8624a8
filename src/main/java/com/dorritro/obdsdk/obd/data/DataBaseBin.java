package com.dorritro.obdsdk.obd.data;

import java.io.UnsupportedEncodingException;

/**
 * The packed text database of the protocol stack, and key lookups in it. Layout as DataBaseHash
 * reads it: a version-length byte and the version, a section-count byte, then sections of an XOR
 * byte, a name-length byte, the XORed name, a 4-byte big-endian body length and the body. A body
 * is a 2-byte big-endian item count and items of an XOR byte, a 6-byte XORed key and XORed UTF-8
 * fields, each after a 2-byte big-endian length: TEXT and HELP items hold the text, DS items the
 * name, unit and request command ("0x01,0x0C"), DTC items the description and the code text.
 * The blob did not come with the sources: this one is an empty database (no version, no
 * sections), so every search reports not found.
 */
public class DataBaseBin {

    private static final byte[] dataBin = {0x00, 0x00};

    public static byte[] getdataBin() {
        return dataBin;
    }

    public static TextAndHelp_File searchText(String key) throws UnsupportedEncodingException {
        return textFile("TEXT", key);
    }

    public static TextAndHelp_File searchHelp(OBDDataArray key) throws UnsupportedEncodingException {
        return textFile("HELP", key.binaryToCommand());
    }

    public static DS_File searchDS(String key) throws UnsupportedEncodingException {
        DS_File file = new DS_File();
        String[] fields = search("DS", key, 3);
        if (fields != null) {
            file.setIsSearch(true);
            file.setDsName(fields[0]);
            file.setDsUnit(fields[1]);
            file.setDsCommand(new OBDDataArray(fields[2]));
        }
        return file;
    }

    public static DTC_File searchDTC(OBDDataArray key) throws UnsupportedEncodingException {
        DTC_File file = new DTC_File();
        String[] fields = search("DTC", key.binaryToCommand(), 2);
        if (fields != null) {
            file.setIsSearch(true);
            file.setDtcDescription(fields[0]);
            file.setDtcID(fields[1]);
        }
        return file;
    }

    private static TextAndHelp_File textFile(String section, String key) throws UnsupportedEncodingException {
        TextAndHelp_File file = new TextAndHelp_File();
        file.setSearchID(key);
        String[] fields = search(section, key, 1);
        if (fields != null) {
            file.setIsSearch(true);
            file.setTextOrHelp(fields[0]);
        }
        return file;
    }

    /**
     * The fields of the item under key (compared as "0xHH,..." text, ignoring case) in the named
     * section, or null when the section or the key is not there.
     */
    private static String[] search(String section, String key, int fieldCount) throws UnsupportedEncodingException {
        int pos = 1 + (dataBin[0] & 0xFF);
        int sectionCount = dataBin[pos++] & 0xFF;
        for (int s = 0; s < sectionCount; s++) {
            int xor = dataBin[pos++] & 0xFF;
            int nameLen = dataBin[pos++] & 0xFF;
            byte[] name = new byte[nameLen];
            for (int k = 0; k < nameLen; k++) {
                name[k] = (byte) (dataBin[pos++] ^ xor);
            }
            int bodyLen = readLength(pos, 4);
            pos += 4;
            if (!new String(name, "UTF-8").equals(section)) {
                pos += bodyLen;
                continue;
            }
            int itemCount = readLength(pos, 2);
            pos += 2;
            for (int i = 0; i < itemCount; i++) {
                int itemXor = dataBin[pos++] & 0xFF;
                short[] itemKey = new short[6];
                for (int k = 0; k < 6; k++) {
                    itemKey[k] = (short) ((dataBin[pos++] ^ itemXor) & 0xFF);
                }
                String[] fields = new String[fieldCount];
                for (int f = 0; f < fieldCount; f++) {
                    int len = readLength(pos, 2);
                    pos += 2;
                    byte[] text = new byte[len];
                    for (int k = 0; k < len; k++) {
                        text[k] = (byte) (dataBin[pos++] ^ itemXor);
                    }
                    fields[f] = new String(text, "UTF-8");
                }
                if (new OBDDataArray(itemKey, 6).binaryToCommand().equalsIgnoreCase(key)) {
                    return fields;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Big-endian unsigned value of count bytes at pos.
     */
    private static int readLength(int pos, int count) {
        int value = 0;
        for (int k = 0; k < count; k++) {
            value = (value << 8) | (dataBin[pos + k] & 0xFF);
        }
        return value;
    }
}
