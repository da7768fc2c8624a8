/*
 * Declares the diagnostic operations a protocol implementation offers. Each takes a short that
 * selects an ECU, system or item and returns parsed entity objects. FunctionImpl implements all of
 * them by delegating to the per-mode tools classes.
 */
package com.dorritro.obdsdk.obd.protocol;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.obd.entity.ComponetTestSysID_DataType_STD;
import com.dorritro.obdsdk.obd.entity.DTCList_DataType_STD;
import com.dorritro.obdsdk.obd.entity.Freeze_DataType_STD;
import com.dorritro.obdsdk.obd.entity.Mode6Item_DataType_STD;
import com.dorritro.obdsdk.obd.entity.Mode6Sys_DataType_STD;
import com.dorritro.obdsdk.obd.entity.OxygenCID_DataType_STD;
import com.dorritro.obdsdk.obd.entity.OxygenItem_DataType_STD;
import com.dorritro.obdsdk.obd.entity.OxygenTID_DataType_STD;
import com.dorritro.obdsdk.obd.entity.ReadinessResult_DataType_STD;
import com.dorritro.obdsdk.obd.entity.ReadinessSupport_DataType_STD;
import com.dorritro.obdsdk.obd.entity.VehicleInfoPID_DataType_STD;
import com.dorritro.obdsdk.obd.entity.VehicleInfoSysID_DataType_STD;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface FunctionInterface {
    /**
     * In FunctionImpl this returns false only when the send/receive exchange reports -1.
     */
    boolean clearDtc();

    String componetTestPID(short ecuValue) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException;

    ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID(short ecuValue) throws UnsupportedEncodingException,
            InterruptedException, CommTimeoutException;

    ArrayList<Freeze_DataType_STD> freezeFrameSysID(short ecuValue) throws UnsupportedEncodingException,
            InterruptedException, CommTimeoutException;

    ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short ecuValue) throws UnsupportedEncodingException,
            InterruptedException, CommTimeoutException;

    ArrayList<Mode6Item_DataType_STD> mode6TestTid(short ecuValue) throws UnsupportedEncodingException,
            InterruptedException, CommTimeoutException;

    ArrayList<DTCList_DataType_STD> readDTC(short ecuValue) throws UnsupportedEncodingException,
            InterruptedException, CommTimeoutException;

    ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID(short ecuValue) throws UnsupportedEncodingException,
            InterruptedException, CommTimeoutException;

    /**
     * Takes an entry of the kind readOxygenSensorCID returns in its list.
     */
    OxygenItem_DataType_STD readOxygenSensorItem(OxygenTID_DataType_STD mOxygenTID_DataType_STD) throws UnsupportedEncodingException,
            InterruptedException, CommTimeoutException;

    ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short sysValue) throws UnsupportedEncodingException,
            InterruptedException, CommTimeoutException;

    ReadinessSupport_DataType_STD readinessIsSupport(short infomationID) throws InterruptedException, CommTimeoutException;

    /**
     * Declares no CommTimeoutException, so implementations cannot throw that checked exception
     * from here.
     */
    ReadinessResult_DataType_STD readinessResult(short ecuValue) throws UnsupportedEncodingException,
            InterruptedException;

    /**
     * FunctionImpl passes ecuValue through as the mode 0x09 information ID. The result is null
     * when the exchange fails, and empty when the reply is not a 0x49 reply or the ID is not one
     * it decodes.
     */
    ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short ecuValue) throws UnsupportedEncodingException,
            InterruptedException, CommTimeoutException;

    /**
     * In FunctionImpl, null means the diagnostic filter could not be set or the exchange failed.
     * Otherwise the list holds the supported items among 0x02, 0x04, 0x06, 0x08, 0x0A and 0x0B.
     */
    ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short ecuValue) throws UnsupportedEncodingException,
            InterruptedException, CommTimeoutException;
}
