// Stand-in for the Bluetooth LE OBD-II adapter: an ELM327 v1.5-style interpreter in front of a
// SimulatedVehicle. A host hands it each value written to the write characteristic and sends each
// value it gives back as a notification of the notify characteristic. Settings are the ELM327
// defaults: echo on, linefeeds off, spaces on, headers off, CAN auto formatting on.
package com.dorritro.standin.obd;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class ElmAdapter {

    /** GATT service and characteristics that ObdGatewayBluetoothService looks up. */
    public static final UUID SERVICE_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    public static final UUID WRITE_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    public static final UUID NOTIFY_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    /** Largest notification value: the default ATT MTU of 23 less the 3-byte header. */
    public static final int NOTIFY_SIZE = 20;

    /** Receives the adapter's output, one notification value (1 to NOTIFY_SIZE bytes) at a time. */
    public interface NotificationListener {
        void onNotification(byte[] value);
    }

    private final SimulatedVehicle vehicle;
    private NotificationListener listener;
    private final StringBuilder line = new StringBuilder();
    private String lastCommand = "";
    /** ATSP protocol: 0 automatic, 6 ISO 15765-4 CAN 11 bit 500 kbit/s (the car's). */
    private char protocol = '0';
    private boolean protocolFound;

    public ElmAdapter(SimulatedVehicle vehicle) {
        this.vehicle = vehicle;
    }

    public SimulatedVehicle getVehicle() {
        return vehicle;
    }

    public synchronized void setNotificationListener(NotificationListener listener) {
        this.listener = listener;
    }

    /**
     * Takes one written value. Every byte is echoed as received; a carriage return runs the line
     * gathered so far and sends the answer, ending in the '>' prompt. Spaces and control
     * characters are not kept in the line. Input without a carriage return (such as the app's
     * binary frames) is only echoed and waits in the line, as on an ELM327.
     */
    public synchronized void write(byte[] value) {
        send(value);
        for (byte b : value) {
            char c = (char) (b & 0xFF);
            if (c == '\r') {
                String command = line.length() > 0 ? line.toString() : lastCommand;
                line.setLength(0);
                lastCommand = command;
                send((answer(command) + "\r\r>").getBytes(StandardCharsets.ISO_8859_1));
            } else if (c > ' ') {
                line.append(c);
            }
        }
    }

    private String answer(String command) {
        String text = command.toUpperCase(Locale.ROOT);
        if (text.startsWith("AT")) {
            return atCommand(text.substring(2));
        }
        if (!text.matches("([0-9A-F]{2})+")) {
            return "?";
        }
        byte[] request = new byte[text.length() / 2];
        for (int i = 0; i < request.length; i++) {
            request[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        String searching = "";
        if (protocol == '0' && !protocolFound) {
            searching = "SEARCHING...\r";
            protocolFound = true;
        } else if (protocol != '0' && protocol != '6') {
            return "UNABLE TO CONNECT";
        }
        byte[] response = vehicle.request(request);
        return searching + (response == null ? "NO DATA" : canLines(response));
    }

    /** The AT commands the app sends: SP (set protocol) and DPN (protocol number). */
    private String atCommand(String text) {
        if (text.matches("SP[0-9A-C]")) {
            protocol = text.charAt(text.length() - 1);
            protocolFound = false;
            return "OK";
        }
        if (text.equals("DPN")) {
            if (protocol != '0') {
                return String.valueOf(protocol);
            }
            return protocolFound ? "A6" : "A0";
        }
        return "?";
    }

    /**
     * One CAN message as the ELM327 shows it with headers off: up to 7 bytes on one line; longer
     * messages as the byte count (3 hex digits), then the first frame's 6 bytes as line "0:" and
     * each consecutive frame's 7 bytes (the last padded with 00) as lines "1:", "2:", ...
     */
    private static String canLines(byte[] data) {
        if (data.length <= 7) {
            return hex(data, 0, data.length);
        }
        StringBuilder out = new StringBuilder(String.format("%03X\r0: ", data.length)).append(hex(data, 0, 6));
        for (int start = 6, index = 1; start < data.length; start += 7, index++) {
            out.append(String.format("\r%X: ", index & 0xF)).append(hex(data, start, 7));
        }
        return out.toString();
    }

    private static String hex(byte[] data, int start, int count) {
        StringBuilder out = new StringBuilder();
        for (int i = start; i < start + count; i++) {
            if (i > start) {
                out.append(' ');
            }
            out.append(String.format("%02X", i < data.length ? data[i] & 0xFF : 0));
        }
        return out.toString();
    }

    private void send(byte[] bytes) {
        if (listener == null) {
            return;
        }
        for (int start = 0; start < bytes.length; start += NOTIFY_SIZE) {
            listener.onNotification(Arrays.copyOfRange(bytes, start, Math.min(bytes.length, start + NOTIFY_SIZE)));
        }
    }
}
