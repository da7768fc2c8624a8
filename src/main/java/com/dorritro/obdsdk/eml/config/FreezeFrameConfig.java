package com.dorritro.obdsdk.eml.config;

/**
 * Each value is a base PID in hex plus " 00", stepping by 0x20; the base is the PID just before
 * the named range, e.g. "20 00" for 21-40.
 */
public enum FreezeFrameConfig {

    /**
     * 冻结帧 PID 01-20
     * */
    STAND_BY_PID_01_TO_20("00 00"),

    /**
     * 冻结帧 PID 21-40
     * */
    STAND_BY_PID_21_TO_40("20 00"),

    /**
     * 冻结帧 PID 41-60
     * */
    STAND_BY_PID_41_TO_60("40 00"),

    /**
     * 冻结帧 PID 61-80
     * */
    STAND_BY_PID_61_TO_80("60 00"),

    /**
     * 冻结帧 PID 81-A0
     * */
    STAND_BY_PID_81_TO_A0("80 00"),

    /**
     * 冻结帧 PID A1-C0
     * */
    STAND_BY_PID_A1_TO_C0("A0 00"),

    /**
     * 冻结帧 PID C1-E0
     * */
    STAND_BY_PID_C1_TO_E0("C0 00"),

    /**
     * 冻结帧 PID E0-F0
     * */
    STAND_BY_PID_E0_TO_F0("E0 00");

    private final String value;

    FreezeFrameConfig(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
