/*
 * Maps the three fault-code kinds (current, pending and history) to one-byte hex codes, which
 * getValue returns as text.
 */
package com.dorritro.obdsdk.eml.config;

public enum TroubleCodeConfig {

    /**
     * 当前故障
     * */
    CURRENT_DTC("03"),

    /**
     * 历史故障
     * */
    HISTORY_FAULT_DTC("0A"),

    /**
     * 待决故障
     * */
    PENDING_FAULT_DTC("07");

    private final String value;

    TroubleCodeConfig(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
