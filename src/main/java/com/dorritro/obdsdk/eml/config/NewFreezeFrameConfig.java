/*
 * Lists freeze-frame PID keys as four hex digits with no space: the PID byte followed by "00", so
 * STAND_BY_PID_0A is "0a00". Letters are lowercase and unspaced, so these strings never equal the
 * "0A 00" keys that FreezeFrameNameConfig.getDataName switches on.
 */
package com.dorritro.obdsdk.eml.config;

public enum NewFreezeFrameConfig {

    /**
     * 冻结帧PID 02
     * */
    STAND_BY_PID_02("0200"),

    /**
     * 冻结帧PID 04
     * */
    STAND_BY_PID_04("0400"),

    /**
     * 冻结帧PID 05
     * */
    STAND_BY_PID_05("0500"),

    /**
     * 冻结帧PID 0A
     * */
    STAND_BY_PID_0A("0a00"),

    /**
     * 冻结帧PID 0B
     * */
    STAND_BY_PID_0B("0b00"),

    /**
     * 冻结帧PID 0E
     * */
    STAND_BY_PID_0E("0e00"),

    /**
     * 冻结帧PID 0F
     * */
    STAND_BY_PID_0F("0f00"),

    /**
     * 冻结帧PID 10
     * */
    STAND_BY_PID_10("1000"),

    /**
     * 冻结帧PID 11
     * */
    STAND_BY_PID_11("1100"),

    /**
     * 冻结帧PID 13
     * */
    STAND_BY_PID_13("1300"),

    /**
     * 冻结帧PID 1F
     * */
    STAND_BY_PID_1F("1f00");

    /**
     * Fixed per constant, so any code keyed on it must use this exact lowercase form.
     */
    private final String value;

    NewFreezeFrameConfig(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
