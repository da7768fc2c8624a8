package com.dorritro.lms.sdk.bean;

/**
 * One vehicle of the user's vehicle list (no field is read by the SDK).
 */
public class VehicleBean {
}
