/*
 * Holds one-byte hex codes from "00" to "60", each starting a block of 32 PIDs whose support
 * status is requested. getValue returns the code unchanged.
 */
package com.dorritro.obdsdk.eml.config;

public enum LiveDataConfig {

    /**
     * 支持的PID 01-20 状态
     * */
    STAND_BY_PID_01_TO_20("00"),

    /**
     * 支持的PID 21-40状态
     * */
    STAND_BY_PID_21_TO_40("20"),

    /**
     * 支持的PID 41-60状态
     * */
    STAND_BY_PID_41_TO_60("40"),

    /**
     * 支持的PID 61-80状态
     * */
    STAND_BY_PID_61_TO_80("60");

    private final String value;

    LiveDataConfig(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
