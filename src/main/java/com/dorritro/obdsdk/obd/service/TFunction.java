/*
 * Declares the OBD service contract. connect() returns the vehicle's protocol, choiceEcu selects a
 * control system, and the read methods fetch trouble codes, data streams, freeze-frame values,
 * vehicle info, oxygen-sensor results and monitor tests, mostly scoped by a list of EcuID.
 * Firmware update is exposed through openUpdate, setUpdateFile, startUpdate (which takes a
 * TComm.UpdateListener), endUpdate and readVersion. Almost every call declares
 * CommTimeoutException, and connect also declares ErrorTypeObdException. Because the interface
 * extends Serializable, every implementation is Serializable.
 */
package com.dorritro.obdsdk.obd.service;

import android.content.Context;

import com.dorritro.obdsdk.eml.entity.MonitorTestBean;
import com.dorritro.obdsdk.eml.entity.VehicleInfoEntity;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.exception.ErrorTypeObdException;
import com.dorritro.obdsdk.io.DataStreamEntity;
import com.dorritro.obdsdk.io.DtcEntity;
import com.dorritro.obdsdk.io.TComm;
import com.dorritro.obdsdk.obd.data.OxySensorGroupTestBean;
import com.dorritro.obdsdk.obd.data.VehicleProtocol;
import com.dorritro.obdsdk.obd.data.VehicleProtocol.EcuID;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * OBD 功能服务接口.
 */

public interface TFunction extends Serializable {
    /**
     * 读取当前故障码.
     *
     * @param types 控制系统集合.
     */
    List<DtcEntity> readCurrDtc(List<EcuID> types) throws CommTimeoutException;

    /**
     * Reads history trouble codes for the given control systems, returning DtcEntity items just as
     * readCurrDtc does.
     */
    List<DtcEntity> readHistoryDtc(List<EcuID> type) throws CommTimeoutException;

    /**
     * Same signature as readCurrDtc, but it reads the Perman code set for the listed control
     * systems.
     */
    List<DtcEntity> readPermanDtc(List<EcuID> type) throws CommTimeoutException;

    /**
     * Reads freeze-frame trouble codes. A DtcEntity from this list is the kind of value that
     * readFreezeSupportDsByDtc and readFeezeDsValueByDsList take.
     */
    List<DtcEntity> readFreezeDtc(List<EcuID> type) throws CommTimeoutException;

    /**
     * 清除故障码.
     */
    boolean clearDtc() throws CommTimeoutException;

    /**
     * 读取数据流数据, 并返回对应的列表集合. <br>
     * @param extenable 是否扩展需要显示的PID数据.
     * @param pids 数据流id集合.
     */
    List<DataStreamEntity> readDataStream(boolean extenable, int... pids) throws CommTimeoutException;

    /**
     * 按控制系统读取数据流列表的数据.
     *
     * @param list 数据流集合.
     * @param ecuIDs 控制系统集合.
     * @param extenable 是否扩展数据.
     */
    List<DataStreamEntity> readDataStream(List<DataStreamEntity> list, List<EcuID> ecuIDs, boolean extenable) throws CommTimeoutException;

    /**
     * 根据pid读取数据值.
     */
    DataStreamEntity readDsValueByPid(DataStreamEntity de, boolean extenable) throws CommTimeoutException;

    /**
     * 读取冻结帧数据.
     *
     * @param extenable 是否扩展数据.
     */
    List<DataStreamEntity> readFeezeDsValueByDsList(DtcEntity dtcEntity, List<DataStreamEntity> list, List<EcuID> ecuIDs , boolean extenable) throws CommTimeoutException;

    /**
     * 读取控制系统的支持的数据流id.
     */
    List<Integer> readDsSupport(List<EcuID> ecuList) throws CommTimeoutException;

    /**
     * 读取冻结帧的dtc所支持的数据流id.
     */
    List<Integer> readFreezeSupportDsByDtc(DtcEntity feezeDtc, List<EcuID> ecuIDs) throws CommTimeoutException;

    /**
     * 根据冻结帧id值读取所有的数据值.
     */
    List<DataStreamEntity> readFeezeDsValueByDsIds(List<Integer> idList) throws CommTimeoutException;

    /**
     * 连接, 会经过连接, 适配协议的步骤.
     *
     * @return 当前车辆的协议信息.
     */
    VehicleProtocol connect() throws CommTimeoutException, ErrorTypeObdException;

    /**
     * 选择控制系统.
     *
     * @return 如果选择失败则返回false.
     */
    boolean choiceEcu(EcuID ecuID) throws CommTimeoutException;

    /**
     * 读取当前连接着的车辆支持的排放数据类型.
     */
    List<Byte> readVehicleSupport() throws CommTimeoutException;

    /**
     * 读取车辆信息.
     */
    List<VehicleInfoEntity> readVehicleInfo(List<Byte> typeList) throws CommTimeoutException;

    /**
     * 读取OXygen sensor group.
     */
    List<Byte> readOxSensorGroup() throws CommTimeoutException;

    /**
     * 根据组id读取氧传感器是否支持. <br>
     *
     * @return 返回氧传感器id.
     */
    List<Byte> readSupoprtOxySenserIdByGroupId(byte gorupId) throws CommTimeoutException;

    /**
     * Returns OxySensorGroupTestBean results for a list of test ids, not for a single id.
     */
    List<OxySensorGroupTestBean> readOxySensorTestBeanByTestID(List<Byte> testIds) throws CommTimeoutException;

    /**
     * 读取车辆就绪测试项目.
     *
     * @return 返回就绪测试项目id.
     */
    List<Byte> readSupportMonitorTest() throws CommTimeoutException;

    /**
     * 读取 {@link #readSupportMonitorTest()} 参数所对应的结果.
     *
     * @param testIds 通过 {@link #readSupportMonitorTest()} 返回的测试id.
     */
    MonitorTestBean readMonitorTestByIds(byte testIds) throws CommTimeoutException;

    /**
     * List form of readMonitorTestByIds. Unlike the single-byte form, it is also scoped by control
     * systems and receives an Android Context.
     */
    List<MonitorTestBean> readMonitorTestByIds(List<Byte> testIds, List<EcuID> ecuIDs, Context context) throws CommTimeoutException;

    /**
     * Declares no checked exception and returns nothing, unlike disConnect, which reports a
     * boolean and can time out.
     */
    void stop();

    /**
     * Boxed Boolean result, so an implementation may return null as well as true or false.
     */
    Boolean openUpdate() throws CommTimeoutException;

    /**
     * Passes the update file's path together with its length in bytes as a long.
     */
    Boolean setUpdateFile(String filepath, long fileLength) throws CommTimeoutException;

    /**
     * Returns the version as a String.
     */
    String readVersion() throws CommTimeoutException;

    /**
     * Takes the update file and a TComm.UpdateListener, whose callbacks are defined by TComm.
     */
    Boolean startUpdate(File inbApk, TComm.UpdateListener listener) throws CommTimeoutException;

    /**
     * Boxed Boolean result, like openUpdate and setUpdateFile.
     */
    Boolean endUpdate() throws CommTimeoutException;

    /**
     * 读取是否支持的测试.
     * @return 返回支持的测试id. 可通过 {@link #readCommponetTest(byte)}进行读取.
     */
    List<Byte> readSupportComponetTestId()throws CommTimeoutException;

    /**
     * Runs one component test, with an id taken from readSupportComponetTestId, and reports the
     * outcome as a boolean.
     */
    boolean readCommponetTest(byte id) throws CommTimeoutException;

    /**
     * 关闭通信.
     */
    boolean disConnect() throws CommTimeoutException;
}
