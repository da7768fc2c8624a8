/*
 * Ties one BaseComm to the OBD diagnostic functions and also acts as the Protocol those functions
 * build frames with. Every method except clearDtc, getEcuLsit and pack forwards to a per-mode
 * tools object obtained with this object and mBaseComm. VehicleInfomationTools, for example, calls
 * back into pack and then exchanges frames over mBaseComm. pack adjusts the frame id before
 * calling setParameter and pack(OBDDataArray), so each request built through it carries the
 * adjusted parameter. clearDtc runs its own exchange and also drives mBaseCommbox.
 */
package com.dorritro.obdsdk.obd.protocol;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.commbox.BaseCommbox;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;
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
import com.dorritro.obdsdk.obd.mode.ComponetTestTools;
import com.dorritro.obdsdk.obd.mode.DiagnosticTroubleCodeTools;
import com.dorritro.obdsdk.obd.mode.FreezeFrameTools;
import com.dorritro.obdsdk.obd.mode.Mode6TestTools;
import com.dorritro.obdsdk.obd.mode.OxygenSensorTestTools;
import com.dorritro.obdsdk.obd.mode.ReadinessTestTools;
import com.dorritro.obdsdk.obd.mode.VehicleInfomationTools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public abstract class FunctionImpl implements Protocol, FunctionInterface {
    /**
     * Static, so one value is shared by every instance.
     */
    protected static boolean isAddrCode;
    protected BaseComm mBaseComm;
    /**
     * The constructor does not set this field, yet clearDtc dereferences it whenever the clear
     * request gets no single 0x44 reply.
     */
    protected BaseCommbox mBaseCommbox;
    protected List<Short> mEcuList;

    public FunctionImpl(BaseComm mBaseComm) {
        this.mBaseComm = mBaseComm;
    }

    /**
     * Sends mode 0x04 and returns false only when the exchange reports -1; every other path
     * returns true.
     */
    public boolean clearDtc() {
        Frame mFrame = new Frame();
        Frame result = pack(0x18FF, new OBDDataArray("0x04"));
        int status = this.mBaseComm.sendRecevice(result, mFrame);
        if (-1 == status) {
            return false;
        }
        // A single reply starting with 0x44 (0x04 plus 0x40) counts as success at once. The count
        // and null guards keep an empty frame from being read.
        if (1 == status &&
                mFrame.count() > 0 && mFrame.get(0) != null && mFrame.get(0).get(0) == 0x44) {
            return true;
        }
        // Reached when the reply was missing, came in several frames or did not start with 0x44.
        // The method then builds a further frame, calls controlCommLink(0) on the comm box and
        // still returns true.
        result = pack(0x08FD, new OBDDataArray("0x82"));
        this.mBaseCommbox.controlCommLink(0);
        return true;
    }

    /**
     * Returns the field itself, not a copy, so callers share and can change the same list.
     */
    public List<Short> getEcuLsit() {

        return mEcuList;
    }

    /**
     * @throws InterruptedException
     * @throws UnsupportedEncodingException
     * @throws CommTimeoutException
     * @Title: componetTestPID
     * @return
     * @Description:部件测试pid
     */
    public String componetTestPID(short ecuValue) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException {
        return ComponetTestTools.getInstance(this, this.mBaseComm).componetTestPID(ecuValue);
    }

    /**
     * @param ecuValue
     * @throws InterruptedException
     * @throws UnsupportedEncodingException
     * @throws CommTimeoutException
     * @Title: componetTestSysID
     * @return
     * @Description:部件测试SysID
     */
    public ArrayList<ComponetTestSysID_DataType_STD> componetTestSysID(short ecuValue) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException {
        return ComponetTestTools.getInstance(this, this.mBaseComm).componetTestSysID(ecuValue);
    }

    /**
     * @param ecuValue
     * @return
     * @Title: freezeFrameSysID
     * @Description:冻结帧SubItem
     */
    public ArrayList<Freeze_DataType_STD> freezeFrameSysID(short ecuValue) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException {
        // Runs two steps on FreezeFrameTools: the result of freezeFrameSysID is passed straight
        // into freezeFrameSubitem, and that result is returned.
        return FreezeFrameTools.getInstance(this, this.mBaseComm).freezeFrameSubitem(FreezeFrameTools.getInstance(this, this.mBaseComm).freezeFrameSysID(ecuValue));
    }

    public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short ecuValue)
            throws UnsupportedEncodingException, InterruptedException, CommTimeoutException {
        return Mode6TestTools.getInstance(this, mBaseComm).mode6TestSysID(ecuValue);
    }

    public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short ecuValue)
            throws UnsupportedEncodingException, InterruptedException, CommTimeoutException {
        return Mode6TestTools.getInstance(this, mBaseComm).mode6TestTid(ecuValue);
    }

    /**
     * 功	    能: 设置参数后从数据中构建帧 <br/>
     * 输	    入: id    帧参数 <br/>
     * 输	    入: data  数据 <br/>
     * 输	    出: 帧
     */
    public Frame pack(int id, OBDDataArray data) {
        // Unless the id already has bit 0x100, 0x200 or 0x400 set, 0x500 is ORed in; the 0x300 and
        // 0x500 tests add nothing beyond those three. For example, 0x18FC becomes 0x1DFC, while
        // 0x0200 is kept as is.
        if ((id & 0x400) != 0x400 && (id & 0x200) != 0x200 && (id & 0x100) != 0x100 && (id & 0x300) != 0x300 && (id & 0x500) != 0x500)
            id = id | 0x500;
        // setParameter must run before pack(data) so the frame is built with the adjusted id.
        this.setParameter(id);

        return this.pack(data);
    }

    /**
     * @param ecuValue
     * @return
     * @Title: readDTC
     * @throws UnsupportedEncodingException
     * @Description:读DTC参数
     */
    public ArrayList<DTCList_DataType_STD> readDTC(short ecuValue) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException {
        return DiagnosticTroubleCodeTools.getInstace(this, mBaseComm).readDTC(ecuValue);
    }

    /**
     * @param ecuValue
     * @return
     * @Title: readOxygenSensorCID
     * @throws UnsupportedEncodingException
     * @Description:氧传感器测试CID
     */
    public ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID(short ecuValue) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException {
        return OxygenSensorTestTools.getInstance(this, mBaseComm).readOxygenSensorCID(ecuValue);
    }

    /**
     * @param oxygenTID_DataType_STD
     * @return
     * @throws InterruptedException
     * @Title: readOxygenSensorItem
     * @throws UnsupportedEncodingException
     * @Description:氧传感器测试Item
     */
    public OxygenItem_DataType_STD readOxygenSensorItem(OxygenTID_DataType_STD oxygenTID_DataType_STD) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException {
        return OxygenSensorTestTools.getInstance(this, mBaseComm).readOxygenSensorItem(oxygenTID_DataType_STD);
    }

    /**
     * @param sysValue
     * @throws InterruptedException
     * @throws UnsupportedEncodingException
     * @throws CommTimeoutException
     * @Title: readOxygenSensorSysID
     * @return
     * @Description:氧传感器测试SysID
     */
    public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short sysValue) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException {
        return OxygenSensorTestTools.getInstance(this, mBaseComm).readOxygenSensorSysID(sysValue);
    }

    /**
     * @Title: readinessIsSupport
     * @param infomationID
     * @return
     * @throws InterruptedException
     * @throws CommTimeoutException 
     * @Description:读未完成项目参数是否支持
     */
    public ReadinessSupport_DataType_STD readinessIsSupport(short infomationID) throws InterruptedException, CommTimeoutException{
    	return ReadinessTestTools.getInstance(this, mBaseComm).readinessIsSupport(infomationID);
    }
    
    /**
     * @Title: readinessResult
     * @param ecuValue
     * @return
     * @throws InterruptedException
     * @throws UnsupportedEncodingException
     * @Description:读未完成项目参数
     */
    public ReadinessResult_DataType_STD readinessResult(short ecuValue) throws UnsupportedEncodingException, InterruptedException{
    	return ReadinessTestTools.getInstance(this, mBaseComm).readinessResult(ecuValue);
    }

    /**
     * @Title: vehicleInfomationPID
     * @param ecuValue
     * @return
     * @throws InterruptedException
     * @throws UnsupportedEncodingException
     * @throws CommTimeoutException 
     * @Description:车辆信息-PID（单个）
     */
    public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short ecuValue) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException {
        // ecuValue is sent as the information ID after the 0x09 byte. isAddrCode is false, so
        // payloads from all reply frames are joined. VehicleInfomationTools keeps the first
        // Protocol and BaseComm it was given, so a second FunctionImpl would still talk through
        // the first one.
        return VehicleInfomationTools.getInstance(this, this.mBaseComm).vehicleInfomationPID(ecuValue, false);
    }

    /**
     * @Title: vehicleInfomationSysID
     * @param ecuValue
     * @return
     * @throws InterruptedException
     * @throws UnsupportedEncodingException
     * @Description:车辆信息-SysID
     */
    public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short ecuValue) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException {
        // Passes startIndex 3, so the support bitmap is read from bytes 3 to 6 of the first reply
        // frame.
        return VehicleInfomationTools.getInstance(this, this.mBaseComm).vehicleInfomationSysID(ecuValue, (short) 0x03);

    }
}
