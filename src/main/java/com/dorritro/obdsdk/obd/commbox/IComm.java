/*
 * Declares a writeLog hook and a default timeout of 5.
 */
package com.dorritro.obdsdk.obd.commbox;

public interface IComm {

    int DEFAULT_TIME_OUT = 5;

    void writeLog();
}
