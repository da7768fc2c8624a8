// Stand-in for the car behind the OBD adapter: one engine ECU on ISO 15765-4 CAN (11 bit, 500 kbit/s)
// that answers SAE J1979 services 01, 02, 03, 04, 06, 07, 09 and 0A from its own state. The engine
// runs from construction on a repeating drive cycle; its faults (slow front O2 sensor, misfire,
// worn catalyst) set the codes and the monitor results, and service 04 clears what J1979 says.
package com.dorritro.standin.obd;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.LongSupplier;
import java.util.zip.CRC32;

public class SimulatedVehicle {

    /**
     * One drive cycle: idle 0-4 s, full throttle 0 to 120 km/h 4-14 s, cruise 14-24 s, braking
     * with fuel cut 24-34 s, idle 34-40 s.
     */
    private static final double CYCLE_SECONDS = 40;
    private static final double STEP_SECONDS = 0.1;
    private static final double AMBIENT_C = 20;
    private static final int BARO_KPA = 101;
    private static final double DISPLACEMENT_L = 2.0;
    private static final double TANK_L = 50;
    private static final double LONG_TERM_TRIM = 4.7;
    /** Engine run time of the freeze frame, stored on an earlier trip while cruising. */
    private static final double FREEZE_FRAME_RUN_SECONDS = 1534;

    /** Seconds of running after a clear until each monitor has completed. */
    private static final double CONTINUOUS_SECONDS = 10;
    private static final double O2_HEATER_SECONDS = 20;
    private static final double O2_SENSOR_SECONDS = 60;
    private static final double CATALYST_SECONDS = 120;
    private static final double EVAP_SECONDS = 600;

    private static final int[] MODE_01_PIDS = {0x01, 0x03, 0x04, 0x05, 0x06, 0x07, 0x0A, 0x0B, 0x0C,
            0x0D, 0x0E, 0x0F, 0x10, 0x11, 0x14, 0x15, 0x1C, 0x1F, 0x21, 0x2F, 0x30, 0x31, 0x33, 0x42,
            0x4D, 0x4E};
    /** The freeze frame holds PID 02 (the code) and the service 01 PIDs 03 to 1F. */
    private static final int[] FREEZE_FRAME_PIDS = {0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x0A, 0x0B,
            0x0C, 0x0D, 0x0E, 0x0F, 0x10, 0x11, 0x14, 0x15, 0x1C, 0x1F};
    /** Monitor ids: O2 sensor bank 1 sensor 1, catalyst bank 1, misfire cylinder 1. */
    private static final int[] MONITOR_IDS = {0x01, 0x21, 0xA2};
    private static final int[] INFO_TYPES = {0x02, 0x04, 0x06, 0x0A};

    private static final String VIN = "1SMEL327XR0000042";
    private static final String CALIBRATION_ID = "SMECM-1.4.2";
    private static final String ECU_NAME = "ECM\0-EngineControl";

    private final boolean o2SensorSlow;
    private final boolean misfire;
    private final boolean catalystWorn;

    private final LongSupplier clockMillis;
    private final long startMillis;
    private double lastSeconds;

    private final List<Integer> storedCodes = new ArrayList<>();
    private final List<Integer> pendingCodes = new ArrayList<>();
    private final List<Integer> permanentCodes = new ArrayList<>();
    private int freezeFrameCode;
    private EngineState freezeFrame;

    private double secondsSinceClear = 187 * 60;
    private double kmSinceClear = 152;
    private int warmUpsSinceClear = 6;
    private double secondsWithMil = 47 * 60;
    private double kmWithMil = 38;
    private boolean warmUpCounted;
    private double fuelUsedL;

    public SimulatedVehicle() {
        this(System::currentTimeMillis);
    }

    /**
     * @param clockMillis time source; the engine starts (cold) at its value on construction
     */
    public SimulatedVehicle(LongSupplier clockMillis) {
        this(clockMillis, true);
    }

    /**
     * @param clockMillis time source; the engine starts (cold) at its value on construction
     * @param faulty      whether the car has its faults; a sound car has no codes and no freeze frame
     */
    public SimulatedVehicle(LongSupplier clockMillis, boolean faulty) {
        this.clockMillis = clockMillis;
        o2SensorSlow = faulty;
        misfire = faulty;
        catalystWorn = faulty;
        this.startMillis = clockMillis.getAsLong();
        if (o2SensorSlow) {
            storedCodes.add(0x0133);
        }
        if (misfire) {
            storedCodes.add(0x0300);
        }
        if (catalystWorn) {
            pendingCodes.add(0x0420);
        }
        // both stored codes command the MIL, so they are also permanent
        permanentCodes.addAll(storedCodes);
        if (!storedCodes.isEmpty()) {
            freezeFrameCode = storedCodes.get(0);
            freezeFrame = engineAt(FREEZE_FRAME_RUN_SECONDS);
        }
    }

    /**
     * Answers one J1979 request (service byte and parameters).
     *
     * @return the positive response (service + 0x40 first), or null when the ECU stays silent
     */
    public synchronized byte[] request(byte[] message) {
        advance();
        byte[] body;
        switch (message[0] & 0xFF) {
            case 0x01:
                body = message.length == 2 ? currentData(message[1] & 0xFF) : null;
                break;
            case 0x02:
                body = message.length == 3 && message[2] == 0 ? freezeFrameData(message[1] & 0xFF) : null;
                break;
            case 0x03:
                body = codes(storedCodes);
                break;
            case 0x04:
                clearDiagnosticInformation();
                body = new byte[0];
                break;
            case 0x06:
                body = message.length == 2 ? monitorData(message[1] & 0xFF) : null;
                break;
            case 0x07:
                body = codes(pendingCodes);
                break;
            case 0x09:
                body = message.length == 2 ? vehicleInfo(message[1] & 0xFF) : null;
                break;
            case 0x0A:
                body = codes(permanentCodes);
                break;
            default:
                body = null;
        }
        if (body == null) {
            return null;
        }
        byte[] response = new byte[body.length + 1];
        response[0] = (byte) (message[0] + 0x40);
        System.arraycopy(body, 0, response, 1, body.length);
        return response;
    }

    public synchronized List<Integer> getStoredCodes() {
        return new ArrayList<>(storedCodes);
    }

    public synchronized List<Integer> getPendingCodes() {
        return new ArrayList<>(pendingCodes);
    }

    public synchronized List<Integer> getPermanentCodes() {
        return new ArrayList<>(permanentCodes);
    }

    public synchronized boolean isMilOn() {
        return !storedCodes.isEmpty();
    }

    /** Service 04: permanent codes stay until their monitor passes, which this car's faults never let happen. */
    private void clearDiagnosticInformation() {
        storedCodes.clear();
        pendingCodes.clear();
        freezeFrame = null;
        secondsSinceClear = 0;
        kmSinceClear = 0;
        warmUpsSinceClear = 0;
        secondsWithMil = 0;
        kmWithMil = 0;
    }

    /** Integrates distance, times, warm-ups and fuel up to now in steps of STEP_SECONDS. */
    private void advance() {
        double now = (clockMillis.getAsLong() - startMillis) / 1000.0;
        while (lastSeconds < now) {
            double dt = Math.min(STEP_SECONDS, now - lastSeconds);
            EngineState s = engineAt(lastSeconds);
            double km = s.speed * dt / 3600;
            secondsSinceClear += dt;
            kmSinceClear += km;
            if (isMilOn()) {
                secondsWithMil += dt;
                kmWithMil += km;
            }
            if (s.fuelSystem != 0x04) {
                // stoichiometric 14.7 g air per g petrol, 745 g per litre
                fuelUsedL += s.mafGs / 14.7 / 745 * dt;
            }
            // a warm-up: coolant up by at least 22 degrees since the start and at 70 or more
            if (!warmUpCounted && s.coolantC >= 70) {
                warmUpCounted = true;
                warmUpsSinceClear++;
            }
            lastSeconds += dt;
        }
    }

    private EngineState engineAt(double t) {
        EngineState s = new EngineState();
        s.runSeconds = t;
        double c = t % CYCLE_SECONDS;
        boolean braking = c >= 24 && c < 34;
        if (c < 4 || c >= 34) {
            s.speed = 0;
            s.throttle = 14;
            s.load = 22;
        } else if (c < 14) {
            s.speed = 12 * (c - 4);
            s.throttle = 45;
            s.load = 75;
        } else if (c < 24) {
            s.speed = 120;
            s.throttle = 20;
            s.load = 35;
        } else {
            s.speed = 12 * (34 - c);
            s.throttle = 12;
            s.load = 10;
        }
        s.coolantC = 90 - (90 - AMBIENT_C) * Math.exp(-t / 120);
        // fast idle while cold
        double idleRpm = 750 + Math.max(0, 60 - s.coolantC) * 5;
        s.rpm = Math.max(idleRpm, s.speed * rpmPerKmh(s.speed));
        s.mapKpa = BARO_KPA * (0.25 + 0.65 * s.load / 100);
        // speed-density: air density 1.184 g/l, volumetric efficiency 0.85
        s.mafGs = DISPLACEMENT_L * s.rpm / 120 * s.mapKpa / BARO_KPA * 1.184 * 0.85;
        s.intakeC = AMBIENT_C + 8 * (1 - Math.exp(-t / 300)) + (s.speed < 5 ? 4 : 0);
        s.timingDeg = 8 + s.rpm / 250 - s.load / 8;
        // 01 open loop (cold), 04 open loop for driving conditions (fuel cut), 02 closed loop
        s.fuelSystem = s.coolantC < 40 ? 0x01 : braking ? 0x04 : 0x02;
        boolean closedLoop = s.fuelSystem == 0x02;
        boolean rich = Math.sin(2 * Math.PI * t / o2SwitchPeriod()) > 0;
        s.shortTermTrim = closedLoop ? 2.5 * Math.sin(2 * Math.PI * t / 3) : 0;
        s.o2FrontVolts = closedLoop ? (rich ? 0.8 : 0.1) : braking ? 0.05 : 0.45;
        // a worn catalyst stores no oxygen, so the rear sensor follows the front one
        s.o2RearVolts = catalystWorn && closedLoop ? (rich ? 0.7 : 0.2) : 0.68;
        s.fuelKpa = 300 + s.load * 0.3;
        s.volts = 14.2 + 0.15 * Math.sin(t / 5);
        return s;
    }

    /** Engine revolutions per minute for each km/h in the gear used at that speed. */
    private static double rpmPerKmh(double speed) {
        return speed < 20 ? 110 : speed < 40 ? 60 : speed < 65 ? 42 : speed < 95 ? 32 : 26;
    }

    /** Seconds per rich/lean cycle of the front O2 sensor. */
    private double o2SwitchPeriod() {
        return o2SensorSlow ? 3.0 : 1.2;
    }

    private double fuelLevelPercent() {
        return 62 - fuelUsedL / TANK_L * 100;
    }

    private boolean monitorRan(double seconds) {
        return secondsSinceClear >= seconds;
    }

    private byte[] currentData(int pid) {
        if (pid % 0x20 == 0) {
            return prefix(bitmap(pid, MODE_01_PIDS), pid);
        }
        if (!contains(MODE_01_PIDS, pid)) {
            return null;
        }
        return prefix(encode(pid, engineAt(lastSeconds)), pid);
    }

    private byte[] freezeFrameData(int pid) {
        if (freezeFrame == null) {
            return null;
        }
        byte[] data;
        if (pid % 0x20 == 0) {
            data = bitmap(pid, FREEZE_FRAME_PIDS);
        } else if (!contains(FREEZE_FRAME_PIDS, pid)) {
            data = null;
        } else if (pid == 0x02) {
            data = word(freezeFrameCode);
        } else {
            data = encode(pid, freezeFrame);
        }
        return prefix(prefix(data, 0x00), pid);
    }

    /** Data bytes A, B, ... of a service 01 PID (service 02 uses the freeze frame's state). */
    private byte[] encode(int pid, EngineState s) {
        switch (pid) {
            case 0x01:
                return readiness();
            case 0x03:
                return bytes(s.fuelSystem, 0);
            case 0x04:
                return bytes(percent(s.load));
            case 0x05:
                return bytes(round(s.coolantC) + 40);
            case 0x06:
                return bytes(trim(s.shortTermTrim));
            case 0x07:
                return bytes(trim(LONG_TERM_TRIM));
            case 0x0A:
                return bytes(round(s.fuelKpa / 3));
            case 0x0B:
                return bytes(round(s.mapKpa));
            case 0x0C:
                return word(s.rpm * 4);
            case 0x0D:
                return bytes(round(s.speed));
            case 0x0E:
                return bytes(round((s.timingDeg + 64) * 2));
            case 0x0F:
                return bytes(round(s.intakeC) + 40);
            case 0x10:
                return word(s.mafGs * 100);
            case 0x11:
                return bytes(percent(s.throttle));
            case 0x14:
                return bytes(round(s.o2FrontVolts / 0.005), trim(s.shortTermTrim));
            case 0x15:
                // B = FF: this sensor is not used for fuel trim
                return bytes(round(s.o2RearVolts / 0.005), 0xFF);
            case 0x1C:
                // OBD II as defined by CARB
                return bytes(0x01);
            case 0x1F:
                return word(s.runSeconds);
            case 0x21:
                return word(kmWithMil);
            case 0x2F:
                return bytes(percent(fuelLevelPercent()));
            case 0x30:
                return bytes(warmUpsSinceClear);
            case 0x31:
                return word(kmSinceClear);
            case 0x33:
                return bytes(BARO_KPA);
            case 0x42:
                return word(s.volts * 1000);
            case 0x4D:
                return word(secondsWithMil / 60);
            case 0x4E:
                return word(secondsSinceClear / 60);
            default:
                return null;
        }
    }

    /**
     * PID 01: A = MIL and stored code count; B = continuous monitors (misfire, fuel system,
     * components) supported in bits 0-2, spark ignition, not complete in bits 4-6; C = catalyst,
     * evaporative system, O2 sensor and O2 sensor heater supported; D = those not complete.
     */
    private byte[] readiness() {
        int a = (isMilOn() ? 0x80 : 0) | Math.min(storedCodes.size(), 0x7F);
        int b = 0x07 | (monitorRan(CONTINUOUS_SECONDS) ? 0 : 0x70);
        int c = 0x01 | 0x04 | 0x20 | 0x40;
        int d = (monitorRan(CATALYST_SECONDS) ? 0 : 0x01)
                | (monitorRan(EVAP_SECONDS) ? 0 : 0x04)
                | (monitorRan(O2_SENSOR_SECONDS) ? 0 : 0x20)
                | (monitorRan(O2_HEATER_SECONDS) ? 0 : 0x40);
        return bytes(a, b, c, d);
    }

    /** Service 03, 07, 0A on CAN: count, then two bytes per code. */
    private static byte[] codes(List<Integer> list) {
        byte[] data = new byte[1 + 2 * list.size()];
        data[0] = (byte) list.size();
        for (int i = 0; i < list.size(); i++) {
            data[1 + 2 * i] = (byte) (list.get(i) >> 8);
            data[2 + 2 * i] = (byte) (int) list.get(i);
        }
        return data;
    }

    /**
     * Service 06 on CAN: a support bitmap, or one 9-byte record per test: monitor id, test id,
     * unit and scaling id, test value, minimum, maximum (16 bit each). A monitor that has not run
     * since the last clear reports zeros.
     */
    private byte[] monitorData(int mid) {
        if (mid % 0x20 == 0) {
            return prefix(bitmap(mid, MONITOR_IDS), mid);
        }
        List<int[]> tests = new ArrayList<>();
        double ran;
        switch (mid) {
            case 0x01:
                // switch threshold (0.122 mV/bit), rich to lean and lean to rich switch time (ms)
                double switchMs = o2SwitchPeriod() * 40;
                tests.add(new int[]{0x01, 0x0A, round(0.45 / 0.000122), 0x0C00, 0x1000});
                tests.add(new int[]{0x05, 0x10, round(switchMs), 0, 100});
                tests.add(new int[]{0x06, 0x10, round(switchMs * 0.9), 0, 100});
                ran = O2_SENSOR_SECONDS;
                break;
            case 0x21:
                // rear to front O2 switch ratio (0.01/bit)
                tests.add(new int[]{0x80, 0x03, catalystWorn ? 82 : 30, 0, 75});
                ran = CATALYST_SECONDS;
                break;
            case 0xA2:
                // misfires per 1000 revolutions, average over the last 10 drive cycles
                tests.add(new int[]{0x0B, 0x24, misfire ? 40 : 0, 0, 30});
                ran = CONTINUOUS_SECONDS;
                break;
            default:
                return null;
        }
        boolean done = monitorRan(ran);
        byte[] data = new byte[tests.size() * 9];
        for (int i = 0; i < tests.size(); i++) {
            int[] test = tests.get(i);
            byte[] record = {(byte) mid, (byte) test[0], (byte) test[1],
                    (byte) (done ? test[2] >> 8 : 0), (byte) (done ? test[2] : 0),
                    (byte) (done ? test[3] >> 8 : 0), (byte) (done ? test[3] : 0),
                    (byte) (done ? test[4] >> 8 : 0), (byte) (done ? test[4] : 0)};
            System.arraycopy(record, 0, data, i * 9, 9);
        }
        return data;
    }

    /** Service 09 on CAN: info type, number of data items, data. */
    private byte[] vehicleInfo(int infoType) {
        byte[] data;
        switch (infoType) {
            case 0x00:
                return prefix(bitmap(0, INFO_TYPES), 0x00);
            case 0x02:
                data = ascii(VIN, 17);
                break;
            case 0x04:
                data = ascii(CALIBRATION_ID, 16);
                break;
            case 0x06:
                // calibration verification number: CRC-32 over the calibration id
                CRC32 crc = new CRC32();
                crc.update(ascii(CALIBRATION_ID, 16));
                long value = crc.getValue();
                data = new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
                break;
            case 0x0A:
                data = ascii(ECU_NAME, 20);
                break;
            default:
                return null;
        }
        return prefix(prefix(data, 0x01), infoType);
    }

    /**
     * Bytes A-D of a "supported" bitmap for ids base+1 to base+0x20 (bit 7 of A is base+1); the
     * last bit says that the next range is supported. Null when this range is not supported.
     */
    private static byte[] bitmap(int base, int[] ids) {
        int highest = ids[ids.length - 1];
        if (base > 0 && highest <= base) {
            return null;
        }
        long bits = 0;
        for (int id : ids) {
            if (id > base && id <= base + 0x20) {
                bits |= 1L << (base + 0x20 - id);
            }
        }
        if (highest > base + 0x20) {
            bits |= 1;
        }
        return new byte[]{(byte) (bits >> 24), (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits};
    }

    private static boolean contains(int[] ids, int id) {
        return Arrays.stream(ids).anyMatch(i -> i == id);
    }

    private static byte[] prefix(byte[] data, int first) {
        if (data == null) {
            return null;
        }
        byte[] result = new byte[data.length + 1];
        result[0] = (byte) first;
        System.arraycopy(data, 0, result, 1, data.length);
        return result;
    }

    private static byte[] ascii(String text, int length) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.US_ASCII), length);
    }

    private static int round(double value) {
        return (int) Math.round(value);
    }

    private static int percent(double value) {
        return round(value * 255 / 100);
    }

    /** Fuel trim as 100/128 % per bit, 128 = 0 %. */
    private static int trim(double percent) {
        return round((percent + 100) * 128 / 100);
    }

    private static byte[] bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) Math.max(0, Math.min(0xFF, values[i]));
        }
        return data;
    }

    /** Two bytes, high first; counters and times are truncated. */
    private static byte[] word(double value) {
        int w = (int) Math.max(0, Math.min(0xFFFF, value));
        return new byte[]{(byte) (w >> 8), (byte) w};
    }

    /** Engine values at one moment of running. */
    private static class EngineState {
        double runSeconds;
        double speed;
        double rpm;
        double load;
        double throttle;
        double mapKpa;
        double mafGs;
        double coolantC;
        double intakeC;
        double timingDeg;
        double shortTermTrim;
        double o2FrontVolts;
        double o2RearVolts;
        double fuelKpa;
        double volts;
        int fuelSystem;
    }
}
