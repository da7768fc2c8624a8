/*
 * Implements the OBD function set by framing request bytes, exchanging them with the device
 * through the shared TComm channel and decoding the reply bytes into DTCs, data-stream values,
 * monitor and oxygen-sensor test results, vehicle info and a version string. Most replies are read
 * with the same layout: byte 0 is a status where 0 means success, and byte 1 is a record count.
 * Records follow from byte 2. Methods that take a list of ECU IDs call choiceEcu before each
 * exchange and gather the results per ECU. Firmware update goes through openUpdate, setUpdateFile,
 * startUpdate and endUpdate, which use separate TComm send methods. In most methods a
 * CommTimeoutException reaches the caller, while an ErrorTypeObdException is printed and treated
 * as a failed or empty result.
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
import com.dorritro.obdsdk.io.TComm.UpdateListener;
import com.dorritro.obdsdk.obd.commbox.IComm;
import com.dorritro.obdsdk.obd.data.DataArray;
import com.dorritro.obdsdk.obd.data.OxySensorGroupBean;
import com.dorritro.obdsdk.obd.data.OxySensorGroupTestBean;
import com.dorritro.obdsdk.obd.data.TDataArray;
import com.dorritro.obdsdk.obd.data.VehicleProtocol;
import com.dorritro.obdsdk.obd.data.VehicleProtocol.EcuID;
import com.dorritro.obdsdk.utils.DataBaseUtils;
import com.dorritro.obdsdk.utils.LoggerUtils;
import com.dorritro.obdsdk.utils.OxySensorUtils;
import com.dorritro.obdsdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TFunctionImp implements TFunction {
  /**
   * The single channel shared by every method; each request and reply in this class passes through
   * it, and calls are made one at a time from inside each method.
   */
  protected TComm mTComm;
    private static final String TAG = TFunctionImp.class.getSimpleName();
  /**
   * The IComm is cast to TComm at construction, so passing any other IComm implementation fails
   * here with a ClassCastException rather than on the first request.
   */
  public TFunctionImp(IComm comm) {
    this.mTComm = (TComm) comm;
  }

  /**
   * Shared by readHistoryDtc, readCurrDtc and readPermanDtc. The request is 0x50 0x05 followed by
   * the DTC kind byte. The same three-byte request is sent to each ECU in turn, and every DTC
   * found is appended to one list, so a code reported by two ECUs appears twice.
   */
  private List<DtcEntity> readDtc(byte cmd,List<EcuID> ecuIDs) throws CommTimeoutException {
    List<DtcEntity> list = new DataArray<>();
    byte[] b = {0x50,0x05,cmd};// cmd = 0x01（历史故障码） 0x02 当前故障码 0x03永久故障
    // The boolean from choiceEcu is not checked, so the read is sent even when ECU selection did
    // not report success.
    for(int index=0;index<ecuIDs.size();index++) {
      choiceEcu(ecuIDs.get(index));
      TDataArray reciverData = new TDataArray();
      TDataArray sendArray = new TDataArray(b);
      try {
        if(mTComm.sendRecevice(sendArray, reciverData)) {
          // A reply with a non-zero status adds nothing for that ECU, and the next ECU is still
          // queried.
          if (reciverData.get(0) == 0) {
            // The count is a signed byte, so the loop below runs only for counts from 0 to 127.
            byte number = reciverData.get(1);

            for (int i = 0; i < number; i++) {
              //每2Byte代表一个DTC值，16进制表示。有效范围：所有值
              DtcEntity dtcEntity = new DtcEntity();
              // Each DTC is two bytes with the high byte first, and both are masked to unsigned;
              // for example 0x01 0x23 gives 0x0123 = 291.
              dtcEntity.setDtcId(((reciverData.get(2 + 2 * i) & 0x00ff) << 8) + (reciverData.get(3 + 2 * i) & 0x00ff));
              list.add(dtcEntity);
            }
          }
        }
      }catch (ErrorTypeObdException e){
        // Only this ECU's contribution is lost; the loop carries on with the next ECU and the list
        // built so far is still returned.
        e.printStackTrace();
      }
    }
    return list;
  }

  @Override
  public boolean choiceEcu(EcuID ecuID) throws CommTimeoutException {
    TDataArray dataArray = new TDataArray(new byte[]{});
    dataArray.addAll(ecuID);
    TDataArray reciverData = new TDataArray();
    try {
    if(mTComm.sendRecevice(dataArray,reciverData)){
      if(reciverData.get(0)==0){
        return true;
      }else {
        return false;
      }
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public boolean clearDtc() throws CommTimeoutException {
    TDataArray arrayData = new TDataArray(new byte[]{});
    TDataArray reciverData = new TDataArray();
    try {
    if(mTComm.sendRecevice(arrayData, reciverData)){
      if (reciverData.get(0) == 0)//成功返回0
      {
        return true;
      } else {
        return false;
      }
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public VehicleProtocol connect() throws CommTimeoutException,ErrorTypeObdException {
    VehicleProtocol protocol = new VehicleProtocol();
    TDataArray data = new TDataArray(new byte[]{});
    TDataArray reciverData = new TDataArray();
      if (mTComm.sendRecevice(data, reciverData)) {
          // An empty reply leaves the protocol unset rather than failing on get(0).
          if(reciverData.size()>0) {
              if (reciverData.get(0) == 0) {
                  protocol.setProtocolNum(reciverData.get(1));//1byte
                  List<EcuID> list = new ArrayList<>();
                  byte ecuNumber = reciverData.get(2);
                  // A running read cursor that starts after the three header bytes and advances by
                  // four per ECU.
                  int Byte = 3;
                  for (int i = 0; i < ecuNumber; i++) {//ecu个数

                      EcuID ecus = new EcuID();
                      ecus.add(reciverData.get(Byte++));//1byte
                      ecus.add(reciverData.get(Byte++));//1byte
                      ecus.add(reciverData.get(Byte++));//1byte
                      ecus.add(reciverData.get(Byte++));//1byte
                      list.add(ecus);
                  }
                  protocol.setEcus(list);
              }
          }
      }
      // The protocol object is always returned; if the exchange or the status fails, its ECU list
      // is never set, so callers cannot tell failure from success by a null value.
      return protocol;
  }

  @Override
  public boolean disConnect() throws CommTimeoutException {
    TDataArray arrayData = new TDataArray(new byte[]{});
    TDataArray reciverData = new TDataArray();
    try {
    if(mTComm.sendRecevice(arrayData,reciverData)){
      if (reciverData.get(0) == 0) {//成功返回0
        return true;
      } else {
        return false;
      }
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public Boolean endUpdate() throws CommTimeoutException {
    TDataArray dataArray = new TDataArray(new byte[]{});
    dataArray.add((byte) 0x7c);
    dataArray.add((byte) 0x57);
    dataArray.add((byte) 0xc1);
    dataArray.add((byte) 0xb3);
    dataArray.add((byte) 0x70);
    dataArray.add((byte) 0xd3);
    dataArray.add((byte) 0xaf);
    dataArray.add((byte) 0xd7);
    dataArray.add((byte) 0x74);
    dataArray.add((byte) 0x8e);
    dataArray.add((byte) 0x03);
    dataArray.add((byte) 0x66);
    dataArray.add((byte) 0x7f);
    dataArray.add((byte) 0xb9);
    dataArray.add((byte) 0x86);
    dataArray.add((byte) 0xe2);
    TDataArray reciverData = new TDataArray();
    try {
    if(mTComm.sendRecevice(dataArray,reciverData)){
      if (reciverData.get(0) == 0) {
        return true;
      } else {
        return false;
      }
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }

    return false;
  }

  @Override
  public Boolean openUpdate() throws CommTimeoutException {
    TDataArray dataArray = new TDataArray(new byte[]{});
    TDataArray reciverData = new TDataArray();
    if(mTComm.sendOpenUpdate(dataArray,reciverData)){
      if(reciverData.get(0)==0){
        return true;
      }else
        return false;
    }
    return false;
  }

  @Override
  public boolean readCommponetTest(byte b) throws CommTimeoutException {
    byte[] bytes = new byte[4];
    bytes[0] = 0x50;
    bytes[1] = 0x13;
    bytes[2] = 0x01;
    bytes[3] = b;
    TDataArray dataArray = new TDataArray(bytes);
    TDataArray reciverData = new TDataArray();
    try {
    if(mTComm.sendRecevice(dataArray,reciverData)){
      // Success needs all three: status 0, a count of exactly 1, and the device echoing back the
      // same test id b.
      if(reciverData.get(0)==0&&reciverData.get(1)==1&&reciverData.get(2)==b)
        return true;
      else
        return false;
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public List<DtcEntity> readCurrDtc(List<EcuID> ecuIDs) throws CommTimeoutException {
    return readDtc((byte)0x02,ecuIDs);
  }

  @Override
  public List<DataStreamEntity> readDataStream(List<DataStreamEntity> list,
                                               List<EcuID> ecuIDs, boolean isFormula) throws CommTimeoutException {
    byte[] b = new byte[3];
    b[0] = 0x50;
    b[1] = 0x07;
    b[2] = (byte) list.size();
    TDataArray dataArray = new TDataArray(b);
    for(int i=0;i<list.size();i++) {
      DataStreamEntity entity=list.get(i);
      int pid=entity.getPid();
      // Each PID goes out low byte first; for example 0x010C is sent as 0x0C then 0x01.
      byte A=(byte)(pid>>8);
      byte B=(byte)(pid&0xff);
      dataArray.add(B);
      dataArray.add(A);
    }
    // The same request is sent to each ECU, so when several ECUs reply, a later ECU's values
    // replace those written for an earlier one.
    for(int index=0;index<ecuIDs.size();index++) {
      choiceEcu(ecuIDs.get(index));
      TDataArray reciverData = new TDataArray();
      try {
      // Each reply record is six bytes: a two-byte PID sent low byte first, then four data bytes.
      if (mTComm.sendRecevice(dataArray, reciverData)) {
        if (reciverData.get(0) == 0) {
          byte count = reciverData.get(1);
          int j = 2;
          for(int i = 0; i < count; i++){
            int pid=reciverData.get(j++)&0xff;
            // The high PID byte is shifted without masking and added to the unsigned low byte,
            // giving little-endian order to match the request.
            pid+=reciverData.get(j++)<<8;
            byte[] by = new byte[4];
            for(int k = 0; k < 4; k++) {
              byte bi = reciverData.get(j++);
              if(bi > -128){
                by[k] =(byte) (bi&0x000000ff);
              }
            }
            String value = "";
            // DataStreamTool.OBD_DSFormula turns the PID and its four data bytes into display
            // text; isFormula is passed through to choose its conversion.
            value = DataStreamTool.OBD_DSFormula(pid,by,isFormula);
            // The value is stored by record position, not by matching the returned PID, so this
            // relies on records coming back in request order.
            list.get(i).setValue(value);
          }
        }
      }
      }catch (ErrorTypeObdException e){
        e.printStackTrace();
      }
    }
    return list;
  }

  @Override
  public List<Integer> readDsSupport(List<EcuID> ecuIDs) throws CommTimeoutException {
    byte[] b = new byte[2];
    b[0] = 0x50;
    b[1] = 0x06;
    List<Integer> list = new ArrayList<>();//返回支持数据流
    for(int index=0;index<ecuIDs.size();index++) {
      choiceEcu(ecuIDs.get(index));
      TDataArray reciverData = new TDataArray();
      TDataArray sendData = new TDataArray(b);
      try {
      if(mTComm.sendRecevice(sendData, reciverData)){
        if (reciverData.get(0) == 0) {
          byte number = reciverData.get(1);
          // The reply holds count × 2 bytes after the header, high byte first.
          for (int i = 0; i < number; i++) {
            //每2Byte代表一个PID
            int j = ((reciverData.get(2 + 2 * i) << 8) + (reciverData.get(3 + 2 * i) & 0xff));
            list.add(j);
          }
        }
      }
      }catch (ErrorTypeObdException e){
        e.printStackTrace();
      }
    }
    return list;
  }

  @Override
  public DataStreamEntity readDsValueByPid(DataStreamEntity entity, boolean isformula) throws CommTimeoutException {
    int pid = entity.getPid();
    entity.setPid(pid);
    entity.setSupport(false);
    TDataArray sendArray = new TDataArray(new byte[]{});//发送数据
    // The request payload is just the PID, low byte first.
    sendArray.add((byte) (pid & 0xff));
    sendArray.add((byte) (pid >> 8));
    TDataArray reciverData = new TDataArray();//返回数据
    try {
    if(mTComm.sendRecevice(sendArray,reciverData)){
      if(reciverData.get(0) == 0){
        // Byte 1 acts as a support flag; only a non-zero value leads to decoding.
        if(reciverData.get(1)!= 0){
          // The PID is re-read from the reply as low byte then high byte, and that value, not the
          // requested one, is passed to the formula.
          pid = (reciverData.get(2) & 0xff) + (reciverData.get(3) << 8);
          byte[] by = new byte[4];
          for (int i = 0; i < 4; i++) {
            byte bi = reciverData.get(4 + i);
            if(bi > -128){
              by[i] =(byte) (bi&0x000000ff);
            }
          }
          String s = DataStreamTool.OBD_DSFormula(pid,by,isformula);
          entity.setSupport(true);
          entity.setValue(s);
        }
      }
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return entity;
  }

  @Override
  public List<DataStreamEntity> readFeezeDsValueByDsIds(List<Integer> list) throws CommTimeoutException {
    List<DataStreamEntity> dataStreamEntities = new DataArray<>();
    TDataArray dataArray = new TDataArray(new byte[]{});
    dataArray.add((byte) list.size());
    for (int value : list) {
      dataArray.add((byte) (value >> 8));//value为pid
      dataArray.add((byte) (value & 0x00ff));
    }
    TDataArray reciverData = new TDataArray();
    try {
    if(mTComm.sendRecevice(dataArray,reciverData)){
      if(reciverData.get(0) == 0){
        // The count is masked to unsigned here, so counts up to 255 are read.
        int number = 0x000000FF & reciverData.get(1);
        int readNumber = 2;
        for(int i = 0; i < number; i++){
          // Reply records are six bytes: the PID high byte first, then four data bytes.
          int pid = reciverData.get(readNumber++) << 8;
          pid += (reciverData.get(readNumber++) & 0x000000ff);
          byte[] by = new byte[4];
          for (int j = 0; j < 4; j++) {
            byte bi = reciverData.get(readNumber++);
            if(bi > -128){
              by[j] =(byte) (bi&0x000000ff);
            }
          }

          // Only records whose PID appears in the requested list are kept, at most one entity per
          // record; other records are read past and dropped.
          for (int m=0;m<list.size();m++){
            if(list.get(m) != pid)
              continue;
            DataStreamEntity entity = new DataStreamEntity();
            String value = "";
            value = DataStreamTool.OBD_DSFormula(pid,by,false);
            entity.setPid(pid);
            entity.setValue(value);
            dataStreamEntities.add(entity);
            break;
          }
        }
        return dataStreamEntities;
      }
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public List<DataStreamEntity> readFeezeDsValueByDsList(DtcEntity entity,
          List<DataStreamEntity> list, List<EcuID> ecuIDs, boolean isFormula) throws CommTimeoutException {
    List<DataStreamEntity> dataStreamEntities = new DataArray<>();
    TDataArray dataArray = new TDataArray(new byte[]{});
    int dtcid = entity.getDtcId();
    dataArray.add((byte) (dtcid >> 8));
    dataArray.add((byte) (dtcid & 0x00ff));
    dataArray.add((byte) list.size());
    for(int i = 0; i < list.size(); i++) {
      int pid = list.get(i).getPid();
      // The first slot is always sent as 0x00 0x01, whatever PID the first entity holds; only the
      // slots after it carry entity PIDs, high byte first.
      if (i == 0) {
        dataArray.add((byte) 0x00);
        dataArray.add((byte) 0x01);
      }
      else{
        dataArray.add((byte) (pid >> 8));//value为pid
        dataArray.add((byte) (pid & 0x00ff));
      }
    }
    // ECUs are tried in order, and the method returns after the first one that answers with status
    // 0, so later ECUs are not queried once one succeeds.
    for(int index=0;index<ecuIDs.size();index++) {
      choiceEcu(ecuIDs.get(index));
      TDataArray reciverData = new TDataArray();
      try {
      if(mTComm.sendRecevice(dataArray, reciverData)){
        if(reciverData.get(0) == 0){
          int number = 0x000000FF & reciverData.get(1);
          int readNumber = 2;
          for(int i = 0; i < number; i++){
            try {
              // Stops decoding when fewer than three bytes remain past the cursor, so a short
              // reply ends the loop instead of failing partway through a PID.
              if (readNumber >= (reciverData.size() - 2))
                break;
              int pid = reciverData.get(readNumber++) << 8;
              pid += (reciverData.get(readNumber++) & 0x000000ff);
              byte[] by = new byte[4];
              for (int j = 0; j < 4; j++) {
                // Data bytes beyond the end of the reply are not read, and those positions of by
                // stay 0.
                if(readNumber<reciverData.size()) {
                  byte bi = reciverData.get(readNumber++);
                  if (bi > -128) {
                    by[j] = (byte) (bi & 0x000000ff);
                  }
                }
              }
              for (int m = 0; m < list.size(); m++) {
                DataStreamEntity entity1 = list.get(m);
                if (entity1.getPid() != pid)
                  continue;
                // The PID is rebuilt from the two bytes six places back; when all four data bytes
                // were read, these are the same two PID bytes just parsed.
                pid = (reciverData.get(readNumber - 6) << 8) + (reciverData.get(readNumber - 5) & 0x000000ff);
                String value = "";
                value = DataStreamTool.OBD_DSFormula(pid, by, isFormula);
                entity1.setPid(pid);
                entity1.setValue(value);
                // The caller's own entity object is updated and added, so the returned list shares
                // objects with the input list.
                dataStreamEntities.add(entity1);
                break;
              }
            }catch (IndexOutOfBoundsException e1){
              e1.printStackTrace();
            }
          }
          // A success ends the method here, even if the loop broke early on a short reply.
          return dataStreamEntities;
      }
      }
      }catch (ErrorTypeObdException e) {
        e.printStackTrace();
      }
    }
    // Reached only when no ECU gave a successful reply, or when ecuIDs is empty.
    return null;
  }

  @Override
  public List<DtcEntity> readFreezeDtc(List<EcuID> ecuIDs) throws CommTimeoutException {
    List<DtcEntity> list = new ArrayList<>();
      byte[] b = new byte[2];
      b[0] = 0x50;
      b[1] = 0x0a;
    for(int index=0;index<ecuIDs.size();index++) {
     choiceEcu(ecuIDs.get(index));
      TDataArray sendArray = new TDataArray(b);
      TDataArray reciverData = new TDataArray();
      try {
      if(mTComm.sendRecevice(sendArray, reciverData)){
        if (reciverData.get(0) == 0) {
          byte number = reciverData.get(1);//故障码个数
          for (int i = 0; i < number; i++) {
            //每2Byte代表一个DTC值，16进制表示。有效范围：所有值
            DtcEntity dtcEntity = new DtcEntity();
            String d = String.format("",(reciverData.get(3 + 2 * i)&0xff),(reciverData.get(2 + 2 * i)&0xff));
            LoggerUtils.i(TAG,d);
            // Here the byte at 3+2i is taken as the high byte and the byte at 2+2i as the low one,
            // so each pair is read low byte first; for example 0x23 0x01 gives 0x0123.
            dtcEntity.setDtcId(((reciverData.get(3 + 2 * i) & 0x00ff) << 8) + (reciverData.get(2 + 2 * i) & 0x00ff));
            list.add(dtcEntity);
          }
        }
      }
      }catch (ErrorTypeObdException e){
        e.printStackTrace();
      }
    }
    return list;
  }

  @Override
  public List<Integer> readFreezeSupportDsByDtc(DtcEntity entity, List<EcuID> ecuIDs) throws CommTimeoutException {
    TDataArray dataArray = new TDataArray(new byte[]{});
    int dtcid = entity.getDtcId();
    byte b1 = (byte) (dtcid >> 8);
    byte b2 = (byte) (dtcid & 0x00ff);
    dataArray.add(b1);
    dataArray.add(b2);
    List<Integer> list = new ArrayList<>();
    for(int index=0;index<ecuIDs.size();index++) {
      choiceEcu(ecuIDs.get(index));
      TDataArray reciverData = new TDataArray();
      try {
      if(mTComm.sendRecevice(dataArray, reciverData)){
        if (reciverData.get(0) == 0) {
          byte number = reciverData.get(1);
          for(int i = 0, j = 0; i < number; i++){
            // j steps by two per record, reading each PID as high byte at 2+j and low byte at 3+j.
            list.add((reciverData.get(2 + j++) << 8) + (reciverData.get(2 + (j++)) & 0x000000FF));
          }
        }
      }
      }catch (ErrorTypeObdException e){
        e.printStackTrace();
      }
    }
    return list;
  }

  @Override
  public List<DtcEntity> readHistoryDtc(List<EcuID> ecuIDs) throws CommTimeoutException {
    return readDtc((byte)0x01,ecuIDs); //0x01历史故障码
  }

  @Override
  public List<MonitorTestBean> readMonitorTestByIds(List<Byte> ids, List<EcuID> ecuIDs,
      Context context) throws CommTimeoutException {
    byte[] b = new byte[3];
    b[0] = 0x50;
    b[1] = 0x11;
    b[2] = (byte) ids.size();
    TDataArray dataArray = new TDataArray(b);
    dataArray.addAll(ids);
    List<MonitorTestBean> list = new ArrayList<>();
    for(int index=0;index<ecuIDs.size();index++) {
      choiceEcu(ecuIDs.get(index));
      TDataArray reciverData = new TDataArray();
      try {
        if (mTComm.sendRecevice(dataArray, reciverData)) {
          if (reciverData.get(0) == 0) {
            int k = 2;
            byte number = reciverData.get(1);
            for (int i = 0; i < number; i++) {
              MonitorTestBean test;
              // k is the read cursor across the whole reply and must end each block exactly at its
              // last byte for the next length to be read correctly.
              int len = (0x00FF & reciverData.get(k++));
              len += reciverData.get(k++) << 8;
              //判断记录按9字节还是按6字节解析
              boolean isMultiple = false;
              // A length divisible by both 6 and 9, such as 18 or 36, could hold either layout, so
              // the record layout is probed by comparing the first byte of each stride with the
              // requested id.
              if (len % 6 == 0 && len % 9 == 0) {
                int key = k;
                for (int index2 = 0; index2 < len / 9; index2++) {
                  if (!reciverData.get(key).equals(ids.get(i))) {
                    isMultiple = false;
                    break;
                  }
                  key += 9;
                  isMultiple = true;
                }
                // This 6-byte probe runs last and decides the result: if every 6-byte stride
                // starts with the requested id, the block is read as 6-byte records; otherwise it
                // is read as 9-byte records.
                int key2 = k;
                for (int index2 = 0; index2 < len / 6; index2++) {
                  if (!reciverData.get(key2).equals(ids.get(i))) {
                    isMultiple = true;
                    break;
                  }
                  key2 += 6;
                  isMultiple = false;
                }
              } else if (len % 6 != 0 && len % 9 == 0) {
                isMultiple = true;
              }
              // Lengths not divisible by 3 are not parsed at all; the cursor skips the whole block
              // at the else branch.
              if (len % 3 == 0)
              {
                if (isMultiple) {
                  // 9-byte record: test id, part id, conversion byte, then test value, minimum and
                  // maximum as two-byte big-endian values.
                  for (int i1 = 0; i1 < len / 9; i1++, k += 9) {
                    test = new MonitorTestBean();
                    test.setId(reciverData.get(k));
                    test.setPartsId(reciverData.get(k + 1));
                    // The display name comes from a DataBaseUtils lookup; when that yields null or
                    // an empty string, a formatted fallback name is used instead.
                    DataBaseUtils instant = DataBaseUtils.getInstant(context);
                    String name = instant.queryTextByMid(String.format("", test.getId()));
                    if (name == null || name.equals(""))
                      test.setName(String.format("", test.getId()));
                    else
                      test.setName(name);
                    byte unit = reciverData.get(k + 2);//换算方式
                    int value = (reciverData.get(k + 3) & 0xff) * 256 + (reciverData.get(k + 4) & 0xff);//测试值
                    int min = (reciverData.get(k + 5) & 0xff) * 256 + (reciverData.get(k + 6) & 0xff);//最小值
                    int max = (reciverData.get(k + 7) & 0xff) * 256 + (reciverData.get(k + 8) & 0xff);//最大值
                    // Signed forms of the three values treat a high byte of 128 or more as
                    // negative; for example 0xFF 0x38 is 65336 unsigned and 65336 − 65536 = −200
                    // signed.
                    int sValue = (reciverData.get(k + 3) & 0xff) < 128 ? value : value - 65536;
                    int sMin = (reciverData.get(k + 5) & 0xff) < 128 ? min : min - 65536;
                    int sMax = (reciverData.get(k + 7) & 0xff) < 128 ? max : max - 65536;
                    float value1;
                    float min1;
                    float max1;
                    // Negative case labels are conversion bytes of 0x80 or above, seen as signed
                    // Java bytes, and they scale the signed values. Positive labels scale the
                    // unsigned values. For example, unit 0x90 matches case −112 and multiplies by
                    // 0.001.
                    switch (unit) {
                      case -112:
                      case -124:
                      case -117:
                      case -114:
                      case -3:
                        value1 = (float) (sValue * 0.001);
                        min1 = (float) (sMin * 0.001);
                        max1 = (float) (sMax * 0.001);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case -106:
                      case -126:
                        value1 = (float) (sValue * 0.1);
                        min1 = (float) (sMin * 0.1);
                        max1 = (float) (sMax * 0.1);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case -100:
                      case -125:
                      case -116:
                      case -81:
                        value1 = (float) (sValue * 0.01);
                        min1 = (float) (sMin * 0.01);
                        max1 = (float) (sMax * 0.01);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case -99:
                        value1 = (float) (sValue * 0.5);
                        min1 = (float) (sMin * 0.5);
                        max1 = (float) (sMax * 0.5);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case -127:
                      case -88:
                        value1 = sValue;
                        min1 = sMin;
                        max1 = sMax;
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case -87:
                      case -2:
                        value1 = (float) (sValue * 0.25);
                        min1 = (float) (sMin * 0.25);
                        max1 = (float) (sMax * 0.25);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case -80:
                        // Scaled by 100.007936 / 32768; for example a signed value of 16384 gives
                        // about 50.004.
                        value1 = (float) (sValue * 100.007936 / 32768.0);
                        min1 = (float) (sMin * 100.007936 / 32768.0);
                        max1 = (float) (sMax * 100.007936 / 32768.0);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case -123:
                        value1 = (float) (sValue * 0.999 / 32768.0);
                        min1 = (float) (sMin * 0.999 / 32768.0);
                        max1 = (float) (sMax * 0.999 / 32768.0);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case -122:
                        value1 = (float) (sValue * 9.99424 / 32768.0);
                        min1 = (float) (sMin * 9.99424 / 32768.0);
                        max1 = (float) (sMax * 9.99424 / 32768.0);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case -118:
                        value1 = (float) (sValue * 3.997696 / 32768.0);
                        min1 = (float) (sMin * 3.997696 / 32768.0);
                        max1 = (float) (sMax * 3.997696 / 32768.0);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case -115:
                        value1 = (float) (sValue * 128.0 / 32768.0);
                        min1 = (float) (sMin * 128.0 / 32768.0);
                        max1 = (float) (sMax * 128.0 / 32768.0);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 1:
                      case 9:
                      case 18:
                      case 21:
                      case 26:
                      case 34:
                      case 36:
                      case 37:
                      case 40:
                      case 43:
                        value1 = value;
                        min1 = min;
                        max1 = max;
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 2:
                      case 17:
                        value1 = (float) (value * 0.1);
                        min1 = (float) (min * 0.1);
                        max1 = (float) (max * 0.1);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 3:
                      case 8:
                      case 12:
                      case 15:
                      case 23:
                      case 28:
                      case 39:
                      case 44:
                      case 45:
                      case 47:
                        value1 = (float) (value * 0.01);
                        min1 = (float) (min * 0.01);
                        max1 = (float) (max * 0.01);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 4:
                      case 11:
                      case 14:
                      case 16:
                      case 19:
                      case 20:
                      case 33:
                      case 35:
                      case 42:
                      case 49:
                        value1 = (float) (value * 0.001);
                        min1 = (float) (min * 0.001);
                        max1 = (float) (max * 0.001);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 5:
                      case 13:
                      case 32:
                        value1 = (float) (value * 256.0 / 65536.0);
                        min1 = (float) (min * 256.0 / 65536.0);
                        max1 = (float) (max * 256.0 / 65536.0);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 6:
                        value1 = (float) (value * 20.0 / 65536.0);
                        min1 = (float) (min * 20.0 / 65536.0);
                        max1 = (float) (max * 20.0 / 65536.0);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 7:
                        value1 = (float) (value * 0.25 + 0.5);
                        min1 = (float) (min * 0.25 + 0.5);
                        max1 = (float) (max * 0.25 + 0.5);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 10:
                        value1 = (float) (value * 8.0 / 65536.0);
                        min1 = (float) (min * 8.0 / 65536.0);
                        max1 = (float) (max * 8.0 / 65536.0);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 22:
                        // Unit 22 uses an offset as well as a scale; for example a raw value of
                        // 1000 gives 1000 × 0.1 − 40 = 60.
                        value1 = (float) (value * 0.1 - 40);
                        min1 = (float) (min * 0.1 - 40);
                        max1 = (float) (max * 0.1 - 40);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 24:
                        value1 = (float) (value * 0.0117);
                        min1 = (float) (min * 0.0117);
                        max1 = (float) (max * 0.0117);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 25:
                        value1 = (float) (value * 0.079);
                        min1 = (float) (min * 0.079);
                        max1 = (float) (max * 0.079);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 27:
                        value1 = value * 10;
                        min1 = min * 10;
                        max1 = max * 10;
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 29:
                        value1 = (float) (value * 0.5);
                        min1 = (float) (min * 0.5);
                        max1 = (float) (max * 0.5);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 30:
                      case 50:
                        value1 = (float) (value * 2.0 / 65536.0);
                        min1 = (float) (min * 2.0 / 65536.0);
                        max1 = (float) (max * 2.0 / 65536.0);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 31:
                        value1 = (float) (value * 0.05);
                        min1 = (float) (min * 0.05);
                        max1 = (float) (max * 0.05);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 38:
                        value1 = (float) (value * 0.0001);
                        min1 = (float) (min * 0.0001);
                        max1 = (float) (max * 0.0001);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 41:
                        value1 = (float) (value * 16.384 / 65536.0);
                        min1 = (float) (min * 16.384 / 65536.0);
                        max1 = (float) (max * 16.384 / 65536.0);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 48:
                        value1 = (float) (value * 100.0 / 65536.0);
                        min1 = (float) (min * 100.0 / 65536.0);
                        max1 = (float) (max * 100.0 / 65536.0);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      case 51:
                        value1 = (float) (value * 16.0 / 65536.0);
                        min1 = (float) (min * 16.0 / 65536.0);
                        max1 = (float) (max * 16.0 / 65536.0);
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                      default:
                        // Unlisted units keep the raw number and choose signed or unsigned by the
                        // top bit of the unit byte, the same split the listed cases follow.
                        if ((unit & 0xff) < 128) {
                          value1 = value;
                          min1 = min;
                          max1 = max;
                        } else {
                          value1 = sValue;
                          min1 = sMin;
                          max1 = sMax;
                        }
                        test.setTestValue(String.format("", value1));
                        test.setMinValue(String.format("", min1));
                        test.setMaxValue(String.format("", max1));
                        break;
                    }
                    // The pass flag is set when the scaled test value lies within the scaled
                    // minimum and maximum, with both ends included.
                    if(value1 >=min1&& value1 <= max1){
                      test.setAdopt(true);
                    }else
                      test.setAdopt(false);
                    list.add(test);
                  }
                } else {
                  // 6-byte record: test id, a byte with the limit flag and part id, then the test
                  // value and one limit, each two bytes, high byte first.
                  for (int i1 = 0; i1 < len / 6; i1++, k += 6) {
                    test = new MonitorTestBean();
                    byte id1 = reciverData.get(k);
                    //bit7为限值位置，bit6-0为部件ID
                    int limit = (reciverData.get(k + 1) >> 7) & 0x01;
                    int partid = reciverData.get(k + 1) & 0x7F;
                    int value = ((reciverData.get(k + 2) & 0x00FF) << 8) + (reciverData.get(k + 3)
                        & 0x00FF);
                    int maxmin = ((reciverData.get(k + 4) & 0x00FF) << 8) + (reciverData.get(k + 5)
                        & 0x00FF);

                    test.setId(id1);
                    test.setTestValue(value + "");
                    test.setPartsId((byte) partid);
                    test.setName(String.format("",id1));
                    // Only one limit is stored per record. With a maximum the test passes only
                    // when the value is strictly below it, and with a minimum only when it is
                    // strictly above it; equal values fail.
                    if (limit == 0) {
                      //限值为最大值
                      test.setMaxValue(maxmin + "");
                      if (value < maxmin)
                        test.setAdopt(true);
                      else
                        test.setAdopt(false);
                    } else if (limit == 1) {
                      //限值为最小值
                      test.setMinValue(maxmin + "");
                      if (value > maxmin)
                        test.setAdopt(true);
                      else
                        test.setAdopt(false);
                    }
                    list.add(test);
                  }
                }
              } else {
                // Skips the whole block so the cursor lands on the next id's two-byte length.
                k += len;
              }
            }
          }
        }
      }catch (ErrorTypeObdException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  @Override
  public List<Byte> readOxSensorGroup() throws CommTimeoutException {
    TDataArray reciverData = new TDataArray();
    List<Byte> list = new ArrayList<>();
    try {
      if(mTComm.sendRecevice(new TDataArray(new byte[]{}),reciverData)){
        if(reciverData.get(0)==0){
          byte number = reciverData.get(1);
          if(number == (reciverData.size()-2)){
            list.addAll(reciverData.subData(2,number));
          }
        }
      }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return list;
  }

  @Override
  public List<OxySensorGroupTestBean> readOxySensorTestBeanByTestID(List<Byte> list)
      throws CommTimeoutException {
    TDataArray dataArray = new TDataArray(new byte[]{});
    // The count is cast to a byte and also bounds the loop below, so only lists of 0 to 127 ids
    // send any ids.
    byte by = (byte) list.size();
    dataArray.add(by);
    for(int i = 0; i < by; i++){
      dataArray.add(list.get(i));
    }
    TDataArray reciverData =new TDataArray();
    List<OxySensorGroupTestBean> oxySensorGroupTestBeanList =new ArrayList<>();
    try{
    if(mTComm.sendRecevice(dataArray,reciverData)){
      if(reciverData.get(0) == 0){
        int number = (0x000000FF & reciverData.get(1));
        // The reply must report exactly as many records as were requested; otherwise nothing is
        // decoded and an empty list is returned.
        if(by == number){
          int j = 2;
          for(int i = 0; i < number; i++){
            byte id = reciverData.get(j++);
            // The returned id must equal the id requested at the same position; records are
            // expected in request order.
            if(list.get(i) == id){
              byte[] bytes = new byte[3];
              bytes[0] = reciverData.get(j++);
              bytes[1] = reciverData.get(j++);
              bytes[2] = reciverData.get(j++);
              // OxySensorUtils.calcOxySensorValue turns the id and its three value bytes into the
              // result bean.
              OxySensorGroupTestBean test= OxySensorUtils.calcOxySensorValue(id,bytes);
              oxySensorGroupTestBeanList.add(test);
            }
          }
        }
      }
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return oxySensorGroupTestBeanList;
  }

  @Override
    public List<DtcEntity> readPermanDtc(List<EcuID> ecuIDs) throws CommTimeoutException {
        return readDtc((byte) 0x03, ecuIDs);//0x03永久故障码
    }

  @Override
  public List<Byte> readSupoprtOxySenserIdByGroupId(byte b) throws CommTimeoutException {
    byte[] bytes = new byte[3];
    bytes[0] = 0x50;
    bytes[1] = 0x0E;
    bytes[2] = b;
    OxySensorGroupBean oxySensorGroupBean = new OxySensorGroupBean();
    oxySensorGroupBean.setId(b);
    TDataArray dataArray = new TDataArray();
    List<Byte> list =new ArrayList<>();
    try{
      if(mTComm.sendRecevice(new TDataArray(bytes),dataArray)){
        if(dataArray.get(0) == 0){
          int number = (0x000000FF & dataArray.get(1));
          // i walks the reply from byte 2, and j counts the ids taken; the count is masked so up
          // to 255 ids are read.
          for(int i = 2, j = 0; j < number; i++, j++){
            list.add(dataArray.get(i));
          }
        }
      }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return list;
  }

  @Override
  public List<Byte> readSupportComponetTestId() throws CommTimeoutException {
    TDataArray dataArray = new TDataArray();
    List<Byte> list = new ArrayList<>();
    try{
    if(mTComm.sendRecevice(new TDataArray(new byte[]{}),dataArray)){
      if(dataArray.get(0) == 0){
        // The count byte is widened without masking, so a value of 0x80 or above becomes negative.
        int number = dataArray.get(1);
        list.addAll(dataArray.subData(2,number));
      }
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return list;
  }

  @Override
  public List<Byte> readSupportMonitorTest() throws CommTimeoutException {
    TDataArray dataArray = new TDataArray();
    List<Byte> ids =new ArrayList<>();
    try{
    if(mTComm.sendRecevice(new TDataArray(new byte[]{}),dataArray)){
      if(dataArray.get(0) == 0){
        ids.addAll(dataArray.subData(2,dataArray.get(1)&0xff));
      }
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return ids;
  }

  @Override
  public List<VehicleInfoEntity> readVehicleInfo(List<Byte> list) throws CommTimeoutException {
    TDataArray dataArray = new TDataArray(new byte[]{});
    dataArray.addAll(list);
    List<VehicleInfoEntity> dataArrayList = new ArrayList<>();
    TDataArray reciverData = new TDataArray();
    try{
    if(mTComm.sendRecevice(dataArray,reciverData)){
      if(reciverData.get(0) == 0){
        byte number = reciverData.get(1);
        int j = 2;
        for(int i = 0; i < number; i++){
          VehicleInfoEntity vehicleInfoEntity = new VehicleInfoEntity();
          vehicleInfoEntity.setId(reciverData.get(j++));
          int len = reciverData.get(j++);
          // Length example: 0x11 then 0x00 gives 17 value bytes; the cursor then jumps past them
          // to the next record.
          len += (reciverData.get(j++)) << 8;
          TDataArray data = reciverData.subData(j,len);
          // A record that subData cannot extract, or one whose length runs past the reply, makes
          // the whole call return null and drops records already decoded.
          if(data == null)
            return null;
          j += len;
          if(j > reciverData.size())
            return null;
          vehicleInfoEntity.setValue(data);
          dataArrayList.add(vehicleInfoEntity);
        }
      }
      // Once the exchange succeeds, the list is returned even when the status is non-zero, so a
      // non-zero status gives an empty list rather than null.
      return dataArrayList;
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public List<Byte> readVehicleSupport() throws CommTimeoutException {
    TDataArray dataArray = new TDataArray();
    List<Byte> list = new ArrayList<>();
    try{
    if(mTComm.sendRecevice(new TDataArray(new byte[]{}),dataArray)){
      if(dataArray.get(0) == 0){
        byte number = dataArray.get(1);
        for(int i = 0; i < number; i++){
          list.add(dataArray.get(i+2));
        }
      }
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return list;
  }

  @Override
  public String readVersion() throws CommTimeoutException {
    TDataArray dataArray = new TDataArray(new byte[]{});
    TDataArray reciverData = new TDataArray();
    try{
    if(mTComm.sendRecevice(dataArray,reciverData)){
      if(reciverData.get(0)==0){
        int start = 4;
        int end = (reciverData.get(1)&0xff)+(reciverData.get(2)<<8)-2;
        String data = Utils.arrayByteToString(reciverData.subData(start, end));
        return data;
      }else
        return null;
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public Boolean setUpdateFile(String fileName, long size) throws CommTimeoutException {
    TDataArray dataArray = new TDataArray(new byte[]{});
    byte b1 = 0x0d;//command
    byte b2 = 0x00;
    dataArray.add(b1);
    dataArray.add(b2);
    // String.getBytes() with no argument encodes the file name in the platform's default charset.
    TDataArray data = new TDataArray(fileName.getBytes());
    dataArray.addAll(data);
    // A zero byte ends the name, so the device can find where the four size bytes start.
    dataArray.add((byte) 0x00);
    // The size goes out as four bytes, low byte first, and only its low 32 bits are sent; for
    // example 0x00012345 is sent as 0x45 0x23 0x01 0x00.
    dataArray.add((byte) (size & 0xff));
    dataArray.add((byte) (size >> 8));
    dataArray.add((byte) (size >> 16));
    dataArray.add((byte) (size >> 24));
    TDataArray reciverData = new TDataArray();
    // Sent through sendFileName rather than sendRecevice, and only a reply status of 0 gives true.
    if(mTComm.sendFileName(dataArray,reciverData)){
      if(reciverData.get(0) == 0){
        return true;
      }else
        return false;
    }
    return false;
  }

  @Override
  public Boolean startUpdate(File file, UpdateListener updateListener)
      throws CommTimeoutException {
    if(mTComm.sendFileRecevice(file,updateListener))
    return true;
    else
      return false;
  }

  @Override
  public List<DataStreamEntity> readDataStream(boolean isformula, int... pid) throws CommTimeoutException {
    byte[] bytes = new byte[3];
    bytes[0] = 0x50;
    bytes[1] = 0x07;
    // The PID count is cast to one byte, so it wraps when more than 255 PIDs are passed.
    bytes[2] = (byte) pid.length;
    TDataArray dataArray = new TDataArray(bytes);
    for(int i = 0; i < pid.length; i++){
      int p = pid[i];
      // Each PID is sent low byte first, matching the little-endian PIDs read from the reply.
      byte P1 = (byte) (p & 0xff);
      byte P2 = (byte) (p >> 8);
      dataArray.add(P1);
      dataArray.add(P2);
    }
    List<DataStreamEntity> list = new ArrayList<>();
    TDataArray reciverData = new TDataArray();
    try{
    if(mTComm.sendRecevice(dataArray,reciverData)){
      if(reciverData.get(0) == 0){
        byte number = reciverData.get(1);
        int j =2;
        for(int i = 0; i < number; i++){
          DataStreamEntity dataStreamEntity = new DataStreamEntity();
          int pid1 = reciverData.get(j++) & 0xff;
          pid1 += (reciverData.get(j++)) << 8;
          dataStreamEntity.setPid(pid1);
          byte[] by = new byte[4];
          for(int k = 0; k < 4; k++) {
            byte bi = reciverData.get(j++);
            if(bi > -128){
              by[k] =(byte) (bi&0x000000ff);
            }
          }
          // The four data bytes and the PID are turned into display text by
          // DataStreamTool.OBD_DSFormula, with isformula choosing its conversion.
          String value = DataStreamTool.OBD_DSFormula(pid1,by,isformula);
          dataStreamEntity.setValue(value);
          list.add(dataStreamEntity);
        }
      }
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    return list;
  }

  @Override
  public MonitorTestBean readMonitorTestByIds(byte b) throws CommTimeoutException {
    byte[] by = new byte[3];
    by[0] = 0x50;
    by[1] = 0x11;
    by[2] = b;
    TDataArray dataArray = new TDataArray(by);
    TDataArray reciverData = new TDataArray();
    MonitorTestBean test = null;
    try{
    if(mTComm.sendRecevice(dataArray,reciverData)){
      if(reciverData.get(0) == 0){
        byte number = reciverData.get(1);
        int j = 2;

        for(int i = 0; i < number; i++){
          test = new MonitorTestBean();
          int len = (0x00FF & reciverData.get(j++));
          len += (reciverData.get(j++)) << 8;
          // A block that would run past the end of the reply stops parsing and returns the bean
          // just created, which is still unfilled.
          if(j + len > reciverData.size())
            return test;
          if(len==6){
            byte id = reciverData.get(j);
            int limit = (reciverData.get(j + 1)>>7)&1;
            int partid = reciverData.get(j + 1) & 0x7F;
            int value = ((reciverData.get(j + 2)&0xFF)<<8) + (reciverData.get(j + 3)&0xFF);
            int maxmin = ((reciverData.get(j + 4)&0xFF)<<8) + (reciverData.get(j + 5)&0xFF);
            test.setId(id);
            test.setTestValue(value+"");
            test.setPartsId((byte) partid);
            test.setName(String.format("",id));
            if(limit == 0){
              //限值为最大值
              test.setMaxValue(maxmin+"");
              // As in the list version, a maximum limit passes only when the value is strictly
              // below it, and a minimum only when it is strictly above it.
              if(value<maxmin) test.setAdopt(true);
              else test.setAdopt(false);
            }else if(limit == 1){
              //限值为最小值
              test.setMinValue(maxmin+"");
              if(value>maxmin) test.setAdopt(true);
              else test.setAdopt(false);
            }
            j += len;
          } else {
            j += len;
          }
        }
      }
    }
    }catch (ErrorTypeObdException e){
      e.printStackTrace();
    }
    // Only the bean from the last block is returned. It is null when the count is 0, when the
    // exchange or the status fails, or when an ErrorTypeObdException is caught.
    return test;
  }

  @Override
  public void stop() {
  }
}
