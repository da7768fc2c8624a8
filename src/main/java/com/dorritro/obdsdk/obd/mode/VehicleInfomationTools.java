/*
 * Sends OBD mode 0x09 requests through the given Protocol and BaseComm and turns the replies into
 * named display entries. vehicleInfomationSysID asks which information items an ECU supports and
 * lists those among 0x02, 0x04, 0x06, 0x08, 0x0A and 0x0B. vehicleInfomationPID fetches one such
 * item and decodes it as text, hex groups or 16-bit counters. Each call builds a request with
 * Protocol.pack and runs one sendRecevice exchange into a fresh Frame. It parses the reply only
 * when that exchange returns 1 and the first reply byte is 0x49. Display names and units come from
 * DataBaseBin lookups keyed by fixed byte strings.
 */
package com.dorritro.obdsdk.obd.mode;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.DataBaseBin;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;
import com.dorritro.obdsdk.obd.entity.VehicleInfoPID_DataType_STD;
import com.dorritro.obdsdk.obd.entity.VehicleInfoSysID_DataType_STD;
import com.dorritro.obdsdk.obd.protocol.Protocol;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * <p> 文件名:VehicleInfomationTools.java </p>
 * <p> Description:车辆信息 </p>
 */
public class VehicleInfomationTools {
	private Protocol mProtocol;
	private BaseComm mBaseComm;
	private static VehicleInfomationTools mVehicleInfomationTools;
	
	/**
	 * Creates one shared instance on first call. Once it exists, the Protocol and BaseComm passed
	 * to later calls are ignored and the first pair stays in use.
	 */
	public static VehicleInfomationTools getInstance(Protocol mProtocol, BaseComm mBaseComm){
		if(mVehicleInfomationTools==null){
			mVehicleInfomationTools = new VehicleInfomationTools(mProtocol, mBaseComm);
		}
		return mVehicleInfomationTools;
	}
	
	public VehicleInfomationTools(Protocol mProtocol, BaseComm mBaseComm) {
		super();
		this.mProtocol = mProtocol;
		this.mBaseComm = mBaseComm;
	}

	/**
	 * @Title: vehicleInfomationPID 
	 * @param infomationID
	 * @param isAddrCode
	 * @return
	 * @throws InterruptedException
	 * @throws UnsupportedEncodingException
	 * @Description:车辆信息-PID（单个） 
	 */
	public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short infomationID, boolean isAddrCode) throws InterruptedException, UnsupportedEncodingException{
		ArrayList<VehicleInfoPID_DataType_STD> mVehicleInfoPID_DataType_STDList = new ArrayList<>();
		Frame mFrame = new Frame();		//接收
		// The request payload is the mode byte 0x09 followed by infomationID as two hex digits,
		// e.g. 0x04 gives "0x09,0x04".
		Frame result = mProtocol.pack(0x18FC, new OBDDataArray(String.format("0x09,0x%02X", infomationID)));
		
		int recvCount = 0;
		recvCount = mBaseComm.sendRecevice(result, mFrame);
		// A status of -1 yields null, 1 goes on to parsing, and any other status returns the empty
		// list.
		if(-1 == recvCount){
			return null;
		}else if(1 == recvCount){
			// 0x49 is the mode byte 0x09 plus 0x40. Replies starting with any other byte are not
			// parsed, so the caller gets an empty list rather than null.
			if(0x49 == mFrame.get(0).get(0)){
				OBDDataArray mFrameOBDDataArray = new OBDDataArray();
				OBDDataArray dataArray;
				// The first three bytes of each frame, starting with the 0x49 marker, are skipped.
				// With isAddrCode only the first frame's payload is kept; otherwise the payloads
				// of all frames are joined in frame order.
				if(isAddrCode){
					dataArray = mFrame.get(0);
					mFrameOBDDataArray.add(dataArray, 3, dataArray.length()-3);
				}else{
					for(int i=0;i<mFrame.count();i++){
						dataArray = mFrame.get(i);
						mFrameOBDDataArray.add(dataArray, 3, dataArray.length()-3);
					}
				}
				switch (infomationID) {
				case 0x02:
					VehicleInfoPID_DataType_STD mVehicleInfoPID_DataType_STD2 = new VehicleInfoPID_DataType_STD();
					StringBuffer tmpsbName2 = new StringBuffer();
					for(int i=0; i<mFrameOBDDataArray.length(); i++){
						// Bytes of 0x7F and above are dropped, and every lower byte, control bytes
						// included, becomes one character.
						if(mFrameOBDDataArray.get(i)<0x7f){
							tmpsbName2.append(String.format("%c", mFrameOBDDataArray.get(i)));
						}
					}
					mVehicleInfoPID_DataType_STD2.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x48").textORhelp());
					mVehicleInfoPID_DataType_STD2.setValue(tmpsbName2.toString());
					mVehicleInfoPID_DataType_STD2.setUnit("");
					mVehicleInfoPID_DataType_STDList.add(mVehicleInfoPID_DataType_STD2);
					break;
					
				case 0x04:
					VehicleInfoPID_DataType_STD mVehicleInfoPID_DataType_STD4 = new VehicleInfoPID_DataType_STD();
					StringBuffer tmpsbName4 = new StringBuffer();
					// More than 16 payload bytes are split into 16-byte entries whose names get a
					// suffix 1, 2, and so on. For example, 40 bytes give entries for bytes 0-15,
					// 16-31 and 32-39, the last one cut short by the end check. With 16 bytes or
					// fewer there is a single entry with no suffix.
					if(mFrameOBDDataArray.length()>16){
						for(int i=0; i<mFrameOBDDataArray.length(); i+=16){
							VehicleInfoPID_DataType_STD mVehicleInfoPID_DataType_STD4_2 = new VehicleInfoPID_DataType_STD();
							StringBuffer tmp = new StringBuffer();
							for(int j=0; j<16; j++){
								if(i+j==mFrameOBDDataArray.length()){
									break;
								}
								if(mFrameOBDDataArray.get(i+j)<0x7f){
									tmp.append(String.format("%c", mFrameOBDDataArray.get(i+j)));
								}
							}
							mVehicleInfoPID_DataType_STD4_2.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x49").textORhelp() + String.format("%d", (int)i/16+1));
							mVehicleInfoPID_DataType_STD4_2.setValue(tmp.toString());
							mVehicleInfoPID_DataType_STD4_2.setUnit("");
							mVehicleInfoPID_DataType_STDList.add(mVehicleInfoPID_DataType_STD4_2);
						}
					}else{
						for(int i=0; i<mFrameOBDDataArray.length(); i++){
							if(mFrameOBDDataArray.get(i)<0x7f){
								tmpsbName4.append(String.format("%c", mFrameOBDDataArray.get(i)));
							}
						}
						mVehicleInfoPID_DataType_STD4.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x49").textORhelp());
						mVehicleInfoPID_DataType_STD4.setValue(tmpsbName4.toString());
						mVehicleInfoPID_DataType_STD4.setUnit("");
						mVehicleInfoPID_DataType_STDList.add(mVehicleInfoPID_DataType_STD4);
					}
					break;
					
				case 0x06:
					VehicleInfoPID_DataType_STD mVehicleInfoPID_DataType_STD6 = new VehicleInfoPID_DataType_STD();
					StringBuffer tmpsbName6 = new StringBuffer();
					// Splits the payload like the 0x04 case but in 4-byte groups shown as
					// uppercase hex. For example, bytes 12 34 56 78 9A become entries "12345678"
					// and "9A". With 4 bytes or fewer there is a single entry.
					if(mFrameOBDDataArray.length()>4){
						for(int i=0; i<mFrameOBDDataArray.length(); i+=4){
							VehicleInfoPID_DataType_STD mVehicleInfoPID_DataType_STD6_2 = new VehicleInfoPID_DataType_STD();
							StringBuffer tmp = new StringBuffer();
							for(int j=0; j<4; j++){
								if(i+j==mFrameOBDDataArray.length()){
									break;
								}
								tmp.append(String.format("%02X", mFrameOBDDataArray.get(i+j)));
							}
							mVehicleInfoPID_DataType_STD6_2.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x4A").textORhelp() + String.format("%d", (int)i/4+1));
							mVehicleInfoPID_DataType_STD6_2.setValue(tmp.toString());
							mVehicleInfoPID_DataType_STD6_2.setUnit("");
							mVehicleInfoPID_DataType_STDList.add(mVehicleInfoPID_DataType_STD6_2);
						}
					}else{
						for(int i=0; i<mFrameOBDDataArray.length(); i++){
							tmpsbName6.append(String.format("%02X", mFrameOBDDataArray.get(i)));
						}
						mVehicleInfoPID_DataType_STD6.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x4A").textORhelp());
						mVehicleInfoPID_DataType_STD6.setValue(tmpsbName6.toString());
						mVehicleInfoPID_DataType_STD6.setUnit("");
						mVehicleInfoPID_DataType_STDList.add(mVehicleInfoPID_DataType_STD6);
					}
					break;
					
				case 0x08:
					// Reads up to 20 big-endian 16-bit values, with pair i at offsets 2(i-1) and
					// 2(i-1)+1, so bytes 0x01 0x2C give 300. The loop stops at the first
					// incomplete pair, so an odd trailing byte is ignored. Each value's name and
					// unit come from the DS record whose last key byte is i.
					for(int i=1; i<=20; i++){
						if((i-1)*2+2>mFrameOBDDataArray.length()){
							break;
						}else{
							VehicleInfoPID_DataType_STD mVehicleInfoPID_DataType_STD8 = new VehicleInfoPID_DataType_STD();
							mVehicleInfoPID_DataType_STD8.setName(DataBaseBin.searchDS(String.format("0x00,0x00,0x00,0x04,0x00,0x%02X", i)).dsName());
							mVehicleInfoPID_DataType_STD8.setValue(String.format("%d", (mFrameOBDDataArray.get((i-1)*2)<<8) | (mFrameOBDDataArray.get((i-1)*2+1))));
							mVehicleInfoPID_DataType_STD8.setUnit(DataBaseBin.searchDS(String.format("0x00,0x00,0x00,0x04,0x00,0x%02X", i)).dsUnit());
							mVehicleInfoPID_DataType_STDList.add(mVehicleInfoPID_DataType_STD8);
						}
					}
					break;
				case 0x0A:
					VehicleInfoPID_DataType_STD mVehicleInfoPID_DataType_STD10 = new VehicleInfoPID_DataType_STD();
					StringBuffer tmpsbName10 = new StringBuffer();
					for(int i=0; i<mFrameOBDDataArray.length(); i++){
						// Bytes 0x20 to 0x7E are kept as characters, and bytes below 0x20 or with
						// the top bit set become spaces. 0x7F passes the first test but fails the
						// inner one, so it is dropped without a space.
						if((mFrameOBDDataArray.get(i)>=0x20 && (mFrameOBDDataArray.get(i) & 0x80) == 0)){
							if(mFrameOBDDataArray.get(i) < 0x7f)
								tmpsbName10.append(String.format("%c", mFrameOBDDataArray.get(i)));
						}else{
							tmpsbName10.append(" ");
						}
					}
					mVehicleInfoPID_DataType_STD10.setName(DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x0F").textORhelp());
					mVehicleInfoPID_DataType_STD10.setValue(tmpsbName10.toString());
					mVehicleInfoPID_DataType_STD10.setUnit("");
					mVehicleInfoPID_DataType_STDList.add(mVehicleInfoPID_DataType_STD10);
					break;
				case 0x0B:
					// Decodes 16-bit values as in the 0x08 case but with another DS key group. It
					// reads at most 15 values (30 bytes), since i stops before 16.
					for(int i=1; i<16; i++){
						if((i-1)*2+2>mFrameOBDDataArray.length()){
							break;
						}else{
							VehicleInfoPID_DataType_STD mVehicleInfoPID_DataType_STD11 = new VehicleInfoPID_DataType_STD();
							mVehicleInfoPID_DataType_STD11.setName(DataBaseBin.searchDS(String.format("0x00,0x00,0x00,0x05,0x00,0x%02X", i)).dsName());
							mVehicleInfoPID_DataType_STD11.setValue(String.format("%d", (mFrameOBDDataArray.get((i-1)*2)<<8) | (mFrameOBDDataArray.get((i-1)*2+1))));
							mVehicleInfoPID_DataType_STD11.setUnit(DataBaseBin.searchDS(String.format("0x00,0x00,0x00,0x05,0x00,0x%02X", i)).dsUnit());
							mVehicleInfoPID_DataType_STDList.add(mVehicleInfoPID_DataType_STD11);
						}
					}
					break;
				// Any other information ID leaves the list empty.
				default:
					break;
				}
				
			}
		}
		return mVehicleInfoPID_DataType_STDList;
	}
	
	/**
	 * @Title: vehicleInfomationSysID 
	 * @param ecuValue
	 * @param startIndex
	 * @return
	 * @throws InterruptedException
	 * @throws UnsupportedEncodingException
	 * @Description:车辆信息-SysID 
	 */
	public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short ecuValue, short startIndex) throws InterruptedException, UnsupportedEncodingException, CommTimeoutException{
		ArrayList<VehicleInfoSysID_DataType_STD> mVehicleInfoSysID_DataType_STDList = new ArrayList<>();
		Frame mFrame = new Frame();	//接收
		OBDDataArray ecuArray = new OBDDataArray();
		// If the diagnostic filter for ecuValue cannot be set, no request is sent and null is
		// returned.
		boolean isSet = mProtocol.setDiagFilter(ecuValue);
		if(!isSet){
			return null;
		}
		Frame result = mProtocol.pack(0x1801, new OBDDataArray("0x09,0x00"));
		
		int recvCount = 0;
		recvCount = mBaseComm.sendRecevice(result, mFrame);
		if(-1 == recvCount){
			return null;
		}else if(1 == recvCount){
			if(0x49 == mFrame.get(0).get(0)){
				short[] mSupportData = new short[4];
				for (short i = 0; i < 4; i++){
					mSupportData[i] = 0;
				}
				// Up to four bitmap bytes are read from startIndex in the first frame, and bytes
				// past the end of the frame stay 0. The fourth byte has its lowest bit cleared, so
				// item 32 is never reported.
				if(mFrame.get(0).length()>startIndex)	mSupportData[0] = mFrame.get(0).get(startIndex);
				if(mFrame.get(0).length()>(startIndex+1))	mSupportData[1] = mFrame.get(0).get(startIndex+1);
				if(mFrame.get(0).length()>(startIndex+2))	mSupportData[2] = mFrame.get(0).get(startIndex+2);
				if(mFrame.get(0).length()>(startIndex+3))	mSupportData[3] = (short) (mFrame.get(0).get(startIndex+3) & 0xfe);
				// Walks the bitmap most significant bit first, where byte i, bit j (1..8) stands
				// for item i*8+j. Each left shift moves the next bit into 0x80, so a first byte of
				// 0x54 (01010100) yields 2, 4 and 6. Only 0x02, 0x04, 0x06, 0x08, 0x0A and 0x0B
				// are collected, in ascending order.
				for (short i = 0; i < 4; i++){
					for (short j = 0x01; j < 0x09; j++){
						if ((mSupportData[i] & 0x80) != 0){
							if(i * 8 + j == 0x02 || i * 8 + j == 0x04 || i * 8 + j == 0x06 || i * 8 + j == 0x08 || i * 8 + j == 0x0A || i * 8 + j == 0x0B)	ecuArray.add((short) (i * 8 + j));
						}
						mSupportData[i] = (short) (mSupportData[i] << 1);
					}
				}
				// Each collected number becomes one entry whose value is the number itself. Its
				// name comes from a text lookup, and for 0x02, 0x04, 0x06 and 0x0A the keys match
				// those vehicleInfomationPID uses for the same items.
				for(int i=0; i<ecuArray.length(); i++){
					String tmpSN = new String();
					switch (ecuArray.get(i)) {
					case 0x02:{
						tmpSN = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x48").textORhelp();
					}break;
					case 0x04:{
						tmpSN = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x49").textORhelp();
					}break;
					case 0x06:{
						tmpSN = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x4A").textORhelp();
					}break;
					case 0x08:{
						tmpSN = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x0E").textORhelp();
					}break;
					case 0x0A:{
						tmpSN = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x0F").textORhelp();
					}break;
					case 0x0B:{
						tmpSN = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x10").textORhelp();
					}break;

					default:
						break;
					}
					short value = ecuArray.get(i);
					VehicleInfoSysID_DataType_STD mVehicleInfoSysID_DataType_STD = new VehicleInfoSysID_DataType_STD();
					mVehicleInfoSysID_DataType_STD.setName(tmpSN);
					mVehicleInfoSysID_DataType_STD.setValue(value);
					mVehicleInfoSysID_DataType_STDList.add(mVehicleInfoSysID_DataType_STD);
				}
			}
		}
		return mVehicleInfoSysID_DataType_STDList;
	}

}
