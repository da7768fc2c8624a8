/*
 * Shared string keys and one timing constant for the SDK's Bluetooth setup.
 */
package com.dorritro.obdsdk.obd.commbox;

public class Constants {

    public static final String BLUETOOTH_CONFIG_FILE_NAME = "bluetooth_config";
    public static final String ACTION_OBD_FUNCTION = "action_obd_function";
    public static final String ACTION_BLUETOOTH_INIT_FINISH = "ACTION_bluetooth_init_finish";

    public static final String EXTRA_BLUETOOTH_DEVICE_ADDRESS = "extra_bluetooth_device_address";

    /**
     * Equals 120000, two minutes when read as milliseconds.
     */
    public static final long COUNTDOWNTIME = 2*60*1000;
}
