/*
 * Reads on-board oxygen sensor test results through one shared instance that keeps the protocol
 * and link it was first built with. readOxygenSensorSysID sets the diagnostic filter for a system
 * and lists the sensor entries it reports. readOxygenSensorCID lists the test IDs supported for
 * one CID, and readOxygenSensorItem reads one test's value, minimum and maximum, each scaled by
 * calcOxygenSensorValue. Each exchange packs a request through the protocol and passes it to
 * sendRecevice. A result of -1 makes the method return null, and any result other than 1 leaves
 * that reply unread. Names come from DataBaseBin text lookups.
 */
package com.dorritro.obdsdk.obd.mode;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.DataBaseBin;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;
import com.dorritro.obdsdk.obd.entity.OxygenCID_DataType_STD;
import com.dorritro.obdsdk.obd.entity.OxygenItem_DataType_STD;
import com.dorritro.obdsdk.obd.entity.OxygenTID_DataType_STD;
import com.dorritro.obdsdk.obd.protocol.Protocol;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class OxygenSensorTestTools
{
    /**
     * Keys of the map that calcOxygenSensorValue returns: 0x11 holds the formatted value and 0x12
     * holds the unit.
     */
    private static final short calcValueKey = 0x11;
    private static final short calcUnitKey = 0x12;

	private Protocol mProtocol;
	private BaseComm mBaseComm;
	/**
	 * The shared instance, created by the first getInstance call and kept for the life of the
	 * class.
	 */
	private static OxygenSensorTestTools mOxygenSensorTestTools;

	private OxygenSensorTestTools(Protocol protocol, BaseComm baseComm)
	{
		mProtocol = protocol;
		mBaseComm = baseComm;
	}

	/**
	 * Turns one raw result byte into display text and a unit, with the scale chosen by the test ID
	 * passed as val. For example, raw 2 gives "0.010" V for test ID 1, raw 9 gives "0.36" s for
	 * test ID 9 and raw 100 gives "10.0" Hz for test ID 100. Test IDs 129..255, and IDs in no
	 * range (0, 32, 64, 96, 128, or outside 0..255), print the raw value as a plain integer with an
	 * empty unit. Formatting follows the default locale, so the decimal separator can vary.
	 */
	private HashMap<Short, String> calcOxygenSensorValue(short val, short raw)
	{
		HashMap<Short, String> res = new HashMap<Short, String>();
		String valStr = new String();
		String unitStr = new String();
		unitStr = "";
		if (val >= 1 && val <= 4)
		{
			valStr = String.format("%.3f",raw * 0.005);
			unitStr = "V";
		}
		else if (val >= 5 && val <= 6)	
		{
			valStr = String.format("%.3f",raw * 0.004);
			unitStr = "s";
		}
		else if (val >= 7 && val <= 8)
		{
			valStr = String.format("%.3f",raw * 0.005);
			unitStr = "V";
		}
		else if (val >= 9 && val <= 10)	
		{
			valStr = String.format("%.2f",raw * 0.04);
			unitStr = "s";
		}
		else if (val >= 11 && val <= 31)
		{
			valStr = String.format("%.0f",raw * 1.0);
		}
		else if (val >= 33 && val <= 47)
		{
			valStr = String.format("%.3f",raw * 0.004);
			unitStr = "s";
		}
		else if (val >= 48 && val <= 63)	
		{
			valStr = String.format("%.2f",raw * 0.04);
			unitStr = "s";
		}
		else if (val >= 65 && val <= 79)	
		{
			valStr = String.format("%.3f",raw * 0.005);
			unitStr = "V";
		}
		else if (val >= 80 && val <= 95)	
		{
			valStr = String.format("%.2f",raw * 0.05);
			unitStr = "V";
		}
		else if (val >= 97 && val <= 111)	
		{
			valStr = String.format("%.1f",raw * 0.1);
			unitStr = "Hz";
		}
		else if (val >= 112 && val <= 127)
		{
			valStr = String.format("%.0f",raw * 1.);
		}
		else if (val >= 129 && val <= 255)
		{
			valStr = String.format("%d",raw);
		}
		else
		{
			valStr = String.format("%d",raw);
		}
		// Both keys are always put, so callers can read either one without a null check; the unit
		// is "" wherever no branch sets it.
		res.put(calcValueKey, valStr);
		res.put(calcUnitKey, unitStr);
		return res;
	}

	/**
	 * Later calls return the first instance and ignore their arguments, so a different protocol or
	 * link passed later is not used.
	 */
	public static OxygenSensorTestTools getInstance(Protocol protocol, BaseComm baseComm)
	{
		if (mOxygenSensorTestTools == null)
		{
			mOxygenSensorTestTools = new OxygenSensorTestTools(protocol, baseComm);
		}
		return mOxygenSensorTestTools;
	}

	public ArrayList<OxygenTID_DataType_STD> readOxygenSensorCID(short CID) throws InterruptedException, UnsupportedEncodingException
	{
		ArrayList<OxygenTID_DataType_STD> CIDItem = new ArrayList<OxygenTID_DataType_STD>();
        Frame recvFrame = new Frame();
        OBDDataArray recvData = new OBDDataArray();
        // Holds the four bitmap bytes from each of up to 8 replies: reply i fills slots i*4 to
        // i*4+3, which cover test IDs i*32+1 to i*32+32.
        short TestResult[] = new short[32];
        int loopCount  = 8;
        for (int i = 0; i < 32; i++)
            TestResult[i] = 0;
        for (int i = 0; i < loopCount; i++)
        {
            // The request's base test ID steps by 32 (0, 32, ..., 224), so each reply reports the
            // next block of 32 IDs for this CID.
            Frame sendFrame = mProtocol.pack(0x18ff, new OBDDataArray(String.format("0x05,0x%02X,0x%02X", i * 32, CID)));
            // recvFrame is reused on every pass; a result other than -1 or 1 skips this block but
            // the loop goes on.
            int result = mBaseComm.sendRecevice(sendFrame, recvFrame);
            if (result == -1)
            	return null;
            else if (result == 1)
            {
                recvData = recvFrame.get(0);
                if (recvData.get(0) == 0x45)
                {
                    if (recvData.length() > 3)
                        TestResult[(i * 4) + 0] = recvData.get(3);
                    if (recvData.length() > 4)
                        TestResult[(i * 4) + 1] = recvData.get(4);
                    if (recvData.length() > 5)
                        TestResult[(i * 4) + 2] = recvData.get(5);
                    if (recvData.length() > 6)
                    {
                    	// Bit 0 of the last byte is used only as a continue flag: it is masked out
                    	// of the bitmap, and when it is zero no further blocks are requested.
                    	TestResult[(i * 4) + 3] = (short) (recvData.get(6) & 0xfe);
                        if ((recvData.get(6) & 0x01) == 0)
                            break;
                    }
                }
            }
        }
        ArrayList<Short> supportTID = new ArrayList<Short>();   
        // Expands the bitmaps most significant bit first, so bit 7 of slot k is test ID k*8+1 and
        // bit 0 is k*8+8. For example, slot 4 = 0x40 gives test ID 34. Each shift left brings the
        // next bit under the 0x80 mask.
        for (short k = 0; k < 32; k++)
        {
            for (short g = 1; g < 9; g++)
            {
                if ((TestResult[k] & 0x80) != 0)
                {
                	supportTID.add((short) (k * 8 + g));
                }
                TestResult[k] <<= 1;
            }
        }
        if (supportTID.size() > 0)
        {
            for (short m = 0; m < supportTID.size(); m++)
            {
                String des = new String();
                // Test IDs 1 to 10 have their own text entries at key 0x50+ID; higher IDs share
                // one entry with the hex ID appended, so ID 12 gets ":$0C".
                if (supportTID.get(m) <= 10)
                    des = DataBaseBin.searchText(String.format("0x00,0x00,0x00,0x00,0x00,0x%02X", 0x50 + supportTID.get(m))).textORhelp();
                else
                {
                    des = DataBaseBin.searchText("0x00,0x00,0x00,0x00,0x00,0x4C").textORhelp() + String.format(":$%02X", supportTID.get(m));
                }
                CIDItem.add(new OxygenTID_DataType_STD(des, CID, supportTID.get(m)));
            }
        }
        // An empty list means no test IDs were reported or no reply was read; null comes only from
        // a -1 send result.
        return CIDItem;
	}

	/*****************************************************************************************
	 * public OxygenItem_DataType_STD * readOxygenSensorItem * Output parameter result: return
	 * the result of processing function : read the item information from the OBD
	 *****************************************************************************************/
	public OxygenItem_DataType_STD readOxygenSensorItem(OxygenTID_DataType_STD TIDData) throws InterruptedException, UnsupportedEncodingException
	{
		// If no reply is read or the reply is not 0x45, the item is returned as init left it, and
		// the same holds for fields whose bytes are absent.
		OxygenItem_DataType_STD Item = new OxygenItem_DataType_STD();
		Item.init();
        Frame recvFrame = new Frame();
        OBDDataArray recvData = new OBDDataArray();
        short CID = TIDData.getCID();
        short TID = TIDData.getTID();
        // Uses the same request layout as readOxygenSensorCID, with the test ID in place of the
        // block base.
        Frame sendFrame = mProtocol.pack(0x18ff, new OBDDataArray(String.format("0x05,0x%02X,0x%02X", TID, CID)));
        int result = mBaseComm.sendRecevice(sendFrame, recvFrame);
        if (result == -1)
        	return null;
        else if (result == 1)
        {
            recvData = recvFrame.get(0);
            if (recvData.get(0) == 0x45)
            {
                if (recvData.length() > 3)
                {
                    // Bytes 3, 4 and 5 are the test value, minimum and maximum. Each is scaled by
                    // the test ID's range, and only the test value sets the unit.
                    HashMap<Short, String> res =  calcOxygenSensorValue(TID, recvData.get(3));
                    Item.setTestValue(res.get(calcValueKey));
                    Item.setUnit(res.get(calcUnitKey));
                }
                if (recvData.length() > 4)
                {
                    HashMap<Short, String> res =  calcOxygenSensorValue(TID, recvData.get(4));
                    Item.setMinValue(res.get(calcValueKey));
                }
                if (recvData.length() > 5)
                {
                    HashMap<Short, String> res =  calcOxygenSensorValue(TID, recvData.get(5));
                    Item.setMaxValue(res.get(calcValueKey));
                }
            }
        }
        // Returns null only when the send fails with -1.
        return Item;
	}

	/*****************************************************************************************
	 * public ArrayList<OxygenCID_DataType_STD> * readOxygenSensorSysID * input parameter:
	 * sysID -- the system ID input parameters : oxygen sensor test * Output parameter result:
	 * return the result of processing function : read the CID item information from the OBD
	 *****************************************************************************************/
	public ArrayList<OxygenCID_DataType_STD> readOxygenSensorSysID(short sysID) throws InterruptedException, UnsupportedEncodingException, CommTimeoutException
	{
		// When the filter is rejected, the method returns null before any request is sent.
		if(!mProtocol.setDiagFilter(sysID))
		{
			return null;
		}
		
        ArrayList<OxygenCID_DataType_STD> CIDItem = new ArrayList<OxygenCID_DataType_STD>();
        Frame recvFrame = new Frame();
        OBDDataArray recvData = new OBDDataArray();
        // 6145 is 0x1801; bytes 4 and 5 of this reply decide which PID is asked for the sensor
        // bitmap.
        Frame sendFrame = mProtocol.pack(6145, new OBDDataArray("0x01,0x00"));
        int result = mBaseComm.sendRecevice(sendFrame, recvFrame);
        if (result == -1)
        	return null;
        else if (result == 1)
        {
            recvData = recvFrame.get(0);
            if (recvData.length() > 5 && recvData.get(0) == 0x41)
            {
            	int PID = 0x00;
                // If both bits are set, PID 0x1d wins because it is checked second; if neither is
                // set, no further request is made and the list stays empty.
                if ((recvData.get(4) & 0x20) != 0)
                    PID = 0x13;
                if ((recvData.get(5) & 0x08) != 0)
                    PID = 0x1d;
                if (PID != 0)
                {
                    ArrayList<Short> supportCID = new ArrayList<Short>();
                    Frame sendFrame2 = mProtocol.pack(0x18ff, new OBDDataArray(String.format("0x01,0x%02X", PID)));
                    result = mBaseComm.sendRecevice(sendFrame2, recvFrame);
                    if (result == -1)
                    	return null;
                    else if (result == 1)
                    {
                        recvData = recvFrame.get(0);
                        if (recvData.length() > 2 && recvData.get(0) == 0x41)
                        {
                            for (int m = 0; m < 8; m++)
                            {
                                // Bit m of byte 2 adds entry m+1, so byte 2 = 0x05 yields entries
                                // 1 and 3.
                                if (((recvData.get(2) >> m) & 0x01) != 0)
                                    supportCID.add((short) (m + 1));
                            }
                        }
                    }
                    if (supportCID.size() > 0)
                    {
                        for (int j = 0; j < supportCID.size(); j++)
                        {
                            String pidName = new String();
                            short CID = 0;
                            // Entry s maps to text CID 9-s under PID 0x13 (s=1 gives 8, s=8 gives
                            // 1) and to 25-s under PID 0x1d (s=1 gives 24). The mapped CID is used
                            // only for the name lookup; the list item stores s.
                            if (PID == 0x13)
                                CID = (short) (8 - (supportCID.get(j) - 1));
                            if (PID == 0x1d)
                                CID = (short) (16 + (8 - (supportCID.get(j) - 1)));
                            pidName = DataBaseBin.searchText(String.format("0x00,0x00,0x00,0x04,0x00,0x%02X", CID)).textORhelp();
                            CIDItem.add(new OxygenCID_DataType_STD(pidName, supportCID.get(j)));
                        }
                    }
                }
            }
        }
        // Null comes only from the filter or a -1 send; any other unread or unexpected reply
        // yields an empty list.
        return CIDItem;
	}
}
