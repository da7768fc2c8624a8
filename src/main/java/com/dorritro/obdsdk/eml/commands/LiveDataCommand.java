/*
 * Turns the reply to an OBD mode 01 request for a single PID into a list of display strings. The
 * constructor prefixes the PID with "01" to form the command. Later, getFormattedResult reads the
 * inherited result text and byte buffer, picks a decoding by matching the PID string, and scales
 * the data bytes read from index 2 onward. The inherited useImperialUnits flag chooses the unit
 * conversion for some PIDs. The supported-PID requests 00, 20, 40 and 60 go to parseSupport, which
 * expands their 32-bit mask into the PID strings it marks. A failure while decoding is caught and
 * printed, and the entries added before it are returned.
 */
package com.dorritro.obdsdk.eml.commands;

import java.util.ArrayList;
import java.util.List;

/**
 * Each list entry is one formatted value. Most PIDs yield a single entry, the oxygen sensor and
 * trim PIDs yield two, and PID 01 yields a fixed sequence of flags.
 */
public class LiveDataCommand extends ObdCommand<List<String>> {

    /**
     * Kept exactly as given, because the switch in getFormattedResult compares it as a string.
     * Both "0c" and "0C" match, but a one-character "c" or any unlisted value falls to the default
     * case and yields an empty list.
     */
    private String mPidHex;

    public LiveDataCommand(String pidHex) {
        // For a PID of "0C" the string handed to the superclass is "010C".
        super("01" + pidHex);
        mPidHex = pidHex;
    }

    /**
     * Expands a supported-PID reply into hex PID strings. The four data bytes at indices 2 to 5
     * hold 32 flags, read from the top bit of each byte down. The flag at byte position p (0 to 3)
     * and bit position b (0 for the top bit) stands for PID 1 + 32 * pidOffset + 8 * p + b. For
     * example, offset 0 with 0x98 at index 2 (bits 7, 4 and 3 set) gives "01", "04" and "05".
     */
    private List<String> parseSupport(int pidOffset) {
        List<String> result = new ArrayList<>();
        // getFormattedResult has already returned null for an empty buffer, so this branch matters
        // only if the method is called from elsewhere.
        if (buffer.size() <= 0) {
            return null;
        }
        // Indices 0 and 1 are not read here. Only the four data bytes carry flags.
        for (int i = 2; i < 6; i++) {
            if ((buffer.get(i) >> 7) == 1) {
                // For offset 1, a set top bit at index 3 gives 1 + 32 + 8 = 41, added as "29".
                int pid1 = 1 + 32 * pidOffset + (i - 2) * 8;
                // Values below 16 get a leading zero, so the strings are always two lowercase
                // digits. For example, 12 becomes "0c", which matches a lowercase label in the
                // switch.
                if (pid1 < 16) {
                    result.add("0" + Integer.toHexString(pid1).toLowerCase());
                } else {
                    result.add(Integer.toHexString(pid1).toLowerCase());
                }
            }
            // Shifting right by 6 and taking the remainder mod 2 isolates bit 6. The blocks that
            // follow repeat this for bits 5 to 0, adding 2 to 8 to the base PID.
            if ((buffer.get(i) >> 6) % 2 == 1) {
                int pid1 = 2 + 32 * pidOffset + (i - 2) * 8;
                if (pid1 < 16) {
                    result.add("0" + Integer.toHexString(pid1).toLowerCase());
                } else {
                    result.add(Integer.toHexString(pid1).toLowerCase());
                }
            }
            if ((buffer.get(i) >> 5) % 2 == 1) {
                int pid1 = 3 + 32 * pidOffset + (i - 2) * 8;
                if (pid1 < 16) {
                    result.add("0" + Integer.toHexString(pid1).toLowerCase());
                } else {
                    result.add(Integer.toHexString(pid1).toLowerCase());
                }
            }
            if ((buffer.get(i) >> 4) % 2 == 1) {
                int pid1 = 4 + 32 * pidOffset + (i - 2) * 8;
                if (pid1 < 16) {
                    result.add("0" + Integer.toHexString(pid1).toLowerCase());
                } else {
                    result.add(Integer.toHexString(pid1).toLowerCase());
                }
            }
            if ((buffer.get(i) >> 3) % 2 == 1) {
                int pid1 = 5 + 32 * pidOffset + (i - 2) * 8;
                if (pid1 < 16) {
                    result.add("0" + Integer.toHexString(pid1).toLowerCase());
                } else {
                    result.add(Integer.toHexString(pid1).toLowerCase());
                }
            }
            if ((buffer.get(i) >> 2) % 2 == 1) {
                int pid1 = 6 + 32 * pidOffset + (i - 2) * 8;
                if (pid1 < 16) {
                    result.add("0" + Integer.toHexString(pid1).toLowerCase());
                } else {
                    result.add(Integer.toHexString(pid1).toLowerCase());
                }
            }
            if ((buffer.get(i) >> 1) % 2 == 1) {
                int pid1 = 7 + 32 * pidOffset + (i - 2) * 8;
                if (pid1 < 16) {
                    result.add("0" + Integer.toHexString(pid1).toLowerCase());
                } else {
                    result.add(Integer.toHexString(pid1).toLowerCase());
                }
            }
            if ((buffer.get(i)) % 2 == 1) {
                if (i != 5) {// the lowest bit of the last byte flags the next range, not a PID
                    // At offset 0 this gives "08", "10" and "18" for indices 2, 3 and 4.
                    int pid1 = 8 + 32 * pidOffset + (i - 2) * 8;
                    if (pid1 < 16) {
                        result.add("0" + Integer.toHexString(pid1).toLowerCase());
                    } else {
                        result.add(Integer.toHexString(pid1).toLowerCase());
                    }
                }
            }
        }


        // The list is empty, not null, when no flag bits are set.
        return result;
    }

    /**
     * Reads the PID string as base 16, so "0C" returns 12. Integer.valueOf throws
     * NumberFormatException when the string is not hex.
     */
    public int getIntCommand() {
        return Integer.valueOf(mPidHex, 16);
    }

    /**
     * Returns null when the result is null or "NODATA", or when the buffer is empty. Otherwise it
     * returns the entries built by the case matching mPidHex. A PID with no case, such as 41, 51
     * or 65, gives an empty list.
     */
    @Override
    public List<String> getFormattedResult() {
        String result = getResult();
        // Calling equals on the literal does not throw for a null result, so the order of the two
        // tests does not change the outcome.
        if ("NODATA".equals(result) || null == result) return null;
        // A non-null result with an empty buffer still returns null. This keeps every later
        // buffer.get(2) from running on an empty buffer.
        if (buffer.size() <= 0) {
            return null;
        }
        // Filled by the matching case. After a caught exception it is returned holding only the
        // entries added before the failure.
        List<String> strArray = new ArrayList<>();
        try {
            {
                // Letter PIDs are listed in both upper and lower case. PIDs 00, 20, 40 and 60
                // return parseSupport's list directly.
                switch (mPidHex) {
                    case "00":
                        // PID 00 lists which of PIDs 01 to 20 the vehicle reports.
                        return parseSupport(0);

                    case "01":
                        // The low 7 bits of the first data byte form a count, and bit 7 gives "on"
                        // or "off". For example, 0x83 gives "3" and "on".
                        strArray.add(String.format("%d", buffer.get(2) & 0x7f));
                        if ((buffer.get(2) & 0x80) > 0) {
                            strArray.add("on");
                        } else {
                            strArray.add("off");
                        }

                        // Only bits 0 to 6 of the byte at index 3 are read, so this byte adds
                        // seven entries.
                        if ((buffer.get(3) & 0x01) > 0) {
                            strArray.add("YES");
                        } else {
                            strArray.add("NO");
                        }

                        if ((buffer.get(3) & 0x02) > 0) {
                            strArray.add("YES");
                        } else {
                            strArray.add("NO");
                        }

                        if ((buffer.get(3) & 0x04) > 0) {
                            strArray.add("YES");
                        } else {
                            strArray.add("NO");
                        }

                        if ((buffer.get(3) & 0x08) > 0) {
                            strArray.add("YES");
                        } else {
                            strArray.add("NO");
                        }

                        // In this block and the byte 5 block, a set bit is reported as "NO", the
                        // reverse of the flags above.
                        if ((buffer.get(3) & 0x10) > 0) {
                            strArray.add("NO");
                        } else {
                            strArray.add("YES");
                        }

                        if ((buffer.get(3) & 0x20) > 0) {
                            strArray.add("NO");
                        } else {
                            strArray.add("YES");
                        }

                        if ((buffer.get(3) & 0x40) > 0) {
                            strArray.add("NO");
                        } else {
                            strArray.add("YES");
                        }

                        // All eight bits of the byte at index 4 are read, from bit 0 up, with a
                        // set bit shown as "YES".
                        if ((buffer.get(4) & 0x01) > 0) {
                            strArray.add("YES");
                        } else {
                            strArray.add("NO");
                        }

                        if ((buffer.get(4) & 0x02) > 0) {
                            strArray.add("YES");
                        } else {
                            strArray.add("NO");
                        }

                        if ((buffer.get(4) & 0x04) > 0) {
                            strArray.add("YES");
                        } else {
                            strArray.add("NO");
                        }

                        if ((buffer.get(4) & 0x08) > 0) {
                            strArray.add("YES");
                        } else {
                            strArray.add("NO");
                        }

                        if ((buffer.get(4) & 0x10) > 0) {
                            strArray.add("YES");
                        } else {
                            strArray.add("NO");
                        }

                        if ((buffer.get(4) & 0x20) > 0) {
                            strArray.add("YES");
                        } else {
                            strArray.add("NO");
                        }

                        if ((buffer.get(4) & 0x40) > 0) {
                            strArray.add("YES");
                        } else {
                            strArray.add("NO");
                        }

                        if ((buffer.get(4) & 0x80) > 0) {
                            strArray.add("YES");
                        } else {
                            strArray.add("NO");
                        }

                        if ((buffer.get(5) & 0x01) > 0) {
                            strArray.add("NO");
                        } else {
                            strArray.add("YES");
                        }

                        if ((buffer.get(5) & 0x02) > 0) {
                            strArray.add("NO");
                        } else {
                            strArray.add("YES");
                        }

                        if ((buffer.get(5) & 0x04) > 0) {
                            strArray.add("NO");
                        } else {
                            strArray.add("YES");
                        }

                        if ((buffer.get(5) & 0x08) > 0) {
                            strArray.add("NO");
                        } else {
                            strArray.add("YES");
                        }

                        if ((buffer.get(5) & 0x10) > 0) {
                            strArray.add("NO");
                        } else {
                            strArray.add("YES");
                        }

                        if ((buffer.get(5) & 0x20) > 0) {
                            strArray.add("NO");
                        } else {
                            strArray.add("YES");
                        }

                        if ((buffer.get(5) & 0x40) > 0) {
                            strArray.add("NO");
                        } else {
                            strArray.add("YES");
                        }

                        if ((buffer.get(5) & 0x80) > 0) {
                            strArray.add("NO");
                        } else {
                            strArray.add("YES");
                        }

                        // The list holds 25 entries in fixed order: the count, on/off, then seven,
                        // eight and eight flags from indices 3, 4 and 5.
                        return strArray;

                    case "02":
                        // The top two bits of the first data byte pick the letter, and that
                        // letter's offset is subtracted before combining with the second byte into
                        // four hex digits. For example, 0x41 and 0x23 give 1 * 256 + 0x23 = 0x123,
                        // shown as "C~0123".
                        if (buffer.get(2) < 0x40) {
                            strArray.add(String.format("P~%04x", ((buffer.get(2) & 0xff) * 256) + (buffer.get(3) & 0xff)));
                        } else if (buffer.get(2) < 0x80) {

                            strArray.add(String.format("C~%04x", ((buffer.get(2) & 0xff) - 0x40) * 256 + (buffer.get(3) & 0xff)));
                        } else if (buffer.get(2) < 0xC0) {

                            strArray.add(String.format("B~%04x", ((buffer.get(2) & 0xff) - 0x80) * 256 + (buffer.get(3) & 0xff)));
                        } else {
                            strArray.add(String.format("U~%04x", ((buffer.get(2) & 0xff) - 0xC0) * 256 + (buffer.get(3) & 0xff)));
                        }
                        return strArray;
                    case "03":
                        String status = "-";
                        // Only the five exact single-bit values are named. Zero or any combination
                        // of bits leaves "-".
                        int code = (buffer.get(2) & 0xff);
                        switch (code) {
                            case 0x01:
                                status = "OL";
                                break;
                            case 0x02:
                                status = "CL";
                                break;
                            case 0x04:
                                status = "OL-Drive";
                                break;
                            case 0x08:
                                status = "OL-Fault";
                                break;
                            case 0x10:
                                status = "CL-Fault";
                                break;
                        }
                        strArray.add(status);
                        return strArray;

                    case "04":
                        // The integer product is divided as a double, so A=51 gives 5100 / 255.0 =
                        // 20.00.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 100) / 255.0)));
                        return strArray;
                    case "05":
                        // Both branches subtract 40 first. Metric shows an integer and imperial
                        // applies * 1.8 + 32. For example, A=90 gives "50" or "122.00".
                        if (useImperialUnits) {
                            strArray.add(String.format("%.2f", (float) ((((buffer.get(2) & 0xff)) - 40) * 1.8d + 32)));
                        } else {
                            strArray.add(String.format("%d", (buffer.get(2) & 0xff) - 40));
                        }
                        return strArray;
                    case "06":
                    case "07":
                    case "08":
                    case "09":
                        // The byte is centred on 128. A=128 gives 0.00, A=0 gives -100.00 and
                        // A=255 gives 99.22.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 100) / 128.0 - 100.0)));
                        return strArray;
                    case "0A":
                    case "0a":
                        if (useImperialUnits) {
                            // A=100 gives 300 metric, and 300 * 0.145 = 43.50 imperial.
                            strArray.add(String.format("%.2f", ((buffer.get(2) & 0xff) * 3) * 0.145d));
                        } else {
                            strArray.add(String.format("%d", (buffer.get(2) & 0xff) * 3));
                        }
                        return strArray;
                    case "0B":
                    case "0b":
                        if (useImperialUnits) {
                            // The raw byte is the metric value. Imperial multiplies by 0.145, so
                            // A=100 gives 14.50.
                            strArray.add(String.format("%.2f", ((buffer.get(2) & 0xff) * 0.145d)));
                        } else {
                            strArray.add(String.format("%d", buffer.get(2) & 0xff));
                        }
                        return strArray;
                    case "0C":
                    case "0c": {
                        // Integer division drops the fraction. For example, 0x1A and 0xF8 give
                        // 6904 / 4 = 1726.
                        strArray.add(String.format("%d", ((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) / 4));
                        return strArray;
                    }
                    case "0D":
                    case "0d":
                        int f = buffer.get(2);
                        String spd = String.format("%d", f);
                        if (useImperialUnits) {
                            // The product is passed through Double.toString and Float.valueOf
                            // before formatting, so f=100 shows 62.14.
                            spd = String.format("%.2f", Float.valueOf(Double.valueOf(0.621371192d * f).toString()));
                        }
                        strArray.add(spd);
                        return strArray;
                    case "0E":
                    case "0e":
                        // The halving is float division, so an odd A keeps its half step. A=133
                        // gives 66.5 - 64 = 2.50.
                        strArray.add(String.format("%.2f", ((buffer.get(2) & 0xff) / 2.0f - 64.0f)));
                        return strArray;
                    case "0F":
                    case "0f":
                        // Same conversion as PID 05.
                        if (useImperialUnits) {
                            strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) - 40) * 1.8d + 32.0)));
                        } else {
                            strArray.add(String.format("%d", (buffer.get(2) & 0xff) - 40));
                        }
                        return strArray;
                    case "10": {
                        float f2 = (buffer.get(2) * 256 + buffer.get(3)) / 100.0f;
                        if (useImperialUnits) {
                            strArray.add(String.format("%.2f", f2 * 0.1322774d));
                        } else {
                            strArray.add(String.format("%.2f", (float) f2));
                        }
                        return strArray;
                    }
                    case "11":
                        // Same percentage scaling as PID 04.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 100) / 255.0)));
                        return strArray;
                    case "12":
                        // The variables code and status are declared in case 03 and share the
                        // switch block's scope, so each later case must assign them before
                        // reading. Wrapping case 03 in braces would stop these cases from
                        // compiling.
                        code = buffer.get(2) & 0xff;
                        status = "-";
                        switch (code) {
                            case 0x01:
                                status = "UPS";
                                break;
                            case 0x02:
                                status = "DNS";
                                break;
                            case 0x04:
                                status = "off";
                                break;
                            case 0x08:
                                status = "DIAG";
                                break;
                        }
                        strArray.add(status);
                        return strArray;
                    case "13":
                        // Returns null rather than an empty list, the same value a caller sees for
                        // no data.
                        return null;
                    case "14":
                    case "15":
                    case "16":
                    case "19":
                    case "18":
                    case "17":
                    case "1A":
                    case "1B":
                    case "1a":
                    case "1b":
                        // The first byte is scaled by 0.005 and the second uses the trim formula
                        // of PIDs 06 to 09. For example, A=180 and B=128 give "0.90" and "0.00".
                        strArray.add(String.format("%.2f", (float) ((buffer.get(2) & 0xff) * 0.005d)));
                        strArray.add(String.format("%.2f", (float) (((buffer.get(3) & 0xff) * 100) / 128.0 - 100.0)));
                        return strArray;
                    case "1D":
                    case "1d":
                        strArray.add((((buffer.get(2) >> 4) & 0xff) != 1) ? "NO" : "YES");
                        return strArray;
                    case "1E":
                    case "1e":
                        // Only bit 0 of the first data byte decides the answer. Other bits are
                        // ignored.
                        strArray.add(((buffer.get(2) & 0x01) != 1) ? "NO" : "YES");
                        return strArray;
                    case "1C":
                    case "1c":
                        status = "--";
                        // Values without a case, such as 0, 14 to 16, 22, 27 or anything above 29,
                        // leave "--".
                        code = (buffer.get(2) & 0xff);
                        switch (code) {
                            case 1:
                                status = "OBD II";
                                break;
                            case 2:
                                status = "OBD";
                                break;
                            case 3:
                                status = "OBD and OBD II";
                                break;
                            case 4:
                                status = "OBD I";
                                break;
                            case 5:
                                status = "NO OBD";
                                break;
                            case 6:
                                status = "EOBD";
                                break;
                            case 7:
                                status = "EOBD and OBD II";
                                break;
                            case 8:
                                status = "EOBD and OBD";
                                break;
                            case 9:
                                status = "EOBD,OBD and OBD II";
                                break;
                            case 10:
                                status = "JOBD";
                                break;
                            case 11:
                                status = "JOBD and OBD II";
                                break;
                            case 12:
                                status = "JOBD and EOBD";
                                break;
                            case 13:
                                status = "JOBD,EOBD and OBD II";
                                break;
                            case 17:
                                status = "EMD";
                                break;
                            case 18:
                                status = "EMD+";
                                break;
                            case 19:
                                status = "HD OBD-C";
                                break;
                            case 20:
                                status = "HD OBD";
                                break;
                            case 21:
                                status = "WWH-OBD";
                                break;
                            case 23:
                                status = "HD EOBD-I";
                                break;
                            case 24:
                                status = "HD EOBD-1 N";
                                break;
                            case 25:
                                status = "HD EOBD-II";
                                break;
                            case 26:
                                status = "HD EOBD-II N";
                                break;
                            case 28:
                                status = "OBDBr-1";
                                break;
                            case 29:
                                status = "OBDBr-2";
                                break;
                        }
                        strArray.add(status);
                        return strArray;
                    case "1F":
                    case "1f":
                        int time = buffer.get(2) * 256 + buffer.get(3);
                        // The seconds are split into two-digit hours, minutes and seconds. For
                        // example, 3725 gives "01:02:05".
                        strArray.add(String.format("%s:%s:%s",
                                String.format("%02d", time / 3600),
                                String.format("%02d", (time % 3600) / 60),
                                String.format("%02d", (time % 60))
                        ));
                        return strArray;
                    case "20":
                        // PID 20 lists which of PIDs 21 to 40 the vehicle reports.
                        return parseSupport(1);
                    case "21":
                        // The two data bytes form an unsigned 16-bit value. 0x0100 gives 256
                        // metric or 159.07 imperial.
                        if (useImperialUnits) {
                            strArray.add(String.format("%.2f", ((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) * 0.6213712d));
                        } else {
                            strArray.add(String.format("%d", (buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)));
                        }
                        return strArray;

                    case "22":
                        if (useImperialUnits) {
                            strArray.add(String.format("%.2f", (float) (0.079 * 0.145 * (buffer.get(2) * 256f + (buffer.get(3) & 0xff)))));
                        } else {
                            strArray.add(String.format("%.2f", (float) (0.079 * (buffer.get(2) * 256f + (buffer.get(3) & 0xff)))));
                        }
                        return strArray;
                    case "23":
                        if (useImperialUnits) {
                            // The 16-bit value is multiplied by 10, and imperial then multiplies
                            // by 0.145. For example, 100 gives "1000" or "145.00".
                            strArray.add(String.format("%.2f", ((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) * 10 * 0.145));
                        } else {
                            strArray.add(String.format("%d", ((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) * 10));
                        }
                        return strArray;
                    case "24":
                    case "25":
                    case "26":
                    case "27":
                    case "28":
                    case "29":
                        // The first 16-bit pair maps to 0 to 2 and the second to 0 to 8. For
                        // example, 0x8000 gives 1.00 and 0x4000 gives 2.00.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) * 2.0 / 65536.0)));
                        strArray.add(String.format("%.2f", (float) (((buffer.get(4) & 0xff) * 256 + (buffer.get(5) & 0xff)) * 8.0 / 65536.0)));
                        return strArray;
                    case "2A":
                    case "2a":
                        // Uses the same two formulas as PIDs 24 to 29, kept as separate cases.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) * 2.0 / 65536.0)));
                        strArray.add(String.format("%.2f", (float) (((buffer.get(4) & 0xff) * 256 + (buffer.get(5) & 0xff)) * 8.0 / 65536.0)));
                        return strArray;
                    case "2B":
                    case "2b":
                        // Again the same two formulas as PIDs 24 to 29.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) * 2.0 / 65536.0)));
                        strArray.add(String.format("%.2f", (float) (((buffer.get(4) & 0xff) * 256 + (buffer.get(5) & 0xff)) * 8.0 / 65536.0)));
                        return strArray;
                    case "2C":
                    case "2c":
                        // Same percentage scaling as PID 04.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 100) / 255.0)));
                        return strArray;
                    case "2D":
                    case "2d":
                        // Same centred formula as PIDs 06 to 09.
                        strArray.add(String.format("%.2f", (float) ((((buffer.get(2) & 0xff) * 100) / 128.0) - 100.0)));
                        return strArray;
                    case "2F":
                    case "2f":
                        // This is the only case that breaks out of the switch. Every other case
                        // returns, so control reaches the percentage line after the switch only
                        // from here.
                        break;
                    case "2E":
                    case "2e":
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 100) / 255.0)));
                        return strArray;
                    case "30":
                        // The raw byte is shown as an unsigned integer count.
                        strArray.add(String.format("%d", buffer.get(2) & 0xff));
                        return strArray;
                    case "31":
                        // Adding 0.0f makes the argument a float, because %.2f throws
                        // IllegalFormatConversionException for an int. For example, 0x01F4 gives
                        // "500.00".
                        strArray.add(String.format("%.2f", (buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff) + 0.0f));
                        return strArray;
                    case "32":
                        if (useImperialUnits) {
                            if ((buffer.get(2) & 0xff) < 0x80) {
                                strArray.add(String.format("%.2f", (float) ((((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) / 4) / 10)));
                            } else {
                                strArray.add(String.format("%.2f", (float) ((((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff) - 65536) / 4) / 10)));
                            }

                        } else {
                            // A first byte of 0x80 or above marks a negative value, so 65536 is
                            // subtracted. The integer division by 4 truncates toward zero. For
                            // example, 0xFFF8 gives -8 / 4 = -2.00, and 0x0007 gives 1.00.
                            if ((buffer.get(2) & 0xff) < 0x80) {
                                strArray.add(String.format("%.2f", (((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) / 4) + 0.0f));
                            } else {
                                strArray.add(String.format("%.2f", (((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff) - 65536) / 4) + 0.0f));
                            }
                        }
                        return strArray;
                    case "33":
                        if (useImperialUnits) {
                            // Same scaling as PID 0B.
                            strArray.add(String.format("%.2f", (buffer.get(2) & 0xff) * 0.145d));
                        } else {
                            strArray.add(String.format("%d", buffer.get(2) & 0xff));
                        }
                        return strArray;
                    case "34":
                    case "35":
                    case "36":
                    case "37":
                    case "38":
                    case "39":
                    case "3a":
                    case "3A":
                    case "3b":
                    case "3B":
                        // The first pair maps to 0 to 2, as for PIDs 24 to 29.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) * 2.0 / 65536.0)));
                        // The second pair is C + D / 256 - 128, so C=0x80 and D=0x80 give 0.50.
                        strArray.add(String.format("%.2f", (float) ((buffer.get(4) & 0xff) + (buffer.get(5) & 0xff) / 256.0 - 128.0)));
                        return strArray;
                    case "3d":
                    case "3D":
                    case "3c":
                    case "3C":
                    case "3e":
                    case "3E":
                    case "3F":
                    case "3f":
                        if (useImperialUnits) {
                            strArray.add(String.format("%.2f", (float) (((((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) * 0.1 - 40)) * 1.8d + 32)));
                        } else {
                            // The 16-bit value is scaled by 0.1 and offset by -40. For example,
                            // 4000 gives 360.00 metric, and imperial then gives 680.00.
                            strArray.add(String.format("%.2f", (float) ((((buffer.get(2) & 0xff)) * 256 + (buffer.get(3) & 0xff)) * 0.1 - 40)));
                        }
                        return strArray;
                    case "40":
                        // PID 40 lists which of PIDs 41 to 60 the vehicle reports.
                        return parseSupport(2);
                    case "42":
                        // The 16-bit value is scaled by 0.001, so 0x2EE0 (12000) gives 12.00.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) * 0.001)));
                        return strArray;
                    case "43":
                        // The integer product is divided as a double, so the result can exceed
                        // 100. For example, 0x00FF gives 100.00 and 0xFFFF gives 25700.00.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) * 100 / 255.0)));
                        return strArray;
                    case "44":
                        strArray.add(String.format("%.2f", (float) ((buffer.get(2) * 256 + buffer.get(3)) / 32768.0)));
                        return strArray;
                    case "45":
                        // Same percentage scaling as PID 04.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 100) / 255.0)));
                        return strArray;
                    case "46":
                        if (useImperialUnits) {
                            // Same conversion as PID 05.
                            strArray.add(String.format("%.2f", ((float) (((buffer.get(2) & 0xff) - 40) * 1.8 + 32))));
                        } else {
                            strArray.add(String.format("%d", (buffer.get(2) & 0xff) - 40));
                        }
                        return strArray;

                    case "47":
                    case "48":
                    case "49":
                    case "4a":
                    case "4A":
                    case "4b":
                    case "4B":
                    case "4c":
                    case "4C":

                        // Each of these PIDs uses the percentage scaling of PID 04.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 100) / 255.0)));
                        return strArray;
                    case "4d":
                    case "4D":
                        // The float arithmetic keeps the 16-bit value exact for %.2f. For example,
                        // 0x0102 gives 258.00.
                        strArray.add(String.format("%.2f", ((buffer.get(2) & 0xff) * 256.0f + (buffer.get(3) & 0xff))));
                        return strArray;
                    case "4e":
                    case "4E":
                        // Same 16-bit formatting as PID 4D.
                        strArray.add(String.format("%.2f", (buffer.get(2) & 0xff) * 256.0f + (buffer.get(3) & 0xff)));
                        return strArray;
                    case "4f":
                    case "4F":
                        // All four values go into a single comma-joined entry, with the last
                        // multiplied by 10. For example, bytes 1, 2, 3 and 4 give "1, 2, 3, 40".
                        strArray.add(String.format("%d, %d, %d, %d", buffer.get(2) & 0xff, buffer.get(3) & 0xff, buffer.get(4) & 0xff, (buffer.get(5) & 0xff) * 10));
                        return strArray;
                    case "50":
                        // The byte is multiplied by 10, so A=25 gives "250".
                        strArray.add(String.format("%d", ((buffer.get(2) & 0xff) * 10)));
                        return strArray;
                    case "52":
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 100) / 255.0)));
                        return strArray;
                    case "53":
                        if (useImperialUnits) {
                            strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) * 0.005 * 0.145)));
                        } else {
                            // The raw 16-bit value is scaled by 0.005 and also by 0.145 in imperial.
                            // 1000 gives 5.00 metric and 0.73 imperial.
                            strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff)) * 0.005)));
                        }
                        return strArray;
                    case "54":
                        if (useImperialUnits) {
                            if (buffer.get(2) < 0x80) {
                                strArray.add(String.format("%.2f", (buffer.get(2) * 256 + buffer.get(3)) / 10.0f));
                            } else {
                                strArray.add(String.format("%d", (((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff) - 65536) / 10)));
                            }

                        } else {
                            if (buffer.get(2) < 0x80) {
                                strArray.add(String.format("%.2f", buffer.get(2) * 256 + buffer.get(3) + 0.0f));
                            } else {
                                strArray.add(String.format("%d", ((buffer.get(2) & 0xff) * 256 + (buffer.get(3) & 0xff) - 65536)));
                            }

                        }
                        return strArray;
                    case "55":
                    case "56":
                    case "57":
                    case "58":
                        // Two independent trims, one from each byte, both using the formula of
                        // PIDs 06 to 09.
                        strArray.add(String.format("%.2f", (float) ((((buffer.get(2) & 0xff) * 100) / 128.0) - 100.0)));
                        strArray.add(String.format("%.2f", (float) ((((buffer.get(3) & 0xff) * 100) / 128.0) - 100.0)));
                        return strArray;
                    case "59":
                        if (useImperialUnits) {
                            strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + buffer.get(3)) * 10 * 0.145)));
                        } else {
                            strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + buffer.get(3)) * 10)));
                        }
                        return strArray;

                    case "5a":
                    case "5A":
                        // The division by 255 is done as a double, so A=128 gives 50.20 here, as
                        // for PID 04.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 100) / 255.0)));
                        return strArray;
                    case "5B":
                    case "5b":
                        // Same percentage scaling as PID 04.
                        strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 100) / 255.0)));
                        return strArray;
                    case "5C":
                    case "5c":
                        if (useImperialUnits) {
                            strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) - 40) * 1.8d + 32)));
                        } else {
                            // Unlike PID 05, the metric branch formats as a float with two
                            // decimals. For example, A=90 gives "50.00".
                            strArray.add(String.format("%.2f", (float) ((buffer.get(2) & 0xff) - 40)));
                        }
                        return strArray;

                    case "5D":
                    case "5d":
                        if (useImperialUnits) {
                            strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + buffer.get(3)) / 128 - 210)));
                        } else {
                            strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + buffer.get(3)) / 128 - 210)));
                        }
                        return strArray;
                    case "5E":
                    case "5e":
                        strArray.add(String.format("%.1f%s", ((buffer.get(2)) * 256 + buffer.get(3)) * 0.05f, ""));
                        return strArray;
                    case "60":
                        // PID 60 lists which of PIDs 61 to 80 the vehicle reports.
                        return parseSupport(3);
                    case "61":
                        // The byte is offset by 125, so A=150 gives 25.00 and A=100 gives -25.00.
                        strArray.add(String.format("%.2f", (float) ((buffer.get(2) & 0xff) - 125)));
                        return strArray;
                    case "62":
                        // Same offset formula as PID 61.
                        strArray.add(String.format("%.2f", (float) ((buffer.get(2) & 0xff) - 125)));
                        return strArray;
                    case "63":
                        if (useImperialUnits) {
                            strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 256 + buffer.get(3)) * 0.7376)));
                        } else {
                            strArray.add(String.format("%.2f", (float) ((buffer.get(2) & 0xff) * 256 + buffer.get(3))));
                        }
                        return strArray;
                    case "64":
                        // Reads five bytes at indices 2 to 6 and adds one entry for each, all
                        // offset by 125.
                        for (int i = 2; i < 7; i++) {
                            strArray.add(String.format("%.2f", (float) ((buffer.get(i) & 0xff) - 125)));
                        }
                        return strArray;
                    default:
                        // An unlisted PID returns the still-empty list, not null.
                        return strArray;
                }
            }
            // A*100/255 percentage, the same scaling as PID 04, reached only from case 2F.
            strArray.add(String.format("%.2f", (float) (((buffer.get(2) & 0xff) * 100.0) / 255.0)));
        } catch (Exception e) {
            // The stack trace is printed and the method goes on to return the partial list.
            e.printStackTrace();
        }
        return strArray;
    }

    /**
     * This constructor leaves mPidHex unset, so it stays null. getFormattedResult's string switch
     * then throws inside its try and returns an empty list.
     */
    public LiveDataCommand(ObdCommand command) {
        super(command);
    }

    @Override
    public String getName() {
        return null;
    }
}
