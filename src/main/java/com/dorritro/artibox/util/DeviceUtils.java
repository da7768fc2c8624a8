package com.dorritro.artibox.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

/**
 * Device identifiers sent with logins and registrations.
 */
public class DeviceUtils {

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * MAC address of the Wi-Fi interface wlan0, read through NetworkInterface, as upper-case pairs
     * joined by ':'. Without such an interface the value Android reports for a hidden MAC,
     * "02:00:00:00:00:00", is returned.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }
}
