package com.dorritro.lms.sdk.bean;

/**
 * One device in a transfer request (no field is read by the SDK).
 */
public class DeviceBean {
}
