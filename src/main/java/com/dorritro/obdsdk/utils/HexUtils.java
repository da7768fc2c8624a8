/*
 * Static helpers for converting between byte arrays, hex text, integers, floats and strings, and
 * for turning numbers into display text. The integer, float and double byte helpers use
 * little-endian order, lowest byte first; only intToByteReverseArray and byteReverseArrayToInt
 * work the other way. The formatting helpers build DecimalFormat patterns from a precision and add
 * their own sign, percent and unit text, while the parsing helpers catch exceptions and hand back
 * a default. Every method is static and the class has no fields, so calls share no state and need
 * no order.
 */
package com.dorritro.obdsdk.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class HexUtils {
    /**
     * Writes each byte as two upper-case digits followed by a comma, then drops the last comma.
     * For example, {0x0A, (byte) 0xFF} gives "0A,FF". An empty array returns "" early, because
     * deleteCharAt on an empty buffer would throw.
     */
    public static String ByteToHexText(byte[] values) {
        if (values.length <= 0) return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            buffer.append(String.format("%02X,", values[i]));
        }
        buffer.deleteCharAt(buffer.length() - 1);
        return buffer.toString();
    }

    /**
     * Encodes the text with the platform default charset and writes each byte as two upper-case
     * digits, with spaces between bytes. For example, "A" gives "41".
     */
    public static String str2HexStr(String str) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = str.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xF0 before the shift keeps the index within 0..15 even for negative
            // bytes.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
            sb.append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Same output format as str2HexStr, but for raw bytes. For example, {0x05, (byte) 0xAB} gives
     * "05 AB".
     */
    public static String byte2HexStr(byte[] b) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF stops sign extension; without it, -1 would print as ffffffff.
            stmp = Integer.toHexString(b[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
            sb.append(" ");
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * Copies every byte of srcArray into dstArray starting at dstBegin. dstArray must have at
     * least dstBegin + srcArray.length slots, or an ArrayIndexOutOfBoundsException is thrown
     * part-way through.
     */
    public static void copyByteArray(byte[] dstArray, byte[] srcArray, int dstBegin) {
        for (int i = 0; i < srcArray.length; i++) {
            dstArray[dstBegin + i] = srcArray[i];
        }
    }

    /**
     * Returns a new array in which every bit of each byte is flipped; the byte order is kept. For
     * example, 0x0F becomes 0xF0.
     */
    public static byte[] reverseBytes(byte[] b) {
        byte[] b1 = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            b1[i] = (byte) (~b[i]);
        }
        return b1;
    }

    /**
     * Flips the bits of length bytes starting at startPos, then decodes them with the platform
     * default charset.
     */
    public static String reverseByteToString(byte[] bytes, int startPos, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (~bytes[i + startPos]);
        }
        return new String(b);
    }

    /**
     * 十六进制转换字符串
     *
     * @param hexStr Byte字符串(Byte之间无分隔符 如:[616C6B])
     * @return String 对应的字符串
     */
    public static String hexStr2Str(String hexStr) {
        // Each pair of characters becomes one byte: the index of the first in the table times 16,
        // plus the index of the second. For example, "41" gives 4*16+1 = 65. Only upper-case
        // digits are in the table, and an odd last character is ignored because the byte count is
        // length/2.
        String str = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;
        for (int i = 0; i < bytes.length; i++) {
            n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        return new String(bytes);
    }

    /*
     * 去掉小数点后后缀为0或".0"
     */
    public static String deletePointZero(String value) {
        // Null input returns null. A trailing '%' is set aside first and added back at the end.
        if (value == null) {
            return null;
        }
        String ret = value;
        int index = value.lastIndexOf("%");
        boolean had = false;
        if (index > -1) {
            ret = value.substring(0, index);
            had = true;
        }
        // The '.' position is taken from value; this matches ret because the '%' only ever comes
        // after it.
        index = value.indexOf(".");
        if (index > 0) {
            int length = ret.length();
            // Walks back from the end, cutting zeros and then the point itself. For example,
            // "12.500%" becomes "12.50", then "12.5", and stops at '5', giving "12.5%"; "3.0"
            // becomes "3." and then "3". Each cut removes exactly one character at i, so
            // charAt(i-1) stays valid.
            for (int i = length - 1; i > 0; i--) {
                char c = ret.charAt(i);
                if ('0' == c) {
                    if (i > index) {
                        ret = ret.substring(0, i);
                    } else {
                        break;
                    }
                } else if ('.' == c) {
                    ret = ret.substring(0, i);
                    break;
                } else {
                    break;
                }
            }
        }
        if (had) {
            return ret + "%";
        } else {
            return ret;
        }
    }

    /*
     * 对double类型的数值去掉小数点后后缀为0或".0"的位数
     */
    public static String deletePointZero(double value) {
        // String concatenation uses Double.toString, so 2.0 arrives as "2.0" and returns "2".
        return deletePointZero("" + value);
    }

    /**
     * Cuts everything from the last '.' only when the text ends in a digit, so it truncates and
     * does not round. For example, "12.75" gives "12". "12." is returned unchanged, and so is
     * ".5", because a point at index 0 is skipped.
     */
    public static String deletePoint(String value) {
        String ret = value;
        int index = value.lastIndexOf(".");
        if (index > 0) {
            char c = value.charAt(value.length() - 1);
            if (c >= '0' && c <= '9') {
                ret = value.substring(0, index);
            }
        }
        return ret;
    }

    /*
     * 去掉double类型数值的小数点及其后的部分
     */
    public static String deletePoint(double value) {
        // NaN and infinities pass as "NaN" or "Infinity", which have no point and come back
        // unchanged. toPlainString avoids exponent form, so 1.0E10 arrives as "10000000000"; 3.9
        // gives "3".
        return deletePoint(Double.isNaN(value) || Double.isInfinite(value) ? "" + value
                : BigDecimal.valueOf(value).toPlainString());
    }

    /**
     * 格式化数值
     * 将超过千位的每三位数以逗号分隔，保留precision位小数<br>
     *
     * @param num double
     * @param precision int
     * @return String
     */
    public static String decimalFormat(double num, int precision) {
        // Zero returns a fixed "0" or "0.0", whatever the precision. Other values use a pattern of
        // "0" plus precision zeros after a point: precision 2 gives "0.00", so 1234.5 prints as
        // "1,234.50" under the default locale, with DecimalFormat's half-even rounding.
        if (num != 0) {
            StringBuffer sb = new StringBuffer("0");
            for (int i = 0; i < precision; i++) {
                if (i == 0)
                    sb.append(".");
                sb.append("0");
            }
            DecimalFormat df = new DecimalFormat(sb.toString());
            // The built pattern has no grouping separator, so grouping is switched on and sized
            // here.
            df.setGroupingUsed(true);
            df.setGroupingSize(3);
            return df.format(num);
        }
        return precision == 0 ? "0" : "0.0";
    }

    /**
     * 格式化数值
     * 不分组，保留precision位小数，无法解析时按0处理<br>
     *
     * @param num String
     * @param precision int
     * @return String
     */
    public static String noGroupFormat(String num, int precision) {
        // Unparsable or null text is caught and treated as 0, so the result is "0.0".
        double d = 0;
        try {
            d = Double.parseDouble(num);
        } catch (Exception e) {
        }
        return noGroupFormat(d, precision);
    }

    /**
     * 格式化数值
     * 不分组，保留precision位小数<br>
     *
     * @param num double
     * @param precision int
     * @return String
     */
    public static String noGroupFormat(double num, int precision) {
        // Uses the same pattern as decimalFormat but without grouping. For example, 1234.567 at
        // precision 2 gives "1234.57". Zero always returns "0.0".
        if (num != 0) {
            StringBuffer sb = new StringBuffer("0");
            for (int i = 0; i < precision; i++) {
                if (i == 0)
                    sb.append(".");
                sb.append("0");
            }
            DecimalFormat df = new DecimalFormat(sb.toString());
            df.setGroupingUsed(false);
            return df.format(num);
        }
        return "0.0";
    }

    /**
     * 百分比格式化，非负数前加"+"
     *
     * @param percent 比例值
     * @return String
     */
    public static String getPercentString(double percent) {
        // Turns the ratio into percent with two decimals. For example, 0.1234 gives "+12.34%" and
        // -0.05 gives "-5.00%". Zero gives "+0.0%", because decimalFormat returns "0.0" for zero.
        if (percent >= 0) {
            return "+" + decimalFormat(percent * 100, 2) + "%";
        } else
            return decimalFormat(percent * 100, 2) + "%";
    }

    /**
     * 差異比例
     *
     * @param newValue double
     * @param lastValue double
     * @param precision int
     * @return String
     */
    public static String getDataExtent(double newValue, double lastValue, int precision) {
        // Returns "-" when either value is zero, which also keeps the division away from a zero
        // lastValue.
        String value = "-";
        if (newValue != 0 && lastValue != 0) {
            // Percent change. For example, newValue 110, lastValue 100 and precision 1 give 10 →
            // "10.0".
            value = decimalFormat((newValue - lastValue) / lastValue * 100, precision);
            double num = 0;
            try {
                // The text is parsed back, so the sign follows the rounded figure, not the raw
                // one. A change that rounds to "0.0" gets neither '+' nor '%'. A failed parse
                // leaves num at 0 and the text plain.
                num = new DecimalFormat().parse(value).doubleValue();
            } catch (Exception e) {
            }
            if (num > 0)
                value = "+" + value;
            if (num != 0)
                value += "%";
        }
        return value;
    }

    /**
     * 差異數值
     *
     * @param newValue double
     * @param lastValue double
     * @param precision int
     * @return String
     */
    public static String getUpDown(double newValue, double lastValue, int precision) {
        // Grouped difference with '+' only when positive. For example, 105 and 100 at precision 0
        // give "+5". Either value being zero gives "-".
        String value = "-";
        if (newValue != 0 && lastValue != 0) {
            double num = (newValue - lastValue);
            value = decimalFormat(num, precision);
            if (num > 0)
                value = "+" + value;
        }
        return value;
    }

    /**
     * decimal is the radix passed to Long.parseLong, so getLong("ff", 0, 16) gives 255. Any parse
     * failure, null included, returns defaultV.
     */
    public static long getLong(String num, long defaultV, int decimal) {
        long d = defaultV;
        try {
            d = Long.parseLong(num, decimal);
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Same as getLong but in int range. Values outside that range fail to parse and return
     * defaultV.
     */
    public static int getInt(String num, int defaultV, int decimal) {
        int d = defaultV;
        try {
            d = Integer.parseInt(num, decimal);
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Returns defaultV for null or unparsable text.
     */
    public static double getDouble(String num, double defaultV) {
        double d = defaultV;
        try {
            d = Double.parseDouble(num);
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Returns defaultV, which may be null, when the BigDecimal constructor throws.
     */
    public static BigDecimal getBigDecimal(String num, BigDecimal defaultV) {
        BigDecimal d = defaultV;
        try {
            d = new BigDecimal(num);
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * 數量的表示格式化
     *
     * @param volume 原值
     * @param type 未使用
     * @param isVn 是否以B/M/K單位縮寫表示，否則以逗號每三位分隔
     * @return String
     */
    public static String volumeFormat(double volume, int type, boolean isVn) {
        String formatData = "";
        // The unit is chosen from the absolute value, so negatives get the same suffix as
        // positives.
        double data = Math.abs(volume);
        if (isVn) {
            if (data >= 1000000000) {
                formatData = unitConvert(volume, 1000000000, 2, "B");
            } else if (data >= 1000000) {
                formatData = unitConvert(volume, 1000000, 2, "M");
            } else if (data >= 10000) {
                // 0.0k的部分四捨五入
                formatData = unitConvert(volume, 1000, 2, "K");
            } else {
                // Below 10000 the value is cast to int, which truncates: 9999.9 gives "9999".
                formatData += (int) volume + "";
            }
        } else {
            // Peels off three digits at a time with %1000 and /1000. For example, 1234567 gives
            // ",567", then ",234,567", and finally "1,234,567". The fraction is dropped. The loop
            // runs only while the quotient is positive, so values under 1000, and negatives, print
            // as a plain integer.
            long volumeInt = (long) volume / 1000;
            while (volumeInt > 0) {
                String formatThree = fillLeftByZero((long) volume % 1000, 3);
                formatData = "," + formatThree + formatData;
                volume = (long) volume / 1000;
                volumeInt = (long) volume / 1000;
            }
            formatData = "".equals(formatData) ? (long) volume + "" : (long) volume + formatData;
        }
        return formatData;
    }

    /**
     * 單位換算
     *
     * @param volume 原值
     * @param unit 單位值
     * @param type 小數點位數
     * @param str 單位字尾
     * @return String
     */
    private static String unitConvert(double volume, double unit, int type, String str) {
        // Double.toString of the quotient. For example, 12345/1000 gives "12.345", which ends as
        // "12.35K".
        String initFormat = String.valueOf(volume / unit);
        // 小數位超過type時四捨五入並截斷
        int pointIndex = initFormat.indexOf(".");
        if (pointIndex > -1) {
            // Rounds by adding 5, with the value's sign, at the (type+1)-th decimal and then cutting
            // to type decimals. For example, 12.345 + 0.005 = 12.35.
            if (initFormat.substring(pointIndex + 1).length() > type) {
                StringBuffer pointBuilder = new StringBuffer("0.");
                for (int i = 0; i < type; i++) {
                    pointBuilder.append("0");
                }
                pointBuilder.append("5");
                initFormat = String.valueOf(volume / unit + Math.copySign(Double.valueOf(pointBuilder.toString())
                        .doubleValue(), volume));
                // The cut keeps the first type digits after the point, or the whole string if it
                // is shorter.
                initFormat = initFormat.substring(0, pointIndex + 1 + type > initFormat.length()
                        ? initFormat.length() : pointIndex + 1 + type);
            }
        }
        // 去掉結尾的0，小數部分全為0時連小數點一併去掉
        int endIndex;
        // Scans from the end. A digit 1-9 stops the scan with endIndex just past it; a '.' stops
        // it at the point, so the point is cut as well. "12.30" becomes "12.3" and "12.00" becomes
        // "12". Zeros left of the point are safe because the '.' is reached first.
        for (endIndex = initFormat.length() - 1; endIndex >= 0; endIndex--) {
            char c = initFormat.charAt(endIndex);
            if (c > '0' && c <= '9') {
                endIndex++;
                break;
            } else if (c == '.') {
                break;
            }
        }
        // No cut is made when the scan ran off the start or stopped at the full length.
        if (endIndex >= 0 && endIndex < initFormat.length())
            initFormat = initFormat.substring(0, endIndex);
        return initFormat + str;
    }

    /**
     * 以lent作為長度在左側補0
     *
     * @param number 數值
     * @param lent 長度
     * @return String
     */
    private static String fillLeftByZero(long number, int lent) {
        // Pads with leading zeros to lent characters. For example, 7 with 3 gives "007". Longer
        // numbers come back unchanged.
        String formatNum = number + "";
        while (formatNum.length() < lent) {
            formatNum = "0" + formatNum;
        }

        return formatNum;
    }

    /**
     * Reads value as decimal digits: value/10000 is the first field and the next two digits are
     * the second; the last two are dropped. For example, 93045 gives "09:30".
     */
    public static String getTimeFromStr(int value) {
        String szValue = "";
        int lValue = value / 10000;
        int lValue2 = value % 10000 / 100;
        szValue = lValue + "";
        if (lValue < 10)
            szValue = "0" + szValue;
        szValue = lValue2 < 10 ? szValue + ":0" + lValue2 : szValue + ":" + lValue2;
        return szValue;
    }

    /**
     * Adding 256 to negative bytes gives the unsigned value 0..255, the same as b & 0xFF. For
     * example, -1 gives 255.
     */
    public static int byteToInt(byte b) {

        int ret = b;

        if (ret < 0) {
            ret += 255;
            ret += 1;
        }
        return ret;
    }

    public static int bytesToInt(byte bData1, byte bData2, byte bData3, byte bData4) {
        // bData1 is the lowest byte. Each mask clears the sign extension of the shifted byte, so
        // (0x01, 0x02, 0, 0) gives 0x0201 = 513.
        return ((bData1 & 0xff) | ((bData2 << 8) & 0xff00) | ((bData3 << 16) & 0xff0000) | ((bData4 << 24) & 0xff000000));
    }

    /**
     * Little-endian: 0x01020304 gives {04, 03, 02, 01}. The byte cast keeps only the low eight
     * bits, so the sign-extending >> 24 is harmless.
     */
    public static byte[] intToByte(int nSource) {

        byte[] b = new byte[4];
        b[0] = (byte) (nSource & 0x000000FF);
        b[1] = (byte) ((nSource & 0x0000FF00) >> 8);
        b[2] = (byte) ((nSource & 0x00FF0000) >> 16);
        b[3] = (byte) ((nSource & 0xFF000000) >> 24);

        return b;
    }

    /**
     * Returns the unsigned byte at startPos, or 0 when startPos is outside the array.
     */
    public static final int byteArrayToChar(byte[] data, int startPos) {
        int value = 0;
        try {
            value |= data[startPos] & 0xFF;
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Assembles len bytes from startPos, lowest first. When len is under 4 and the top byte read
     * is negative, the upper bytes are filled with 0xFF to sign-extend. For example, {0xFE, 0xFF}
     * with len 2 gives -2. Index errors are caught and whatever was built so far is returned.
     */
    public static final int byteArrayToInt(byte[] data, int startPos, int len) {
        int result = 0;
        int maxLen = startPos + len;
        try {
            for (int i = startPos; i < maxLen; i++) {
                result |= (0X00ff & data[i]) << ((i - startPos) * 8);
            }
            if (len < 4
                    && data[maxLen - 1] < 0) {
                for (int i = len; i < 4; i++) {
                    result |= 0X00ff << (i * 8);
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Little-endian bytes of v. For example, 0x1234 with len 2 gives {0x34, 0x12}.
     */
    public static final byte[] intToByteArray(int v, int len) {
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = (byte) (v >>> (i * 8));
        }
        return data;
    }

    /**
     * Big-endian bytes of v. For example, 0x1234 with len 2 gives {0x12, 0x34}.
     */
    public static final byte[] intToByteReverseArray(int v, int len) {
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = (byte) (v >> ((len - i - 1) * 8));
        }
        return data;
    }

    /**
     * The whole array is reversed before reading, so startPos counts within the reversed copy,
     * that is, from the original end. For example, {0x12, 0x34} with 0 and 2 gives 0x1234.
     */
    public static final int byteReverseArrayToInt(byte[] data, int startPos, int len) {
        byte[] ret = new byte[data.length];
        for (int i = 0; i < ret.length; i++) {
            ret[ret.length - i - 1] = data[i];
        }
        return byteArrayToInt(ret, startPos, len);
    }

    /**
     * float轉byte陣列（低位在前）
     *
     * @param num float值
     * @return byte[]
     */
    public static byte[] floatToByte(float num) {
        // Writes the IEEE 754 bits, lowest byte first. byteValue takes the low eight bits on each
        // pass, and byteToFloat reads them back.
        byte[] b = new byte[4];
        int l = Float.floatToIntBits(num);
        for (int i = 0; i < b.length; i++) {
            b[i] = new Long(l).byteValue();
            l = l >> 8;
        }
        return b;
    }

    public static double byteToDouble(byte[] arr, int len) {
        double result = 0;
        // len is the start offset. Returns 0 unless arr holds at least len+8 bytes. It then reads
        // arr[len..len+7], lowest byte first.
        if (arr.length < (len + 8)) {
            return 0;
        }
        long l;
        // Each (long) cast sign-extends, so a negative byte would set every higher bit; the mask
        // after each OR trims l back to the bytes read so far. For example, 0x80 first gives -128,
        // and & 0xff turns it into 0x80.
        l = arr[len];
        l &= 0xff;
        l |= ((long) arr[len + 1] << 8);
        l &= 0xffff;
        l |= ((long) arr[len + 2] << 16);
        l &= 0xffffff;
        l |= ((long) arr[len + 3] << 24);
        l &= 0xffffffffl;
        l |= ((long) arr[len + 4] << 32);
        l &= 0xffffffffffl;
        l |= ((long) arr[len + 5] << 40);
        l &= 0xffffffffffffl;
        l |= ((long) arr[len + 6] << 48);
        l &= 0xffffffffffffffl;
        l |= ((long) arr[len + 7] << 56);
        result = Double.longBitsToDouble(l);
        return result;
    }

    /**
     * double轉byte陣列（低位在前）
     *
     * @param num double值
     * @return byte[]
     */
    public static byte[] doubleToByte(double num) {
        // Lowest byte first, the order byteToDouble reads with offset 0.
        byte[] byteNum = new byte[8];
        long doubleBits = Double.doubleToLongBits(num);
        for (int i = 0; i < 8; i++) {

            byteNum[i] = new Long(doubleBits).byteValue();
            doubleBits = doubleBits >> 8;

        }
        return byteNum;
    }

    /**
     * Same as the four-argument bytesToInt using bData[0..3]; the array needs at least four bytes.
     */
    public static int bytesToInt(byte[] bData) {
        return (((int) bData[0] & 0xff)) | ((((int) bData[1] << 8) & 0xff00))
                | ((((int) bData[2] << 16) & 0xff0000))
                | ((((int) bData[3] << 24) & 0xff000000));
    }

    public static int binaryToInt(int[] data) {
        int result = 0;
        // The last element is weighted 2^0, so the first is the most significant: {1, 0, 1} gives
        // 4+0+1 = 5. Entries are not checked to be 0 or 1.
        for (int i = data.length - 1, s = 0; i >= 0; i--, s++) {
            result += data[i] * Math.pow(2, s);
        }
        return result;
    }

    public static int binaryToInt(String data) {
        int result = 0;
        // Same weighting over characters: "101" gives 5. A non-digit character makes
        // Integer.parseInt throw NumberFormatException.
        for (int i = data.length() - 1, s = 0; i >= 0; i--, s++) {
            result += Integer.parseInt(String.valueOf(data.charAt(i))) * Math.pow(2, s);
        }
        return result;
    }

    /**
     * len is the start offset. Four bytes are read lowest first and turned into a float by its
     * bits. The result is 0 when fewer than len+4 bytes remain.
     */
    public static float byteToFloat(byte[] b, int len) {
        float result = 0;
        try {
            if (b.length < (len + 4)) {
                return result;
            }
            int data = b[len];
            // The masks serve the same purpose as in byteToDouble, and the compound |= narrows
            // each long back to int.
            data &= 0xff;
            data |= ((long) b[len + 1] << 8);
            data &= 0xffff;
            data |= ((long) b[len + 2] << 16);
            data &= 0xffffff;
            data |= ((long) b[len + 3] << 24);
            return Float.intBitsToFloat(data);
        } catch (Exception e) {

        }
        return result;
    }

    public static String byteToString(byte[] b, int len, int max, String encode) {
        int index = 0;
        String result = "";
        try {
            // Stops at max bytes or at the first zero byte, whichever comes first.
            while (index < max && b[len + index] != 0) {
                index++;
            }
            if (index > 0) {
                byte[] ret = new byte[index];
                int retIndex = 0;
                for (int i = 0; i < index; i++) {
                    // Carriage-return bytes (0x0D) are skipped; retIndex counts them so the kept
                    // bytes stay packed. For example, 'O','K',0x0D,0 gives "OK".
                    if (b[len + i] == 0xD) {
                        retIndex++;
                        continue;
                    }
                    ret[i - retIndex] = b[len + i];
                }
                result = new String(ret, 0, index - retIndex, encode);
            }

        } catch (Exception e) {

        }
        // An unknown encoding or an index past the array is caught, leaving "", and the result is
        // trimmed.
        result = result.trim();
        return result;
    }

    /**
     * Copies at most len bytes and zero-pads the rest. Longer input is truncated to len.
     */
    public static byte[] fillBytesByZero(byte[] srcData, int len) {
        byte[] resultBytes = new byte[len];
        int srcLength = srcData.length;

        srcLength = srcLength > len ? len : srcLength;

        for (int i = 0; i < srcLength; i++) {
            resultBytes[i] = srcData[i];
        }

        for (int i = srcLength; i < len; i++) {
            resultBytes[i] = 0x0;
        }
        return resultBytes;
    }

    /**
     * unicode字串轉字元
     *
     * @param unicodeStr 每6個字元一組的unicode字串
     * @return String
     */
    public static String unicodeToString(String unicodeStr) {
        int count = unicodeStr.length() / 6;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String str = unicodeStr.substring(i * 6, (i + 1) * 6);
            String highByte = str.substring(2, 4) + "00";
            String lowByte = str.substring(4);
            int codePoint = Integer.valueOf(highByte, 16) + Integer.valueOf(lowByte, 16);
            sb.append(new String(Character.toChars(codePoint)));
        }
        return sb.toString();
    }

    /**
     * 字串轉為Unicode轉義字串
     */
    public static String strToUnicode(String strText) throws Exception {
        char c;
        StringBuilder str = new StringBuilder();
        int intAsc;
        String strHex;
        // Works per UTF-16 char, so a character outside the BMP comes out as two escapes. The
        // output matches what unicodeToString reads.
        for (int i = 0; i < strText.length(); i++) {
            c = strText.charAt(i);
            intAsc = (int) c;
            strHex = String.format("%04x", intAsc);
            // Hex digits are lower case and padded to four digits.
            str.append("\\u" + strHex);
        }
        return str.toString();
    }

    public static String BytesToHexStringEx(final byte[] bytes, final String split,
                                            int changeLine) throws Exception {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null, not "".
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv).append(split);
            // The break follows index 0 and each multiple of changeLine. With changeLine 4, the
            // first line holds one byte and later lines hold four. changeLine 0 throws
            // ArithmeticException.
            if (i % changeLine == 0) {
                stringBuilder.append("\r\n");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Lower-case digits with no separator. For example, {0x0A, (byte) 0xFF} gives "0aff". Null or
     * empty input returns null.
     */
    public static String BytesToHexString(final byte[] bytes) throws Exception {
        StringBuilder stringBuilder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 十六進制以0~F依序代表0000~1111
     */
    public static byte[] HexStringToBytes(final String hexString) throws Exception {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing lets lower-case digits match the table. An odd last character is ignored,
        // and characters outside 0-9/A-F are not rejected. For example, "0aFF" gives {0x0A, (byte)
        // 0xFF}.
        String hexString1 = hexString.toUpperCase(Locale.getDefault());
        int length = hexString1.length() / 2;
        char[] hexChars = hexString1.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] =
                    (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        // Position of c in the table, or -1 when it is absent.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 十六進制字元轉為數值，非法字元拋出異常
     */
    public static int hexCharToInt(char c) {
        // Accepts both cases. For example, 'b' gives 11.
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        throw new RuntimeException("invalid hex char '" + c + "'");
    }

    /**
     * 取得byte陣列中，從srcBegin開始、長度為dstArray長度的byte資料。
     *
     * @param srcArray byte陣列
     * @param dstArray 存放取出資料的byte陣列
     * @param srcBegin 從哪個byte開始取
     */
    public static void subArray(byte[] srcArray, byte[] dstArray, int srcBegin) {
        // Fills all of dstArray from srcArray[srcBegin...]; the source needs srcBegin +
        // dstArray.length bytes.
        for (int i = 0; i < dstArray.length; i++) {
            dstArray[i] = srcArray[srcBegin + i];
        }
    }

    public static double add(double v1, double v2) {
        // Going through Double.toString gives the shortest decimal text, so add(0.1, 0.2) returns
        // 0.3 and not 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static int[] intToBinary(int value, int size) {
        if (size <= 0)
            return null;
        // Fills from the right end, so the result is most-significant first. For example, 5 with
        // size 4 gives {0, 1, 0, 1}. Higher bits beyond size are dropped, and values of zero or
        // below give all zeros. binaryToInt(int[]) reverses this for 0 ≤ value < 2^size.
        int[] binary = new int[size];
        int m = 0;
        int k = 0;
        do {
            ++m;
            if (value > 0) {
                k = value % 2;
                value = value / 2;
                if (k == 0) {
                    binary[size - m] = 0;
                } else {
                    binary[size - m] = 1;
                }
            } else {
                binary[size - m] = 0;
            }
        } while (m < size);

        return binary;
    }

    public static String bytesToAscii(byte[] bytes, int offset, int dateLen) {
        // Returns null for null or empty input, a bad offset, a non-positive length, or a range
        // that runs past the end.
        if ((bytes == null) || (bytes.length == 0) || (offset < 0) || (dateLen <= 0)
                || (offset >= bytes.length) || ((bytes.length - offset) < dateLen)) {
            return null;
        }
        String asciiStr = null;
        byte[] data = new byte[dateLen];
        System.arraycopy(bytes, offset, data, 0, dateLen);
        try {
            // ISO8859-1 maps each byte to one char 0-255, so the string length equals dateLen.
            asciiStr = new String(data, "ISO8859-1");
        } catch (UnsupportedEncodingException e) {
        }
        return asciiStr;
    }

    public static String bytesToAscii(byte[] bytes, int dateLen) {
        return bytesToAscii(bytes, 0, dateLen);
    }

    /**
     * Converts the whole array from offset 0.
     */
    public static String bytesToAscii(byte[] bytes) {
        return bytesToAscii(bytes, 0, bytes.length);
    }

}
