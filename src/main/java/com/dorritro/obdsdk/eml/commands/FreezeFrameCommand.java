/*
 * Sends a request made of "02" plus a four-character hex key and turns the reply into a list of
 * display strings. getFormattedResult picks the parser: a "NODATA" reply gives null, the key
 * "0200" goes to getTroubleCode, and every other key goes to getDataStream. getTroubleCode reads
 * the reply text as packed four-hex-digit codes, while getDataStream reads numbers from the
 * inherited buffer starting at index 3. Both parsers read the reply the superclass has already
 * stored, so they give nothing useful before a response arrives. The inherited useImperialUnits
 * flag picks the units of the formatted values.
 */
package com.dorritro.obdsdk.eml.commands;

import java.util.ArrayList;
import java.util.List;

public class FreezeFrameCommand extends ObdCommand<List<String>> {
    /**
     * Four hex characters chosen by the caller; it picks the switch case in getDataStream, sets
     * how many reply characters getTroubleCode skips, and is parsed as hex by getIntCommand.
     */
    private String mPidHex;

    /**
     * For "0500" the command string becomes "020500" while mPidHex keeps "0500".
     */
    public FreezeFrameCommand(String strCmd) {
        super("02" + strCmd);
        mPidHex = strCmd;
    }

    /**
     * Returns null when there is no reply, when the count is zero or larger than the reply can
     * hold, or on any exception; otherwise it returns a list built from the text after the skipped
     * prefix.
     */
    private List<String> getTroubleCode() {

        String res = getResult();
        List<String> dataList = null;
        if (res == null) {
            return null;
        }
        try {
            // Skips mPidHex's length plus two characters, so for "0200" the first six characters
            // go and the rest holds the code data.
            res = res.substring(mPidHex.length() + 2, res.length());

            int nTroubleCodeCount = 0;//Need to spell a few trouble code, each intercepts four bits

            int nPos = 0;//Start cut bit


            // Exactly four characters is read as one bare code at position 0 with no count prefix,
            // e.g. "0133" gives "P0133".
            if (res.length() == 4) {
                if (nPos + 4>res.length()){
                    return null;
                }

                nTroubleCodeCount = 1;

            } else{
                // Otherwise the first two hex characters are the code count and codes start at
                // position 4; e.g. "01000133" gives count 1, passes the length check and reads
                // "0133" from position 4.
                nTroubleCodeCount = Integer.decode("0x"+res.substring(nPos, nPos + 2)) & 0xFF;
                if (nTroubleCodeCount == 0){
                    return null;
                }

                if (nPos + 2 + nTroubleCodeCount* 4>res.length()){
                    return null;
                }
                nPos += 4;

            }

            //Intercept a few trouble code according to the number
            dataList = new ArrayList<String>();

            // Each pass reads four characters from nPos, so a count of n yields at most n codes.
            for (int i = 0; i < nTroubleCodeCount; ++i) {
                StringBuilder strbCode = new StringBuilder();

                // The first hex digit's upper two bits choose the letter (0-3 P, 4-7 C, 8-B B, C-F
                // U) and its lower two bits the digit after it; the next three characters are
                // copied as they are, so "9A12" becomes "B1A12".
                switch (res.charAt(nPos)) {
                    case '0':
                        strbCode.append("P0");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case '1':
                        strbCode.append("P1");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case '2':
                        strbCode.append("P2");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case '3':
                        strbCode.append("P3");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case '4':
                        strbCode.append("C0");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case '5':
                        strbCode.append("C1");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case '6':
                        strbCode.append("C2");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case '7':
                        strbCode.append("C3");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case '8':
                        strbCode.append("B0");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case '9':
                        strbCode.append("B1");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case 'A':
                        strbCode.append("B2");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case 'B':
                        strbCode.append("B3");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case 'C':
                        strbCode.append("U0");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case 'D':
                        strbCode.append("U1");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case 'E':
                        strbCode.append("U2");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                    case 'F':
                        strbCode.append("U3");
                        strbCode.append(res.substring(nPos + 1, nPos + 4));
                        break;
                }
                if (!"".equals(strbCode.toString())) {
                    dataList.add(strbCode.toString());
                    nPos += 4;// Every intercept after that, the starting bit position moves to the back
                }

            }
        } catch (Exception e){
            e.printStackTrace();
            // A failure midway discards any codes already read.
            return null;
        }
        return dataList;
    }

    private List<String> parseSupport(int initDeta) {
        List<String> dataList = new ArrayList<>();

        if (buffer.size() <= 0) {
            return null;
        }

        if (buffer.get(initDeta) >> 7 == 1) {

            int nStart = (initDeta - 2) * 8 + 1;
            if (nStart < 16) {
                dataList.add("0" + Integer.toHexString(nStart).toUpperCase());
            } else {
                dataList.add(Integer.toHexString(nStart).toUpperCase());
            }

        }
        if (buffer.get(initDeta) >> 6 == 3) {
            int nStart = (initDeta - 2) * 8 + 2;
            if (nStart < 16) {
                dataList.add("0" + Integer.toHexString(nStart).toUpperCase());
            } else {
                dataList.add(Integer.toHexString(nStart).toUpperCase());
            }
        }
        if (buffer.get(initDeta) >> 5 == 7) {

            int nStart = (initDeta - 2) * 8 + 3;
            if (nStart < 16) {
                dataList.add("0" + Integer.toHexString(nStart).toUpperCase());
            } else {
                dataList.add(Integer.toHexString(nStart).toUpperCase());
            }
        }
        if (buffer.get(initDeta) >> 4 == 15) {

            int nStart = (initDeta - 2) * 8 + 4;
            if (nStart < 16) {
                dataList.add("0" + Integer.toHexString(nStart).toUpperCase());
            } else {
                dataList.add(Integer.toHexString(nStart).toUpperCase());
            }
        }
        if (buffer.get(initDeta) >> 3 == 31) {

            int nStart = (initDeta - 2) * 8 + 5;
            if (nStart < 16) {
                dataList.add("0" + Integer.toHexString(nStart).toUpperCase());
            } else {
                dataList.add(Integer.toHexString(nStart).toUpperCase());
            }
        }
        if (buffer.get(initDeta) >> 2 == 63) {
            int nStart = (initDeta - 2) * 8 + 6;
            if (nStart < 16) {
                dataList.add("0" + Integer.toHexString(nStart).toUpperCase());
            } else {
                dataList.add(Integer.toHexString(nStart).toUpperCase());
            }
        }
        if (buffer.get(initDeta) >> 1 == 127) {
            int nStart = (initDeta - 2) * 8 + 7;
            if (nStart < 16) {
                dataList.add("0" + Integer.toHexString(nStart).toUpperCase());
            } else {
                dataList.add(Integer.toHexString(nStart).toUpperCase());
            }
        }
        if (buffer.get(initDeta) % 2 == 1) {
            int nStart = (initDeta - 2) * 8 + 8;
            if (nStart < 16) {
                dataList.add("0" + Integer.toHexString(nStart).toUpperCase());
            } else {
                dataList.add(Integer.toHexString(nStart).toUpperCase());
            }
        }

        return dataList;
    }

    /**
     * Reads the value for mPidHex from the inherited buffer, using index 3 and, for two-byte
     * values, index 4, and returns one formatted string. An empty buffer gives null and a key with
     * no case gives an empty list. An exception is printed and the list returned as built so far,
     * which is empty. String.format uses the default locale, so the decimal separator can be a
     * comma.
     */
    public List<String> getDataStream() {

        List<String> dataList = new ArrayList<String>();
        if (buffer.size() <= 0) {
            return null;
        }
        try {
            switch (mPidHex) {
                // Scales 0 to 255 onto 0 to 100 with two decimals: 128 gives "50.20".
                case "0400":
//                    Engine load
                    dataList.add(String.format("%.2f", (float) (buffer.get(3) & 0xFF) * 100.0 / 255.0));
                    break;
                // For example, 130 gives "90" in the else branch and "194.00" in the first.
                case "0500":
//                    Coolant temperature
                    if (useImperialUnits) {
                        dataList.add(String.format("%.2f", (float) (((buffer.get(3) & 0xFF) - 40) * 1.8 + 32)));
                    } else {
                        dataList.add(String.format("%d", (int) ((buffer.get(3) & 0xFF) - 40)));
                    }
                    break;
                // Metric multiplies the byte by 3 as a whole number; imperial also multiplies by
                // 0.145, so 100 gives "300" or "43.50".
                case "0a00":
//                   Fuel pressure
                    if (useImperialUnits) {
                        dataList.add(String.format("%.2f", (double) (buffer.get(3) & 0xFF) * 3 * 0.145));
                    } else {
                        dataList.add(String.format("%d", (int) (buffer.get(3) & 0xFF) * 3));
                    }
                    break;
                // The raw byte is the metric value; imperial multiplies by 0.145, so 100 gives
                // "100" or "14.50".
                case "0b00":
//                   Intake manifold pressure
                    if (useImperialUnits) {
                        dataList.add(String.format("%.2f", (double) (buffer.get(3) & 0xFF) * 0.145));
                    } else {
                        dataList.add(String.format("%d", (int) (buffer.get(3) & 0xFF)));
                    }
                    break;
                // Halves the byte in float and subtracts 64, so 140 gives "6.00" and 0 gives
                // "-64.00".
                case "0e00":
//                   Time advance
                    dataList.add(String.format("%.2f", (float) (buffer.get(3) & 0xFF) / 2 - 64));
                    break;
                // Same offset-40 formula as case "0500".
                case "0f00":
//                   Intake temperature
                    if (useImperialUnits) {
                        dataList.add(String.format("%.2f", (float) (((buffer.get(3) & 0xFF) - 40) * 1.8 + 32)));
                    } else {
                        dataList.add(String.format("%d", (int) ((buffer.get(3) & 0xFF) - 40)));
                    }
                    break;
                // Combines two bytes as A * 256 + B and divides by 100; A = 1, B = 44 gives 3.00,
                // or 0.40 after the imperial factor 0.1322774.
                case "1000":
//                   Air flow rate
                    float sum = (buffer.get(3) * 256 + buffer.get(4)) / 100.0f;
                    if (useImperialUnits) {
                        dataList.add(String.format("%.2f", sum * 0.1322774));
                    } else {
                        dataList.add(String.format("%.2f", sum));
                    }
                    break;
                // Same 0 to 100 scaling as case "0400".
                case "1100":
                    //                 Relative throttle opening
                    dataList.add(String.format("%.2f", (float) (buffer.get(3) & 0xFF) * 100.0 / 255.0));
                    break;
                case "1300":
//                   Single-bit checks on data byte A; every branch yields an empty entry
                    if ((buffer.get(3) & 1) == (int) buffer.get(3)) {
                        dataList.add("");
                    } else if ((buffer.get(3) & 2) == (int) buffer.get(3)) {
                        dataList.add("");
                    } else if ((buffer.get(3) & 4) == (int) buffer.get(3)) {
                        dataList.add("");
                    } else if ((buffer.get(3) & 8) == (int) buffer.get(3)) {
                        dataList.add("");
                    } else if ((buffer.get(3) & 16) == (int) buffer.get(3)) {
                        dataList.add("");
                    } else if ((buffer.get(3) & 32) == (int) buffer.get(3)) {
                        dataList.add("");
                    } else if ((buffer.get(3) & 64) == (int) buffer.get(3)) {
                        dataList.add("");
                    } else if ((buffer.get(3) & 128) == (int) buffer.get(3)) {
                        dataList.add("");
                    } else {
                        dataList.add("");
                    }

                    break;
                // Treats A * 256 + B as seconds and splits it into zero-padded hours, minutes and
                // seconds; 3725 (A = 14, B = 141) gives "01:02:05".
                case "1f00":
                    // Run time since starting
                    int sum1 = buffer.get(3) * 256 + buffer.get(4);
                    // sum2 is whole hours and sum3 the leftover seconds, which sum4 and sum5 split
                    // into minutes and seconds; hours of 100 or more print wider than two digits.
                    int sum2 = sum1 / 3600;
                    int sum3 = sum1 % 3600;
                    int sum4 = sum3 / 60;
                    int sum5 = sum3 % 60;
                    dataList.add(String.format("%s:%s:%s", String.format("%02d", sum2), String.format("%02d", sum4), String.format("%02d", sum5)));
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Parses mPidHex as hexadecimal, so "0500" gives 1280; a non-hex key throws
     * NumberFormatException.
     */
    public int getIntCommand(){
        return Integer.valueOf(mPidHex, 16);
    }


    public String getmPidHex() {
        return mPidHex;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * Any reply but exactly "NODATA" is parsed; the "0200" branch always returns a list, empty
     * when getTroubleCode gives null or nothing, while other keys pass on getDataStream's result,
     * which can be null.
     */
    @Override
    public List<String> getFormattedResult() {
        String result = getResult();
        if ("NODATA".equals(result)) {
            return null;
        }
        // Only the exact key "0200" reads trouble codes; every other key, including unknown ones,
        // goes through getDataStream.
        if ("0200".equals(mPidHex)) {
            List<String> troubleCodeList = new ArrayList<String>();
            List<String> troubleCodeList1 = getTroubleCode();
            if (troubleCodeList1 != null && troubleCodeList1.size() > 0) {
                troubleCodeList.addAll(troubleCodeList1);
            }
            return troubleCodeList;
        } else {
            return getDataStream();
        }
    }

}
