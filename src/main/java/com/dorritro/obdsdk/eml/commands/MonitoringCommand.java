/*
 * Builds an on-board monitoring request from "06" plus a two-hex-digit pid, and parses the reply
 * either into test records or into a list of supported ids. getFormattedResult sizes the payload
 * from the reply text returned by getResult() and decides whether it holds 6-byte or 9-byte
 * records. It then reads the inherited buffer element by element and creates one MonitorTestBean
 * per record, with its value, limits and pass flag. getSupportResult maps the pid to a range
 * index, and parseSupport expands four bitmap bytes into two-digit lowercase hex ids. Both methods
 * depend on the reply text and the buffer describing the same response, because counts taken from
 * the text decide which buffer positions are read.
 */
package com.dorritro.obdsdk.eml.commands;

import com.dorritro.obdsdk.eml.entity.MonitorTestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic result is the list of test records; getFormattedResult reports a missing, unusable
 * or failed reply as null instead of throwing.
 */
public class MonitoringCommand extends ObdCommand<List<MonitorTestBean>> {
    /**
     * Two-hex-digit pid placed after "06" in the request. It is compared case-insensitively with
     * each record's first byte when choosing the record size, and compared exactly against
     * lowercase values when choosing a support range.
     */
    private String mPidHex;

    /**
     * For pid "01" the request text is "0601". Passing "A0" instead of "a0" still builds a
     * request, but getSupportResult then matches no range and returns an empty list.
     */
    public MonitoringCommand(String pidHex) {
        super("06"+pidHex);
        this.mPidHex = pidHex;
    }

    /**
     * State comes from the other command through the base-class constructor; mPidHex is not
     * assigned here, so it keeps the default null for commands built this way.
     */
    public MonitoringCommand(ObdCommand command) {
        super(command);
    }

    @Override
    public List<MonitorTestBean> getFormattedResult() {
        // The text is used only for the "NODATA" check, the byte count and the record-size test;
        // every value written into a bean is read from buffer.
        String result = getResult();
        // Returned empty when there are no payload bytes, otherwise filled in record order.
        List<MonitorTestBean> list = new ArrayList<>();
        StringBuilder sbString;
        // nTestSize ends up as the number of payload bytes to split into records, and start as the
        // buffer index of the first payload byte. start then advances by one for every byte
        // consumed, so the two must stay in step.
        int nTestSize = 0;
        int start;
        // A "NODATA" reply yields null, not an empty list, so callers can tell a missing answer
        // apart from an answer with no records.
        if ("NODATA".equals(result)) {
            return  null;
        }
        // An empty buffer also yields null; this check runs after the text check, so "NODATA"
        // decides the outcome when both apply.
        if (buffer.size() <= 0) {
            return null;
        }

        // Short text, bad hex, or a buffer shorter than the records claim all end in the catch
        // below, which turns them into a null result.
        try {
            // without the "46" prefix the first three characters carry the byte count
            if (!result.substring(0, 2).equals("46")) {
                // Integer.decode reads the three characters as hex and the mask keeps the low
                // eight bits. "00D" gives 13, then 12 after the next line, which is two 6-byte
                // records. A non-hex character throws NumberFormatException and the method returns
                // null.
                nTestSize = Integer.decode("0x" + result.substring(0, 3)).intValue() & 0xFF;
                nTestSize -= 1;
                // Dropping five characters skips the three count characters and the two after
                // them, so sbString starts at the first payload byte and the 18- and 12-character
                // strides below line up with records.
                sbString = new StringBuilder(result.substring(5, result.length()));

                // Buffer elements 0 to 2 are not part of any record in this layout; reading begins
                // at index 3.
                start = 3;
            } else {
                // Dropping the two "46" characters leaves sbString starting at the first payload
                // byte, as in the other branch.
                sbString = new StringBuilder(result.substring(2, result.length()));
                // Here the count comes from the text length at two characters per byte: a
                // 26-character reply is 13 bytes, and removing the leading byte leaves 12. An odd
                // length truncates.
                nTestSize = result.length() / 2;
                nTestSize -= 1;
                // One buffer element is skipped, matching the one byte removed from the count
                // above.
                start = 1;
            }

            int count6 = 0;
            int count9 = 0;
            // True selects the 9-byte reader, where each record carries its own unit id; false
            // selects the 6-byte reader.
            boolean bIDSupportTes2 = false;

            // Zero payload bytes returns an empty list, which differs from the null returned for a
            // reply that could not be parsed.
            if (nTestSize == 0)
                return list;

            // decides between 9-byte records (with unit id) and 6-byte records; the 6-byte check
            // runs only when the 9-byte one did not match
            if (nTestSize % 6 == 0 &&  nTestSize % 9 == 0) {
                // count9 drives the id test below; count6 is recomputed before use if the 6-byte
                // reader runs.
                count6 = nTestSize / 6;
                count9 = nTestSize / 9;
                // Each byte takes two hex characters in sbString, so 9-byte records start every 18
                // characters and 6-byte records every 12. The pid is compared ignoring letter
                // case, as the response text may be upper case.
                for (int i = 0; i < count9; i++) {
                    // Two characters from the start of record i. If sbString is shorter than the
                    // count claims, substring throws and the method returns null.
                    String subID = sbString.substring(i * 18, i * 18 + 2);
                    // String.equalsIgnoreCase(null) is false, so for a command made by the copy
                    // constructor the first comparison fails and a multiple of 18 is read as
                    // 6-byte records.
                    if (subID.equalsIgnoreCase(mPidHex)) {
                        bIDSupportTes2 = true;
                    } else {
                        bIDSupportTes2 = false;
                        break;
                    }
                }

                for (int i = 0; i < count6 && !bIDSupportTes2; i++) {
                    String subID = sbString.substring(i * 12, i * 12 + 2);
                    if (subID.equalsIgnoreCase(mPidHex)) {
                        bIDSupportTes2 = false;
                    } else {
                        bIDSupportTes2 = false;
                        break;
                    }
                }
            } else if (nTestSize % 6 != 0 &&  nTestSize % 9 == 0) {
                bIDSupportTes2 = true;
            } else {
                // Every other count is read as 6-byte records, including counts such as 7 that fit
                // neither size; those are rejected by the multiple-of-three test next.
                bIDSupportTes2 = false;
            }
            // Both record sizes are multiples of three, so any other count is unusable: 7 returns
            // null here, while 15 passes.
            if (nTestSize %3 != 0) {
                return null;
            }
            if (!bIDSupportTes2) {
                // Integer division drops a remainder: 15 bytes give two records, and the last
                // three bytes are not read.
                count6 = nTestSize / 6;
                for (int i = 0; i < count6; i++) {

                    MonitorTestBean bean = new MonitorTestBean();
                    // Record layout: byte 0 id, byte 1 limit-type flag plus component id, bytes
                    // 2-3 test value, bytes 4-5 limit, each pair high byte first. Six start++
                    // calls consume exactly one record.
                    byte unTID = buffer.get(start++).byteValue();
                    // bit 7 selects the limit type, the low 7 bits hold the component id
                    boolean bLess = (buffer.get(start++).byteValue() >> 7 & 0x01) == 0x01 ? false : true;
                    // start has already moved past byte 1, so start - 1 rereads that same byte to
                    // take its low seven bits: 0x85 gives parts id 5.
                    byte partsid = (byte) (buffer.get(start - 1).byteValue() & 0x7F);

                    // Java evaluates operands left to right, so the first start++ reads the high
                    // byte and the second the low one. Masking with 0xFF keeps each byte unsigned,
                    // so 0x01 0xF4 gives 500.
                    int unTestVal = ((buffer.get(start++).byteValue() & 0xFF) <<8) + (buffer.get(start++).byteValue() & 0xFF);
                    int unMax = ((buffer.get(start++).byteValue() & 0xFF) <<8) + (buffer.get(start++).byteValue() & 0xFF);
                    // A 6-byte record carries a single limit word, so the same number serves as
                    // the maximum or the minimum depending on bLess.
                    int unMin = unMax;

                    bean.setId(unTID);
                    bean.setTestValue(String.valueOf(unTestVal));
                    bean.setPartsId(partsid);
                    // With a byte argument, %02X prints two unsigned hex digits: id 0x0B gives
                    // "TID:$0B", and the negative byte 0x85 gives "TID:$85".
                    bean.setName(String.format("TID:$%02X", unTID));
                    // Bit 7 clear means an upper limit: bytes 01 05 00 64 00 C8 give test 100,
                    // maximum "200" and a pass because 100 < 200. With bit 7 set (01 85 ...) the
                    // same words give minimum "200" and a fail because 100 is not above 200. A
                    // value equal to the limit fails in both cases.
                    if (bLess) {
                        bean.setMaxValue(String.valueOf(unMax));
                        bean.setAdopt(unTestVal < unMax);
                    } else {
                        bean.setMinValue(String.valueOf(unMin));
                        bean.setAdopt(unTestVal > unMin);
                    }
                    list.add(bean);
                }

            } else {
                // Each record is nine bytes: id, parts id, unit id, then three 16-bit words for
                // test value, minimum and maximum. Every case below must consume exactly six bytes
                // so that start lands on the next record.
                count9 = nTestSize / 9;
                for (int i = 0; i < count9; i++) {
                    MonitorTestBean bean = new MonitorTestBean();
                    // The id and parts id are stored as raw bytes, with no masking.
                    byte unTID = buffer.get(start++).byteValue();
                    byte partsid = buffer.get(start++).byteValue();
                    float fMin = 0;
                    float fMax = 0;
                    float fTestValue = 0;

                    bean.setId(unTID);
                    bean.setPartsId(partsid);

                    // This label is formatted from bean.getPartsId() after setPartsId(partsid),
                    // whereas the 6-byte reader formats unTID.
                    bean.setName(String.format("TID:$%02X", bean.getPartsId()));

                    // unit and scaling id, followed by test value, minimum and maximum as 16-bit words
                    switch (buffer.get(start++).byteValue()) {

                        // These ids take each word as an unsigned number with no scaling; "%f"
                        // prints six decimals, so 0x01F4 becomes "500.000000".
                        case 0x01:
                        case 0x09:
                        case 0x12:
                        case 0x15:
                        case 0x1A:
                        case 0x22:
                        case 0x24:
                        case 0x25:
                        case 0x28:
                        case 0x2B: {
                            // The int result is widened to float on assignment; fMin and fMax are
                            // filled the same way from the next two words.
                            fTestValue = (buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF);
                            fMin = (buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF);
                            fMax = (buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF);
                            bean.setTestValue(String.format("%f", fTestValue));
                            bean.setMinValue(String.format("%f", fMin));
                            bean.setMaxValue(String.format("%f", fMax));
                        }
                        break;

                        // Tenths: raw 0x01F4 (500) becomes 50.0, printed "50.0".
                        case 0x02:
                        case 0x11: {
                            // The product is computed in double and cast to float, so the pass
                            // test after the switch compares float values.
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.1);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.1);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.1);
                            bean.setTestValue(String.format("%.1f", fTestValue));
                            bean.setMinValue(String.format("%.1f", fMin));
                            bean.setMaxValue(String.format("%.1f", fMax));
                        }
                        break;

                        // Hundredths: raw 500 becomes "5.00".
                        case 0x03:
                        case 0x08:
                        case 0x0C:
                        case 0x0F:
                        case 0x17:
                        case 0x1C:
                        case 0x27:
                        case 0x2C:
                        case 0x2D:
                        case 0x2F: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.01);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.01);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.01);
                            bean.setTestValue(String.format("%.2f", fTestValue));
                            bean.setMinValue(String.format("%.2f", fMin));
                            bean.setMaxValue(String.format("%.2f", fMax));
                        }
                        break;

                        // Thousandths: raw 500 becomes "0.500".
                        case 0x04:
                        case 0x0B:
                        case 0x0E:
                        case 0x10:
                        case 0x13:
                        case 0x14:
                        case 0x21:
                        case 0x23:
                        case 0x2A:
                        case 0x31: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.001);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.001);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.001);
                            bean.setTestValue(String.format("%.3f", fTestValue));
                            bean.setMinValue(String.format("%.3f", fMin));
                            bean.setMaxValue(String.format("%.3f", fMax));
                        }
                        break;

                        // Multiplying by 256/65536 divides by 256: raw 0x8000 (32768) becomes
                        // "128.000".
                        case 0x05:
                        case 0x0D:
                        case 0x20: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 256.0 / 65536.0);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 256.0 / 65536.0);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 256.0 / 65536.0);
                            bean.setTestValue(String.format("%.3f", fTestValue));
                            bean.setMinValue(String.format("%.3f", fMin));
                            bean.setMaxValue(String.format("%.3f", fMax));
                        }
                        break;

                        // Scale 20/65536: raw 32768 becomes "10.000".
                        case 0x06: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 20.0 / 65536.0);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 20.0 / 65536.0);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 20.0 / 65536.0);
                            bean.setTestValue(String.format("%.3f", fTestValue));
                            bean.setMinValue(String.format("%.3f", fMin));
                            bean.setMaxValue(String.format("%.3f", fMax));
                        }
                        break;

                        // Quarter steps offset by 0.5 and printed with no decimals: raw 10 gives
                        // 3.0, printed "3".
                        case 0x07: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.25 + 0.5);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.25 + 0.5);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.25 + 0.5);
                            bean.setTestValue(String.format("%.0f", fTestValue));
                            bean.setMinValue(String.format("%.0f", fMin));
                            bean.setMaxValue(String.format("%.0f", fMax));
                        }
                        break;

                        // Scale 8/65536: raw 32768 gives "4.0000".
                        case 0x0A: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 8.0 / 65536.0);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 8.0 / 65536.0);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 8.0 / 65536.0);
                            bean.setTestValue(String.format("%.4f", fTestValue));
                            bean.setMinValue(String.format("%.4f", fMin));
                            bean.setMaxValue(String.format("%.4f", fMax));
                        }
                        break;

                        case 0x16: {
                            // Tenths of a degree from -40: a raw 680 (0x02, 0xA8) gives 680 * 0.1 - 40
                            // = "28.0".
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.1 - 40);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.1 - 40);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.1 - 40);
                            bean.setTestValue(String.format("%.1f", fTestValue));
                            bean.setMinValue(String.format("%.1f", fMin));
                            bean.setMaxValue(String.format("%.1f", fMax));
                        }
                        break;

                        // Scale 0.0117: raw 1000 gives about 11.7, printed "11.700".
                        case 0x18: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.0117);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.0117);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.0117);
                            bean.setTestValue(String.format("%.3f", fTestValue));
                            bean.setMinValue(String.format("%.3f", fMin));
                            bean.setMaxValue(String.format("%.3f", fMax));
                        }
                        break;

                        // Scale 0.079: raw 1000 gives "79.000".
                        case 0x19: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.079);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.079);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.079);
                            bean.setTestValue(String.format("%.3f", fTestValue));
                            bean.setMinValue(String.format("%.3f", fMin));
                            bean.setMaxValue(String.format("%.3f", fMax));
                        }
                        break;

                        // Ten times the raw word, computed in int: raw 500 gives 5000, printed
                        // "5000.000000".
                        case 0x1B: {
                            fTestValue = ((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 10;
                            fMin = ((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 10;
                            fMax = ((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 10;
                            bean.setTestValue(String.format("%f", fTestValue));
                            bean.setMinValue(String.format("%f", fMin));
                            bean.setMaxValue(String.format("%f", fMax));
                        }
                        break;

                        // Halves: raw 301 gives "150.5".
                        case 0x1D: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.5);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.5);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.5);
                            bean.setTestValue(String.format("%.1f", fTestValue));
                            bean.setMinValue(String.format("%.1f", fMin));
                            bean.setMaxValue(String.format("%.1f", fMax));
                        }
                        break;

                        // Scale 2/65536: raw 32768 gives "1.000".
                        case 0x1E:
                        case 0x32: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 2.0 / 65536.0);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 2.0 / 65536.0);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 2.0 / 65536.0);
                            bean.setTestValue(String.format("%.3f", fTestValue));
                            bean.setMinValue(String.format("%.3f", fMin));
                            bean.setMaxValue(String.format("%.3f", fMax));
                        }
                        break;

                        // Scale 0.05: raw 500 gives "25.00".
                        case 0x1F: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.05);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.05);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.05);
                            bean.setTestValue(String.format("%.2f", fTestValue));
                            bean.setMinValue(String.format("%.2f", fMin));
                            bean.setMaxValue(String.format("%.2f", fMax));
                        }
                        break;

                        // Scale 0.0001: raw 5000 gives "0.5000".
                        case 0x26: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.0001);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.0001);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 0.0001);
                            bean.setTestValue(String.format("%.4f", fTestValue));
                            bean.setMinValue(String.format("%.4f", fMin));
                            bean.setMaxValue(String.format("%.4f", fMax));
                        }
                        break;

                        // 16.384/65536 equals 1/4000: raw 4000 gives "1.000".
                        case 0x29: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 16.384 / 65536.0);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 16.384 / 65536.0);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 16.384 / 65536.0);
                            bean.setTestValue(String.format("%.3f", fTestValue));
                            bean.setMinValue(String.format("%.3f", fMin));
                            bean.setMaxValue(String.format("%.3f", fMax));
                        }
                        break;

                        // Scale 100/65536: raw 32768 gives "50.00".
                        case 0x30: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 100.0 / 65536.0);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 100.0 / 65536.0);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 100.0 / 65536.0);
                            bean.setTestValue(String.format("%.2f", fTestValue));
                            bean.setMinValue(String.format("%.2f", fMin));
                            bean.setMaxValue(String.format("%.2f", fMax));
                        }
                        break;

                        // Scale 16/65536: raw 32768 gives "8.00".
                        case 0x33: {
                            fTestValue = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 16.0 / 65536.0);
                            fMin = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 16.0 / 65536.0);
                            fMax = (float) (((buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF)) * 16.0 / 65536.0);
                            bean.setTestValue(String.format("%.2f", fTestValue));
                            bean.setMinValue(String.format("%.2f", fMin));
                            bean.setMaxValue(String.format("%.2f", fMax));
                        }
                        break;

                        // Case labels are cast to byte because the switch value is a signed byte,
                        // so 0x81 matches the byte value -127. In these cases each word is built
                        // from signed byte values, high byte times 256 plus low byte: FF 38 gives
                        // -1 * 256 + 56 = -200, printed "-200.000000".
                        case (byte) 0x81:
                        case (byte) 0xA8: {
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fTestValue = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue();
                            } else {
                                fTestValue = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536;
                            }
                            bean.setTestValue(String.format("%f", fTestValue));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMin = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue();
                            } else {
                                fMin = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536;
                            }
                            bean.setMinValue(String.format("%f", fMin));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMax = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue();
                            } else {
                                fMax = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536;
                            }
                            bean.setMaxValue(String.format("%f", fMax));
                        }
                        break;

                        // Signed words in tenths: FF 38 gives -20.0, printed "-20.0".
                        case (byte) 0x82:
                        case (byte) 0x96: {
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.1);
                            } else {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.1);
                            }
                            bean.setTestValue(String.format("%.1f", fTestValue));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.1);
                            } else {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.1);
                            }
                            bean.setMinValue(String.format("%.1f", fMin));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.1);
                            } else {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.1);
                            }
                            bean.setMaxValue(String.format("%.1f", fMax));
                        }
                        break;

                        // Signed words in hundredths: FF 38 gives "-2.00".
                        case (byte) 0x83:
                        case (byte) 0x8C:
                        case (byte) 0x9C:
                        case (byte) 0xAF: {
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.01);
                            } else {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.01);
                            }
                            bean.setTestValue(String.format("%.2f", fTestValue));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.01);
                            } else {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.01);
                            }
                            bean.setMinValue(String.format("%.2f", fMin));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.01);
                            } else {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.01);
                            }
                            bean.setMaxValue(String.format("%.2f", fMax));
                        }
                        break;

                        // Signed words in thousandths: FF 38 gives "-0.200".
                        case (byte) 0x84:
                        case (byte) 0x8B:
                        case (byte) 0x8E:
                        case (byte) 0x90:
                        case (byte) 0xFD: {
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.001);
                            } else {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.001);
                            }
                            bean.setTestValue(String.format("%.3f", fTestValue));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.001);
                            } else {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.001);
                            }
                            bean.setMinValue(String.format("%.3f", fMin));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.001);
                            } else {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.001);
                            }
                            bean.setMaxValue(String.format("%.3f", fMax));
                        }
                        break;

                        // Signed words scaled by 0.999/32768: 0x4000 (16384) gives about 0.4995
                        // before three-decimal formatting.
                        case (byte) 0x85: {
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.999 / 32768.0);
                            } else {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.999 / 32768.0);
                            }
                            bean.setTestValue(String.format("%.3f", fTestValue));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.999 / 32768.0);
                            } else {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.999 / 32768.0);
                            }
                            bean.setMinValue(String.format("%.3f", fMin));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.999 / 32768.0);
                            } else {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.999 / 32768.0);
                            }
                            bean.setMaxValue(String.format("%.3f", fMax));
                        }
                        break;

                        // Signed words scaled by 9.99424/32768: 0x4000 (16384) gives about 4.997.
                        // nValue holds each word before it is scaled.
                        case (byte) 0x86: {
                            int nValue;
                            bean.setTestValue(String.format("%.3f", 0.0f));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                nValue = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue();
                            } else {
                                nValue = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536;
                            }
                            fTestValue = (float) (nValue * 9.99424 / 32768.0);
                            bean.setMinValue(String.format("%.3f", 0.0f));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                nValue = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue();
                            } else {
                                nValue = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536;
                            }
                            fMin = (float) (nValue * 9.99424 / 32768.0);
                            bean.setMaxValue(String.format("%.3f", 0.0f));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                nValue = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue();
                            } else {
                                nValue = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536;
                            }
                            fMax = (float) (nValue * 9.99424 / 32768.0);
                        }
                        break;

                        // Signed words scaled by 3.997696/32768: 0x4000 gives 1.998848, printed
                        // "1.9988".
                        case (byte) 0x8A: {
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 3.997696 / 32768.0);
                            } else {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 3.997696 / 32768.0);
                            }
                            bean.setTestValue(String.format("%.4f", fTestValue));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 3.997696 / 32768.0);
                            } else {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 3.997696 / 32768.0);
                            }
                            bean.setMinValue(String.format("%.4f", fMin));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 3.997696 / 32768.0);
                            } else {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 3.997696 / 32768.0);
                            }
                            bean.setMaxValue(String.format("%.4f", fMax));
                        }
                        break;

                        // 128/32768 divides by 256: 0x0100 gives "1.000" and FF 00 gives -256 /
                        // 256, printed "-1.000".
                        case (byte) 0x8D: {
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 128.0 / 32768.0);
                            } else {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 128.0 / 32768.0);
                            }
                            bean.setTestValue(String.format("%.3f", fTestValue));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 128.0 / 32768.0);
                            } else {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 128.0 / 32768.0);
                            }
                            bean.setMinValue(String.format("%.3f", fMin));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 128.0 / 32768.0);
                            } else {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 128.0 / 32768.0);
                            }
                            bean.setMaxValue(String.format("%.3f", fMax));
                        }
                        break;

                        // Signed halves: FF 38 gives "-100.0".
                        case (byte) 0x9D: {
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.5);
                            } else {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.5);
                            }
                            bean.setTestValue(String.format("%.1f", fTestValue));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.5);
                            } else {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.5);
                            }
                            bean.setMinValue(String.format("%.1f", fMin));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.5);
                            } else {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.5);
                            }
                            bean.setMaxValue(String.format("%.1f", fMax));
                        }
                        break;

                        // Signed quarters: FF 38 gives "-50.00".
                        case (byte) 0xA9:
                        case (byte) 0xFE: {
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.25);
                            } else {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.25);
                            }
                            bean.setTestValue(String.format("%.2f", fTestValue));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.25);
                            } else {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.25);
                            }
                            bean.setMinValue(String.format("%.2f", fMin));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 0.25);
                            } else {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 0.25);
                            }
                            bean.setMaxValue(String.format("%.2f", fMax));
                        }
                        break;

                        // Signed words scaled by 100.007936/32768: 0x4000 gives about 50.004,
                        // printed "50.00".
                        case (byte) 0xB0: {
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 100.007936 / 32768.0);
                            } else {
                                fTestValue = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 100.007936 / 32768.0);
                            }
                            bean.setTestValue(String.format("%.2f", fTestValue));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 100.007936 / 32768.0);
                            } else {
                                fMin = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 100.007936 / 32768.0);
                            }
                            bean.setMinValue(String.format("%.2f", fMin));
                            if (buffer.get(start + 1).byteValue() < 128) {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue()) * 100.007936 / 32768.0);
                            } else {
                                fMax = (float) ((buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536) * 100.007936 / 32768.0);
                            }
                            bean.setMaxValue(String.format("%.2f", fMax));
                        }
                        break;

                        // Any other unit id leaves the words unscaled. start - 1 is the unit id
                        // just read; its element value picks unsigned words when below 128 and
                        // signed words otherwise.
                        default: {
                            if (buffer.get(start - 1).intValue() < 128) {
                                fTestValue = (buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF);
                                fMin = (buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF);
                                fMax = (buffer.get(start++) & 0xFF) * 256 + (buffer.get(start++) & 0xFF);
                            } else {
                                if (buffer.get(start + 1).byteValue() < 128) {
                                    fTestValue = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue();
                                } else {
                                    fTestValue = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536;
                                }
                                if (buffer.get(start + 1).byteValue() < 128) {
                                    fMin = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue();
                                } else {
                                    fMin = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536;
                                }
                                if (buffer.get(start + 1).byteValue() < 128) {
                                    fMax = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue();
                                } else {
                                    fMax = buffer.get(start++).byteValue() * 256 + buffer.get(start++).byteValue() - 65536;
                                }
                            }
                            // Without scaling, all three values print with six decimals; a word of
                            // 500 appears as "500.000000".
                            bean.setTestValue(String.format("%f", fTestValue));
                            bean.setMinValue(String.format("%f", fMin));
                            bean.setMaxValue(String.format("%f", fMax));
                        }
                        break;
                    }
                    // The range is inclusive: test 100 with minimum 50 and maximum 200 passes, and
                    // a test equal to either limit passes too.
                    if (fTestValue >= fMin && fTestValue <= fMax) {
                        bean.setAdopt(true);
                    } else {
                        bean.setAdopt(false);
                    }
                    // Beans are appended in record order, matching their order in the reply.
                    list.add(bean);
                }

            }
        } catch (Exception e) {
            // Any exception inside the parse, such as StringIndexOutOfBoundsException,
            // NumberFormatException or an index past the end of buffer, ends the method here with
            // null; records already built are discarded.
            e.printStackTrace();
            return  null;
        }
        return list;
    }

    /**
     * Turns a reply to one of the range pids into the list of ids the reply marks as supported.
     * Returns null for "NODATA" or an empty buffer, and an empty list for a pid outside the eight
     * range values.
     */
    public List<String> getSupportResult(){
        String result = getResult();
        List<String> list = new ArrayList<>();
        if ("NODATA".equals(result)) {
         return  null;
        }
        // The match is exact and lowercase: "a0" selects range 5, but "A0" falls to default. Each
        // range spans 32 ids, so "20" (index 1) can yield ids 0x21 to 0x3F.
        switch (mPidHex) {
            case "00":{
                list = parseSupport(0);
            }
            break;
            case "20":{
                list = parseSupport(1);
            }
            break;
            case "40":{
                list = parseSupport(2);
            }
            break;
            case "60":{
                list = parseSupport(3);
            }
            break;
            case "80":{
                list = parseSupport(4);
            }
            break;
            case "a0":{
                list = parseSupport(5);
            }
            break;
            case "c0":{
                list = parseSupport(6);
            }
            break;
            case "e0":{
                list = parseSupport(7);
            }
            break;
            // Unknown pids keep the empty list created above.
            default:
        }
        return list;
    }

    /**
     * Package-private read access to the pid for code in the same package.
     */
    String getmPidHex() {
        return mPidHex;
    }

    @Override
    public String getName() {
        // No display name is supplied; this always returns null.
        return null;
    }
    /**
     * index selects a block of 32 ids: bit b (7 down to 0) of bitmap byte i stands for id i*8 + (8
     * - b) + index*32. Only buffer elements 2 to 5 are read, and an index past the end of buffer
     * is not caught here or in getSupportResult.
     */
    private List<String> parseSupport(int index) {
        List<String> strings = new ArrayList<>();
        int size = buffer.size();
        // An empty buffer gives null, which getSupportResult passes on unchanged.
        if (size <= 0) return null;
        // four bitmap bytes, the last bit of the last byte is not a TID of this range
        for (int i = 0; i < 4; i++) {
            // Elements 0 and 1 come before the bitmap and are not read.
            int value = buffer.get(i + 2);
            // For a value in 0..255, shifting right by 7 leaves 1 exactly when the top bit is set,
            // and each later test uses (value >> k) % 2 to isolate bit k. A negative element value
            // never passes these tests, because >> keeps the sign and % then gives 0 or -1.
            if ((value >> 7) == 1) {
                // With index 0 and a first bitmap byte of 0xC0, the top two bits are set, giving
                // ids 1 and 2, added as "01" and "02".
                int number = i * 8 + 1 + index * 32;
                // Ids below 0x10 get a leading zero so every entry has two hex digits. The largest
                // reachable id, 7*32 + 31 = 255, is "ff".
                if (number < 0x10) {
                    strings.add("0" + Integer.toHexString(number).toLowerCase());
                } else {
                    strings.add(Integer.toHexString(number).toLowerCase());
                }
            }
            if ((value >> 6) % 2 == 1) {
                int number = i * 8 + 2 + index * 32;
                if (number < 0x10) {
                    strings.add("0" + Integer.toHexString(number).toLowerCase());
                } else {
                    strings.add(Integer.toHexString(number).toLowerCase());
                }
            }
            if ((value >> 5) % 2 == 1) {
                int number = i * 8 + 3 + index * 32;
                if (number < 0x10) {
                    strings.add("0" + Integer.toHexString(number).toLowerCase());
                } else {
                    strings.add(Integer.toHexString(number).toLowerCase());
                }
            }
            if ((value >> 4) % 2 == 1) {
                int number = i * 8 + 4 + index * 32;
                if (number < 0x10) {
                    strings.add("0" + Integer.toHexString(number).toLowerCase());
                } else {
                    strings.add(Integer.toHexString(number).toLowerCase());
                }
            }
            if ((value >> 3) % 2 == 1) {
                int number = i * 8 + 5 + index * 32;
                if (number < 0x10) {
                    strings.add("0" + Integer.toHexString(number).toLowerCase());
                } else {
                    strings.add(Integer.toHexString(number).toLowerCase());
                }
            }
            if ((value >> 2) % 2 == 1) {
                int number = i * 8 + 6 + index * 32;
                if (number < 0x10) {
                    strings.add("0" + Integer.toHexString(number).toLowerCase());
                } else {
                    strings.add(Integer.toHexString(number).toLowerCase());
                }
            }
            if ((value >> 1) % 2 == 1) {
                int number = i * 8 + 7 + index * 32;
                if (number < 0x10) {
                    strings.add("0" + Integer.toHexString(number).toLowerCase());
                } else {
                    strings.add(Integer.toHexString(number).toLowerCase());
                }
            }
            // For i == 3 the low bit would map to id index*32 + 32, which equals the next range's
            // pid in getSupportResult (0x20 for index 0). It is skipped, so each range yields at
            // most 31 ids.
            if (value % 2 == 1 && i != 3) {
                int number = i * 8 + 8 + index * 32;
                if (number < 0x10) {
                    strings.add("0" + Integer.toHexString(number).toLowerCase());
                } else {
                    strings.add(Integer.toHexString(number).toLowerCase());
                }
            }
        }
        // Entries come out in ascending id order, because bytes and bits are walked from the
        // lowest id upward.
        return strings;
    }


}
