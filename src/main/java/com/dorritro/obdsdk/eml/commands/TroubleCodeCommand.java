/*
 * Turns the text reply of a trouble-code request into a list of five-character codes such as
 * P0103. getFormattedResult takes the text ObdCommand left after cutting off the echoed command
 * and picks one of two layouts from protocolType. It then checks or strips the reply header and
 * hands the runs of four-digit code fields to troubleAnalysis, which maps each field's first digit
 * to a letter pair. setProtocolType has to be called before getFormattedResult to get anything but
 * the mostTypes layout.
 */
package com.dorritro.obdsdk.eml.commands;

import com.dorritro.obdsdk.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障码读取
 */
public class TroubleCodeCommand extends ObdCommand<List<String>> {
    /**
     * These are the values for setProtocolType. Only mostTypes is tested, so any other value, not
     * just otherTypes, takes the counted layout.
     */
    public static final int mostTypes = 0; //most types
    public static final int otherTypes = 1; //other types

    /**
     * It is left at the int default of 0, so a command whose setProtocolType is never called
     * parses the mostTypes layout.
     */
    private int protocolType;

    /**
     * 故障码命令
     *
     * @param command the command
     */
    public TroubleCodeCommand(String command) {
        // cmd is kept as given; getFormattedResult upper-cases it and compares it with 03, 07 and
        // 0A to decide which reply header to expect.
        super(command);
    }

    /**
     * <p>setProtocolType.</p>
     *
     * @param protocolType a int.
     */
    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    @Override
    public List<String> getFormattedResult() {
        String result = getResult();
        // getResult gives null for empty text and turns any text containing DATA or SEARCHING into
        // NODATA, so such replies end here or at the final return null.
        if ("NODATA".equals(result)) {
            return null;
        }

        if (!"".equals(result) && result != null) {
            // A bare 00 reply is passed on as a one-item list without parsing.
            if (result.equals("00")) {
                List<String> res = new ArrayList<String>();
                res.add("00");
                return res;
            }

            LoggerUtils.i("TroubleCodeCommand", result);
            if (result.length() <= 2) return null;

            try {
                List<String> codes = new ArrayList<String>();
                // The first two characters must answer cmd: "03" needs "43", "07" needs "47" and
                // "0A" (either case) needs "4A". Any other cmd skips this check.
                if (protocolType == mostTypes) {
                    switch (cmd.toUpperCase()) {
                        case "03": // 获取现有故障码
                            if (!result.substring(0, 2).equals("43"))
                                return null;
                            break;
                        case "07": // 获取挂起码
                            if (!result.substring(0, 2).equals("47"))
                                return null;
                            break;
                        case "0A": // 获取永久码
                            if (!result.substring(0, 2).equals("4A"))
                                return null;
                            break;
                    }
                    int group;
                    // Each 14-character group is two header characters plus three four-digit code
                    // fields; only the first group's header is checked. Example: "43010300000000"
                    // gives one group, substring "010300000000", and yields only P0103 because
                    // both 0000 fields are dropped.
                    if (result.length() % 14 != 0) return null;
                    group = result.length() / 14;
                    for (int i = 0; i < group; i++) {
                        String substring = result.substring(14 * i + 2, 14 * (i + 1));
                        List<String> ints = troubleAnalysis(substring, 3, 0, 4);
                        codes.addAll(ints);
                    }
                } else {
                    // For 03, 07 and 0A a mismatched header makes the code drop the first three
                    // characters. Either way, characters 2-3 then hold the count of codes, and the
                    // codes start at character 4.
                    switch (cmd.toUpperCase()) {
                        case "03": // 获取现有故障码
                            if (!result.substring(0, 2).equals("43")) {
                                result = result.substring(3, result.length());
                            }
                            break;
                        case "07": // 获取挂起码
                            if (!result.substring(0, 2).equals("47")) {
                                result = result.substring(3, result.length());
                            }
                            break;
                        case "0A": // 获取永久码
                            if (!result.substring(0, 2).equals("4A")) {
                                result = result.substring(3, result.length());
                            }
                            break;
                    }

                    // Example: "430201030420" gives circle 2, which passes since 2*4+2 = 10 <= 12,
                    // and troubleAnalysis reads 0103 and 0420 as P0103 and P0420.
                    String s = "0x" + result.substring(2, 4);
                    int decode1 = Integer.decode(s);
                    int circle = decode1 & 0xFF;
                    if (circle == 0) return null;
                    if (circle * 4 + 2 > result.length()) return null;
                    codes = troubleAnalysis(result, circle, 4, 8);
                }
                return codes;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * It reads num fields of four characters, the first at [start, end), and moves both bounds on
     * by 4 after each one. A 0000 field adds nothing. The first digit picks the prefix (0-3 give
     * P0-P3, 4-7 give C0-C3, 8-B give B0-B3, C-F give U0-U3) and the other three digits follow, so
     * 9A12 becomes B1A12. A lowercase a-f digit matches no case and adds an empty string.
     */
    private List<String> troubleAnalysis(String data, int num, int start, int end) {
        List<String> res = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            StringBuilder temp = new StringBuilder();
            String pre = data.substring(start, end);
            if (pre.equals("0000")) {
                start = end;
                end += 4;
                continue;
            }

            char c = data.charAt(start);

            switch (c) {
                // ++start only moves the slice past the prefix digit; start is set to end after
                // the switch in any case.
                case '0':
                    temp.append("P0");
                    temp.append(data.substring(++start, end));
                    break;
                case '1':
                    temp.append("P1");
                    temp.append(data.substring(++start, end));
                    break;
                case '2':
                    temp.append("P2");
                    temp.append(data.substring(++start, end));
                    break;
                case '3':
                    temp.append("P3");
                    temp.append(data.substring(++start, end));
                    break;
                case '4':
                    temp.append("C0");
                    temp.append(data.substring(++start, end));
                    break;
                case '5':
                    temp.append("C1");
                    temp.append(data.substring(++start, end));
                    break;
                case '6':
                    temp.append("C2");
                    temp.append(data.substring(++start, end));
                    break;
                case '7':
                    temp.append("C3");
                    temp.append(data.substring(++start, end));
                    break;
                case '8':
                    temp.append("B0");
                    temp.append(data.substring(++start, end));
                    break;
                case '9':
                    temp.append("B1");
                    temp.append(data.substring(++start, end));
                    break;
                case 'A':
                    temp.append("B2");
                    temp.append(data.substring(++start, end));
                    break;
                case 'B':
                    temp.append("B3");
                    temp.append(data.substring(++start, end));
                    break;
                case 'C':
                    temp.append("U0");
                    temp.append(data.substring(++start, end));
                    break;
                case 'D':
                    temp.append("U1");
                    temp.append(data.substring(++start, end));
                    break;
                case 'E':
                    temp.append("U2");
                    temp.append(data.substring(++start, end));
                    break;
                case 'F':
                    temp.append("U3");
                    temp.append(data.substring(++start, end));
                    break;
            }
            res.add(temp.toString());
            start = end;
            end += 4;
        }
        return res;
    }

    @Override
    public String getName() {
        return null;
    }
}
