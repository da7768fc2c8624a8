/*
 * Turns the raw data bytes of a diagnostic reply into a display string, using one formula per
 * 16-bit key. A caller passes the key, the reply bytes and a unit flag to the single static
 * method. The method reads the bytes as unsigned values, picks the case for the key, and either
 * formats a number or returns a fixed word. When the flag is set, many cases convert to imperial
 * units, while others ignore it. No state is kept between calls, so calls can come in any order;
 * unknown keys give an empty string and any exception gives "ERR".
 */
package com.dorritro.obdsdk.obd.service;

/**
 * Holds only the static decoder below and has no fields, so no instance is needed to use it.
 */
public class DataStreamTool {
    /**
     * Returns one of four kinds of string: a formatted number, a fixed word such as "YES", "on" or
     * "N/A", an empty string for a key with no case, or "ERR" when decoding throws. The low byte
     * of key often picks which byte of raw a case reads, as 0x0600 reads value[0] and 0x0601 reads
     * value[1], but some pairs share a byte. raw must hold every byte the chosen case indexes.
     */
    public static String OBD_DSFormula(int key, byte[] raw, boolean imperial) {
        try {
            // Reply bytes are unsigned: 0x80 is 128, not -128.
            int[] value = new int[raw.length];
            for (int i = 0; i < raw.length; i++) value[i] = raw[i] & 0xff;
            // Most cases return from inside the switch; the few that break instead all reach the
            // "NO" return after it.
            switch (key) {
                case 0x0100:
                    // String.format uses the default locale, so in some locales the two-decimal
                    // results below carry a comma as the decimal separator. Masking with 0x7F
                    // drops the top bit, so 0x83 gives "3".
                    return String.format("%d", (value[0] & 0x7F));
                case 0x0101:
                    // A set top bit yields 128, which passes the > 0 test.
                    if ((value[1] & 0x80) > 0) {
                        return "on";
                    } else {
                        return "off";
                    }
                // Bits 0 to 3 of value[1] map to keys 0x0102 to 0x0105; a set bit returns "YES"
                // and a clear one breaks out to the final "NO".
                case 0x0102:
                    if ((value[1] & 0x01) > 0) return "YES";
                    break;
                case 0x0103:
                    if ((value[1] & 0x02) > 0) return "YES";
                    break;
                case 0x0104:
                    if ((value[1] & 0x04) > 0) return "YES";
                    break;
                case 0x0105:
                    if ((value[1] & 0x08) > 0) return "YES";
                    break;
                // inverted: a set bit means "NO"
                case 0x0106:
                    if ((value[1] & 0x10) > 0) return "NO";
                    return "YES";
                case 0x0107:
                    if ((value[1] & 0x20) > 0) return "NO";
                    return "YES";
                case 0x0108:
                    if ((value[1] & 0x40) > 0) return "NO";
                    return "YES";
                // Each bit of value[2], from 0x01 up to 0x80, maps in turn to keys 0x0109 to
                // 0x0110, with the same YES-or-break pattern.
                case 0x0109:
                    if ((value[2] & 0x01) > 0) return "YES";
                    break;
                case 0x010a:
                    if ((value[2] & 0x02) > 0) return "YES";
                    break;
                case 0x010b:
                    if ((value[2] & 0x04) > 0) return "YES";
                    break;
                case 0x010c:
                    if ((value[2] & 0x08) > 0) return "YES";
                    break;
                case 0x010d:
                    if ((value[2] & 0x10) > 0) return "YES";
                    break;
                case 0x010e:
                    if ((value[2] & 0x20) > 0) return "YES";
                    break;
                case 0x010f:
                    if ((value[2] & 0x40) > 0) return "YES";
                    break;
                case 0x0110:
                    if ((value[2] & 0x80) > 0) return "YES";
                    break;
                // inverted: a set bit means "NO"
                case 0x0111:
                    // Bits 0x01 to 0x80 of value[3] map to keys 0x0111 to 0x0118; these cases
                    // return directly and never reach the final "NO".
                    if ((value[3] & 0x01) > 0) return "NO";
                    return "YES";
                case 0x0112:
                    if ((value[3] & 0x02) > 0) return "NO";
                    return "YES";
                case 0x0113:
                    if ((value[3] & 0x04) > 0) return "NO";
                    return "YES";
                case 0x0114:
                    if ((value[3] & 0x08) > 0) return "NO";
                    return "YES";
                case 0x0115:
                    if ((value[3] & 0x10) > 0) return "NO";
                    return "YES";
                case 0x0116:
                    if ((value[3] & 0x20) > 0) return "NO";
                    return "YES";
                case 0x0117:
                    if ((value[3] & 0x40) > 0) return "NO";
                    return "YES";
                case 0x0118:
                    if ((value[3] & 0x80) > 0) return "NO";
                    return "YES";
                // trouble code
                case 0x0200:
                    // The top two bits of value[0] pick the letter, and the rest plus value[1]
                    // form the number as four hex digits. For example 0x01,0x23 gives "P~0123",
                    // and 0x41,0x23 gives "C~0123".
                    if (value[0] < 64)
                        return String.format("P~%04x", value[0] * 256 + value[1]);
                    else if (value[0] < 128)
                        return String.format("C~%04x", (value[0] - 64) * 256 + value[1]);
                    else if (value[0] < 192)
                        return String.format("B~%04x", (value[0] - 128) * 256 + value[1]);
                    return String.format("U~%04x", (value[0] - 192) * 256 + value[1]);
                case 0x0300:  //fuel system status
                    // Only the five single-bit flags have names; zero or any other byte shows as
                    // "--".
                    if (value[0] == 0x01)
                        return "OL";
                    else if (value[0] == 0x02)
                        return "CL";
                    else if (value[0] == 0x04)
                        return "OL-Drive";
                    else if (value[0] == 0x08)
                        return "OL-Fault";
                    else if (value[0] == 0x10)
                        return "CL-Fault";
                    return "--";
                // Uses the same five names as 0x0300 but reads the second byte, so raw needs at
                // least two bytes here.
                case 0x0301:
                    if (value[1] == 0x01)
                        return "OL";
                    else if (value[1] == 0x02)
                        return "CL";
                    else if (value[1] == 0x04)
                        return "OL-Drive";
                    else if (value[1] == 0x08)
                        return "OL-Fault";
                    else if (value[1] == 0x10)
                        return "CL-Fault";
                    return "--";
                // Scales one byte to a percentage: 0xFF gives "100.00" and 0x80 gives "50.20".
                case 0x0400:
                    return String.format("%.2f", value[0] * 100.0 / 255.0);
                // Subtracts 40 from the byte: 0x5A (90) gives "50", or 50 * 1.8 + 32 = "122.00" in
                // imperial. The metric branch prints an integer, while the imperial one prints two
                // decimals.
                case 0x0500:
                    if (imperial)
                        return String.format("%.2f", (float) ((value[0] - 40) * 1.8 + 32.0));
                    return String.format("%d", (value[0] - 40));
                // Maps a byte centred on 128 onto about -100 to +99.22: 0x80 gives "0.00", 0x00
                // gives "-100.00" and 0xFF gives "99.22". The cases down to 0x0901 reuse this
                // formula on the first or second byte.
                case 0x0600:
                    return String.format("%.2f", value[0] * 100.0 / 128.0 - 100.0);
                case 0x0601:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                case 0x0700:
                    return String.format("%.2f", value[0] * 100.0 / 128.0 - 100.0);
                case 0x0701:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                case 0x0800:
                    return String.format("%.2f", value[0] * 100.0 / 128.0 - 100.0);
                case 0x0801:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                case 0x0900:
                    return String.format("%.2f", value[0] * 100.0 / 128.0 - 100.0);
                case 0x0901:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                // Multiplies the byte by 3, then by 0.145 more in imperial: 0x64 gives "300" or
                // "43.50".
                case 0x0A00:
                    if (imperial)
                        return String.format("%.2f", value[0] * 3 * 0.145);
                    return String.format("%d", value[0] * 3);
                case 0x0B00:
                    // The meters' fuel formulas divide this imperial figure by 2.2 again.
                    if (imperial)
                        return String.format("%.2f", value[0] * 2.2);
                    return String.format("%d", value[0]);
                // Joins two bytes into one number with the first byte high, then takes a quarter
                // of it: 0x1A,0xF8 is 6904, giving "1726.00".
                case 0x0C00:
                    return String.format("%.2f", (value[0] * 256 + value[1]) * 0.25);
                // value is already in 0 to 255, so the mask leaves it unchanged. Imperial
                // multiplies by 0.6213712, so 100 gives "62.14".
                case 0x0D00:
                    if (imperial)
                        return String.format("%.2f", (value[0] & 0xff) * 0.6213712);
                    return String.format("%d", value[0] & 0xff);
                // Takes half the byte less 64: 0x80 gives "0.00" and 0x00 gives "-64.00". There is
                // no imperial form.
                case 0x0E00:
                    return String.format("%.2f", value[0] * 0.5 - 64.0);
                case 0x0F00:
                    if (imperial)
                        return String.format("%.2f", (float) ((value[0] - 40) * 1.8 + 32.0));
                    return String.format("%d", (value[0] - 40));
                // Takes hundredths of the 16-bit value: 0x01,0xF4 is 500, giving "5.00", or
                // "11.00" after the imperial factor of 2.2.
                case 0x1000:
                    if (imperial)
                        return String.format("%.2f", (value[0] * 256 + value[1]) * 0.01 * 2.2);
                    return String.format("%.2f", (value[0] * 256 + value[1]) * 0.01);
                case 0x1100:
                    return String.format("%.2f", value[0] * 100.0 / 255.0);
                // Only single-bit bytes have names here; unlike the fuel cases, any other byte
                // shows a single "-".
                case 0x1200:
                    if (value[0] == 0x01)
                        return "UPS";
                    else if (value[0] == 0x02)
                        return "DNS";
                    else if (value[0] == 0x04)
                        return "off";
                    else if (value[0] == 0x08)
                        return "DIAG";
                    return "-";
                // Returns "N/A" whatever the bytes are, so raw is not indexed and even an empty
                // array works.
                case 0x1300:
                    return "N/A";
                // Multiplies a byte by 0.005: 0xB4 (180) gives "0.90". 0x1401 applies the centred
                // percentage to the second byte instead.
                case 0x1400:
                    return String.format("%.2f", value[0] * 0.005);
                case 0x1401:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                case 0x1500:
                    return String.format("%.2f", value[0] * 0.005);
                case 0x1501:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                // From 0x16xx to 0x1Bxx, sub-keys 00 and 01 both read value[0] and sub-keys 02 and
                // 03 both read value[1], so here the low byte does not match a byte position.
                case 0x1600:
                case 0x1601:
                    return String.format("%.2f", value[0] * 0.005);
                case 0x1602:
                case 0x1603:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                case 0x1700:
                case 0x1701:
                    return String.format("%.2f", value[0] * 0.005);
                case 0x1702:
                case 0x1703:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                case 0x1800:
                case 0x1801:
                    return String.format("%.2f", value[0] * 0.005);
                case 0x1802:
                case 0x1803:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                case 0x1900:
                case 0x1901:
                    return String.format("%.2f", value[0] * 0.005);
                case 0x1902:
                case 0x1903:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                case 0x1A00:
                case 0x1A01:
                    return String.format("%.2f", value[0] * 0.005);
                case 0x1A02:
                case 0x1A03:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                case 0x1B00:
                case 0x1B01:
                    return String.format("%.2f", value[0] * 0.005);
                case 0x1B02:
                case 0x1B03:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                case 0x1C00: {
                    // value is read but not used; falls through to "N/A"
                    int first = value[0];
                }
                case 0x1D00:
                    return "N/A";
                // Only bit 0 of the first byte counts, so 0xFE gives "off".
                case 0x1E00:
                    if ((value[0] & 0x01) > 0)
                        return "on";
                    else
                        return "off";
                // Prints a plain 16-bit count: 0x01,0x2C gives "300".
                case 0x1F00:
                    return String.format("%d", value[0] * 256 + value[1]);
                // Prints the 16-bit value, multiplied by 0.6213712 in imperial: 0x00,0x64 gives
                // "100" or "62.14".
                case 0x2100:
                    if (imperial)
                        return String.format("%.2f", (value[0] * 256 + value[1]) * 0.6213712);
                    return String.format("%d", value[0] * 256 + value[1]);
                // Multiplies the 16-bit value by 0.079: 0x07,0xD0 is 2000, giving "158.00", or
                // "22.91" after the imperial 0.145.
                case 0x2200:
                    if (imperial)
                        return String.format("%.2f", (value[0] * 256 + value[1]) * 0.079 * 0.145);
                    return String.format("%.2f", (value[0] * 256 + value[1]) * 0.079);
                // Multiplies the 16-bit value by ten: 0x00,0x64 gives "1000", or "145.00" in
                // imperial.
                case 0x2300:
                    if (imperial)
                        return String.format("%.2f", (value[0] * 256 + value[1]) * 10 * 0.145);
                    return String.format("%d", (value[0] * 256 + value[1]) * 10);
                // Scales bytes 0 and 1 from 0 to 65535 onto 0 to 2: 0x80,0x00 gives "1.00" and
                // 0xFF,0xFF gives "2.00".
                case 0x2400:
                case 0x2500:
                case 0x2600:
                case 0x2601:
                case 0x2700:
                case 0x2701:
                case 0x2800:
                case 0x2801:
                case 0x2900:
                case 0x2901:
                case 0x2A00:
                case 0x2A01:
                case 0x2B00:
                case 0x2B01:
                    return String.format("%.2f", (value[0] * 256 + value[1]) * 2.0 / 65535.0);
                // Reads bytes 2 and 3 and scales them onto 0 to 8, so 0x80,0x00 there gives
                // "4.00". raw needs four bytes here, or the call returns "ERR".
                case 0x2401:
                case 0x2501:
                case 0x2602:
                case 0x2603:
                case 0x2702:
                case 0x2703:
                case 0x2802:
                case 0x2803:
                case 0x2902:
                case 0x2903:
                case 0x2A02:
                case 0x2A03:
                case 0x2B02:
                case 0x2B03:
                    return String.format("%.2f", (value[2] * 256 + value[3]) * 8.0 / 65535.0);
                case 0x2C00:
                    return String.format("%.2f", value[0] * 100.0 / 255.0);
                // Uses the same centred formula as 0x0600.
                case 0x2D00:
                    return String.format("%.2f", value[0] * 100.0 / 128.0 - 100.0);
                case 0x2E00:
                case 0x2F00:
                    return String.format("%.2f", value[0] * 100.0 / 255.0);
                case 0x3000:
                    return String.format("%d", value[0]);
                case 0x3100:
                    return String.format("%d", value[0] * 256 + value[1]);
                // Reads the two bytes as a signed 16-bit number by subtracting 65536 when the top
                // bit is set. For example, 0xFF,0xFC is 65532 - 65536 = -4, giving "-1.00";
                // imperial divides by 10 more, giving "-0.10".
                case 0x3200:
                    if (imperial) {
                        if (value[0] < 0x80)
                            return String.format("%.2f", (value[0] * 256 + value[1]) * 0.25 / 10.0);
                        else
                            return String.format("%.2f", (value[0] * 256 + value[1] - 65536) * 0.25 / 10.0);
                    }
                    if (value[0] < 0x80)
                        return String.format("%.2f", (value[0] * 256 + value[1]) * 0.25);
                    else
                        return String.format("%.2f", (value[0] * 256 + value[1] - 65536) * 0.25);
                // Prints the byte as is, or times 0.145 in imperial: 100 gives "100" or "14.50".
                case 0x3300:
                    if (imperial)
                        return String.format("%.2f", value[0] * 0.145);
                    return String.format("%d", value[0]);
                // Applies the same 0-to-2 scaling of bytes 0 and 1 as the 0x24xx group.
                case 0x3400:
                case 0x3500:
                case 0x3600:
                case 0x3601:
                case 0x3700:
                case 0x3701:
                case 0x3800:
                case 0x3801:
                case 0x3900:
                case 0x3901:
                case 0x3A00:
                case 0x3A01:
                case 0x3B00:
                case 0x3B01:
                    return String.format("%.2f", (value[0] * 256 + value[1]) * 2.0 / 65535.0);
                // Reads bytes 2 and 3, so these keys also need four bytes of raw.
                case 0x3401:
                case 0x3501:
                case 0x3602:
                case 0x3603:
                case 0x3702:
                case 0x3703:
                case 0x3802:
                case 0x3803:
                case 0x3902:
                case 0x3903:
                case 0x3A02:
                case 0x3A03:
                case 0x3B02:
                case 0x3B03:
                    // Multiplying by 128/32768 is the same as dividing by 256, less the 128 mA
                    // offset: 0x82,0x00 gives "2.00" and 0x7E,0x00 gives "-2.00".
                    return String.format("%.2f", (value[2] * 256 + value[3]) * 128.0 / 32768.0 - 128.0);
                // Takes tenths of the 16-bit value less 40: 0x0F,0xA0 is 4000, giving "360.00", or
                // "680.00" in imperial. The float cast happens before formatting.
                case 0x3C00:
                case 0x3D00:
                case 0x3E00:
                case 0x3F00:
                    if (imperial)
                        return String.format("%.2f", (float) (((value[0] * 256 + value[1]) * 0.1 - 40.0) * 1.8 + 32.0));
                    return String.format("%.2f", (value[0] * 256 + value[1]) * 0.1 - 40.0);
                // Takes thousandths of the 16-bit value: 0x30,0xD4 is 12500, giving "12.50".
                case 0x4200:
                    return String.format("%.2f", (value[0] * 256 + value[1]) * 0.001);
                // Unlike 0x0400, this scales the full 16-bit value, so results can pass 100:
                // 0x01,0x00 gives "100.39".
                case 0x4300:
                    return String.format("%.2f", (value[0] * 256 + value[1]) * 100.0 / 255.0);
                case 0x4400:
                    return String.format("%.2f", (value[0] * 256 + value[1]) * 2.0 / 65535.0);
                case 0x4500:
                    return String.format("%.2f", value[0] * 100.0 / 255.0);
                case 0x4600:
                    if (imperial)
                        return String.format("%.2f", (float) ((value[0] - 40) * 1.8 + 32.0));
                    return String.format("%d", (value[0] - 40));
                // Keys 0x4700 to 0x4C00 all use the one-byte percentage formula.
                case 0x4700:
                case 0x4800:
                case 0x4900:
                case 0x4A00:
                case 0x4B00:
                case 0x4C00:
                    return String.format("%.2f", value[0] * 100.0 / 255.0);
                // Prints plain 16-bit integers, the same as 0x1F00.
                case 0x4D00:
                case 0x4E00:
                    return String.format("%d", value[0] * 256 + value[1]);
                case 0x5100:
                    return "N/A";
                case 0x5200:
                    return String.format("%.2f", value[0] * 100.0 / 255.0);
                // Divides the 16-bit value by 200: 0x07,0xD0 is 2000, giving "10.00", or "1.45" in
                // imperial.
                case 0x5300:
                    if (imperial)
                        return String.format("%.2f", (value[0] * 256 + value[1]) / 200.0 * 0.145);
                    return String.format("%.2f", (value[0] * 256 + value[1]) / 200.0);
                // Reads a signed 16-bit value as in 0x3200, but the imperial branch divides by 10
                // in integer arithmetic before the double cast, so the fraction is lost. For
                // example, 0x00,0x19 (25) gives "2.00" and 0xFF,0xE7 (-25) gives "-2.00".
                case 0x5400:
                    if (imperial) {
                        if (value[0] < 0x80)
                            return String.format("%.2f", (double) ((value[0] * 256 + value[1]) / 10));
                        else
                            return String.format("%.2f", (double) ((value[0] * 256 + value[1] - 65536) / 10));
                    }
                    // The metric result is the signed value itself, printed with two zero
                    // decimals.
                    if (value[0] < 0x80)
                        return String.format("%.2f", (double) (value[0] * 256 + value[1]));
                    else
                        return String.format("%.2f", (double) (value[0] * 256 + value[1] - 65536));
                // In 0x55xx to 0x58xx the low byte does not pick the byte: 0x5500 and 0x5501 both
                // read value[0], and 0x5600 and 0x5601 both read value[1].
                case 0x5500:
                case 0x5501:
                    return String.format("%.2f", value[0] * 100.0 / 128.0 - 100.0);
                case 0x5600:
                case 0x5601:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                case 0x5700:
                case 0x5701:
                    return String.format("%.2f", value[0] * 100.0 / 128.0 - 100.0);
                case 0x5800:
                case 0x5801:
                    return String.format("%.2f", value[1] * 100.0 / 128.0 - 100.0);
                // Uses the same times-ten formula and imperial factor as 0x2300.
                case 0x5900:
                    if (imperial)
                        return String.format("%.2f", (value[0] * 256 + value[1]) * 10 * 0.145);
                    return String.format("%d", (value[0] * 256 + value[1]) * 10);
                case 0x5A00:
                case 0x5B00:
                    return String.format("%.2f", value[0] * 100.0 / 255.0);
                // Uses the same minus-40 formula and imperial conversion as 0x0500.
                case 0x5C00:
                    if (imperial)
                        return String.format("%.2f", (float) ((value[0] - 40) * 1.8 + 32.0));
                    return String.format("%d", (value[0] - 40));
                case 0x5D00:
                    // Degrees with a 210 offset: 0x69,0x00 is 26880, giving "0.00". An angle keeps
                    // its unit in imperial mode.
                    if (imperial)
                        return String.format("%.2f", (value[0] * 256 + value[1]) / 128.0 - 210.0);
                    return String.format("%.2f", (value[0] * 256 + value[1]) / 128.0 - 210.0);
                // Takes twentieths of the 16-bit value: 0x01,0xF4 is 500, giving "25.00".
                case 0x5E00:
                    return String.format("%.2f", (value[0] * 256 + value[1]) * 0.05);
                // Keys with no case, such as 0x2000 or 0x5000, give an empty string, which a
                // caller can tell apart from "NO" and "ERR".
                default:
                    return "";
            }
            // Reached only from the flag cases that break when their bit is clear.
            return "NO";
        } catch (Exception e) {
            // A too-short raw throws ArrayIndexOutOfBoundsException, and a null raw throws
            // NullPointerException at raw.length. Both land here after the trace is printed to
            // standard error.
            e.printStackTrace();
            return "ERR";
        }
    }
}
