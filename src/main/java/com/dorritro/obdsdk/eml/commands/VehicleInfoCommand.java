/*
 * Sends a request built from "09" plus a PID and turns the bytes ObdCommand decoded into a string.
 * After run, buffer holds the reply with the echoed command cut off: indexes 0 and 1 hold the two
 * header bytes, and data starts at index 2. getFormattedResult picks a decoding by the PID text.
 * PID 00 goes through parseSupport, which lists further PIDs as comma-separated hex.
 */
package com.dorritro.obdsdk.eml.commands;

import com.dorritro.obdsdk.utils.HexUtils;

/**
 * 读取车辆信息
 *
 *
 */
public class VehicleInfoCommand extends ObdCommand<String> {
    /**
     * It is matched exactly against the case labels, so "0A" or "0B" match no case and give null.
     * The copy constructor leaves it null, so the switch throws and the method returns null.
     */
    private String mPidHex;

    /**
     * 车辆信息命令
     *
     * @param mPidHex PID（十六进制）
     */
    public VehicleInfoCommand(String mPidHex) {
        // For example "02" gives the request "0902"; ObdCommand uses this text to find and cut the
        // echo off the reply.
        super("09" + mPidHex);
        this.mPidHex = mPidHex;
    }

    public VehicleInfoCommand(ObdCommand command) {
        super(command);
    }

    /**
     * 解析支持的PID列表
     *
     * @return 以逗号分隔的PID
     */
    private String parseSupport() {
        // It reads only the low four bits of each byte from index 2 on. For byte i, bits 3, 2, 1
        // and 0 give PIDs 4+4i, 3+4i, 2+4i and 1+4i. Every byte but the last ends its entries with
        // a comma. Example: 49 00 0A 03 gives "04,02," from 0x0A and "06,05" from 0x03, so
        // "04,02,06,05".
        StringBuilder builder = new StringBuilder();
        // The support bytes follow the two bytes 49 00.
        for (int i = 0; i < buffer.size() - 2; i++) {
            //非最后一位时以逗号分隔
            if (i != buffer.size() - 3) {
                if (((buffer.get(i + 2) >> 3 & 0x01) == 0x01)) {
                    int value = 4 + i * 4;
                    // Values below 0x10 get a leading 0 to keep two digits, so 4 becomes 04 and
                    // 0x1C stays 1C.
                    if (value < 0x10) {
                        builder.append("0" + Integer.toHexString(value).toUpperCase() + ",");
                    } else {
                        builder.append(Integer.toHexString(value).toUpperCase() + ",");
                    }
                }
                if (((buffer.get(i + 2) >> 2 & 0x01) == 0x01)) {
                    int value = 3 + i * 4;
                    if (value < 0x10) {
                        builder.append("0" + Integer.toHexString(value).toUpperCase() + ",");
                    } else {
                        builder.append(Integer.toHexString(value).toUpperCase() + ",");
                    }
                }
                if (((buffer.get(i + 2) >> 1 & 0x01) == 0x01)) {
                    int value = 2 + i * 4;
                    if (value < 0x10) {
                        builder.append("0" + Integer.toHexString(value).toUpperCase() + ",");
                    } else {
                        builder.append(Integer.toHexString(value).toUpperCase() + ",");
                    }
                }
                if (((buffer.get(i + 2) & 0x01) == 0x01)) {
                    int value = 1 + i * 4;
                    if (value < 0x10) {
                        builder.append("0" + Integer.toHexString(value).toUpperCase() + ",");
                    } else {
                        builder.append(Integer.toHexString(value).toUpperCase() + ",");
                    }
                }
            } else {
                if (((buffer.get(i + 2) >> 3 & 0x01) == 0x01)) {
                    int value = 4 + i * 4;
                    if (value < 0x10) {
                        builder.append("0" + Integer.toHexString(value).toUpperCase());
                    } else {
                        builder.append(Integer.toHexString(value).toUpperCase());
                    }

                }
                if (((buffer.get(i + 2) >> 2 & 0x01) == 0x01)) {
                    int value = 3 + i * 4;
                    if (value < 0x10) {
                        builder.append("0" + Integer.toHexString(value).toUpperCase());
                    } else {
                        builder.append(Integer.toHexString(value).toUpperCase());
                    }
                }
                if (((buffer.get(i + 2) >> 1 & 0x01) == 0x01)) {
                    int value = 2 + i * 4;
                    if (value < 0x10) {
                        builder.append("0" + Integer.toHexString(value).toUpperCase());
                    } else {
                        builder.append(Integer.toHexString(value).toUpperCase());
                    }
                }
                if (((buffer.get(i + 2) & 0x01) == 0x01)) {
                    int value = 1 + i * 4;
                    if (value < 0x10) {
                        builder.append("0" + Integer.toHexString(value).toUpperCase());
                    } else {
                        builder.append(Integer.toHexString(value).toUpperCase());
                    }
                }
            }
        }
        return builder.toString();
    }

    @Override
    public String getFormattedResult() {
        String resultBuff = getResult();
        if ("NODATA".equals(resultBuff)) return null;
        // buffer is empty when no reply bytes were decoded, for example after a decoding error,
        // where ObdCommand clears it.
        if (buffer.size() == 0) return null;
        try {
            switch (mPidHex) {
                case "00":
                    return parseSupport();
                case "01":
                    // & 0xff reads the first data byte as 0 to 255.
                    int value = buffer.get(2) & 0xff;
                    return String.valueOf(value);
                case "02": {
                    // Fewer than 22 bytes give an empty string; otherwise the bytes from index 5
                    // on, 17 of them at 22, go to HexUtils.bytesToAscii.
                    if (buffer.size() < 22) return "";
                    int length = buffer.size() - 5;
                    byte[] ascii = new byte[length];
                    for (int i = 0; i < length; i++) {
                        ascii[i] = buffer.get(i + 5).byteValue();
                    }
                    return HexUtils.bytesToAscii(ascii);
                }
                case "03":
                    // The first data byte is returned in decimal only when it is divisible by 4:
                    // 0x08 gives "8", 0x06 gives "".
                    return (buffer.get(2) & 0xff) % 4 == 0 ?
                            String.valueOf(buffer.get(2) & 0xff) : "";
                case "04": {
                    StringBuilder builder = new StringBuilder();
                    int indexNumber = (buffer.size() - 5) / 16;
                    byte[] ascii = new byte[buffer.size() - 5];
                    for (int i = 0; i < ascii.length; i++) {
                        // The 0 padding bytes are left out.
                        if (buffer.get(i + 5).byteValue() != 0) {
                            builder.append((char) (buffer.get(i + 5) & 0xff));
                        }
                    }
                    return builder.toString();
                }
                case "05": {
                    // PIDs 05, 07, 09 and 0b all return the first data byte as an unsigned
                    // decimal.
                    int ecu = buffer.get(2) & 0xff;
                    return String.valueOf(ecu);
                }
                case "06": {
                    StringBuilder builder = new StringBuilder();
                    // Works on the text from getResult, not on buffer. It skips 9 characters when
                    // the length is odd and drops the last character; when the length is even it
                    // skips the 6 characters "490601".
                    int cnt = buffer.get(4) & 0xff;
                    if (resultBuff.length() % 2 != 0) {
                        builder.append(resultBuff.substring(9, resultBuff.length() - 1));
                    } else {
                        builder.append(resultBuff.substring(6, resultBuff.length()));
                    }
                    return builder.toString();
                }
                case "07": {
                    int ecu = buffer.get(2) & 0xff;
                    return String.valueOf(ecu);
                }
                case "08": {
                    int ecu = buffer.get(2) & 0xff;
                    // Maps 0 to 255 onto -100.00 to 0.00: 128 gives 12800 / 255 - 100 = -49.80.
                    // String.format uses the default locale, so the decimal mark can be a comma.
                    return String.format("%.2f", (ecu * 100.0) / 255.0 - 100.0);
                }
                case "09": {
                    int ecu = buffer.get(2) & 0xff;
                    return String.valueOf(ecu);
                }
                case "0a": {
                    // It decodes like 02 but without the 22-byte minimum. A buffer shorter than 5
                    // makes the array size negative, which throws and ends in return null.
                    int length = buffer.size() - 5;
                    byte[] ascii = new byte[length];
                    for (int i = 0; i < length; i++) {
                        ascii[i] = buffer.get(i + 5).byteValue();
                    }
                    return HexUtils.bytesToAscii(ascii);
                }
                case "0b": {
                    int ecu = buffer.get(2) & 0xff;
                    return String.format("%d", ecu);
                }
            }
        } catch (Exception e) {
        }
        // This is reached for a PID with no case and, through the empty catch, for any exception,
        // such as an index past the end of a short buffer.
        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}
