/*
 * Lists eight hex start codes, "00" to "e0", in steps of 0x20, one per PID block. The letters are
 * lowercase, unlike the uppercase codes in FreezeFrameConfig.
 */
package com.dorritro.obdsdk.eml.config;

public enum MonitorConfig {

    STAND_BY_PID_01_TO_20("00"),

    STAND_BY_PID_21_TO_40("20"),

    STAND_BY_PID_41_TO_60("40"),

    STAND_BY_PID_61_TO_80("60"),

    STAND_BY_PID_81_TO_A0("80"),

    STAND_BY_PID_A1_TO_C0("a0"),

    STAND_BY_PID_C1_TO_E0("c0"),

    STAND_BY_PID_E0_TO_F0("e0");

    private final String value;

    MonitorConfig(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
