package com.dorritro.obdsdk.obd.mode;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.DataBaseBin;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;
import com.dorritro.obdsdk.obd.entity.ReadinessResult_DataType_STD;
import com.dorritro.obdsdk.obd.entity.ReadinessState_DataType_STD;
import com.dorritro.obdsdk.obd.entity.ReadinessSupport_DataType_STD;
import com.dorritro.obdsdk.obd.protocol.Protocol;

import java.io.UnsupportedEncodingException;

/**************************************************************************************
 * public class ReadinessTestTools class details: ready test class data processing,
 * obtain and other functions
 **************************************************************************************/
public class ReadinessTestTools
{
	private Protocol mProtocol;
	private BaseComm mBaseComm;
	private static ReadinessTestTools mReadinessTestTools;

	private ReadinessTestTools(Protocol protocol, BaseComm baseComm)
	{
		mProtocol = protocol;
		mBaseComm = baseComm;
	}

	/**
	 * Only the first call builds the instance. Protocol and comm passed on later calls are
	 * ignored.
	 */
	public static ReadinessTestTools getInstance(Protocol protocol, BaseComm baseComm)
	{
		if (mReadinessTestTools == null)
		{
			mReadinessTestTools = new ReadinessTestTools(protocol, baseComm);
		}
		return mReadinessTestTools;
	}

	/*****************************************************************************************
	 * private short[] * readinessPID input parameter: PID -- the ID
	 * input parameters : which group readiness test * Output parameter result: return the result
	 * of processing function : read the data information from the OBD
	 *****************************************************************************************/
	private short[] readinessPID(short PID) throws InterruptedException
	{
        Frame recvFrame = new Frame();
		// Slot 0 holds 0x03 or 0x04 from bit 7 of byte 2, and slots 1..11 hold one code per bit.
		// All slots stay zero unless the result is 1 with a 0x41 reply. Only -1 gives null.
		short resData[] = new short[12];
		Frame sendFrame = mProtocol.pack(0x18ff, new OBDDataArray(String.format("0x01,0x%02X", PID & 0xff)));
		int result = mBaseComm.sendRecevice(sendFrame, recvFrame);
		if (result == -1)
			return null;
		else if (result == 1)
		{
			OBDDataArray recvData = recvFrame.get(0);
			if (recvData.get(0) == 0x41)
			{
				for (int i = 0; i < 12; i++)
					resData[i] = 0;
				// w1 and w2 are 11-bit masks: three low bits from byte 3 (bits 0-2 for w1, bits
				// 4-6 for w2) with byte 4 or byte 5 above them. For example, byte3=0x11,
				// byte4=0x01 and byte5=0 give w1=0x09 and w2=0x01.
				short w1 = (short) ((recvData.get(3) & 0x07) >> 0);
				w1 |= recvData.get(4) << 3;
				short w2 = (short) ((recvData.get(3) & 0x70) >> 4);
				w2 |= recvData.get(5) << 3;
				resData[0] = (short) ((recvData.get(2) & 0x80) == 0 ? 0x03 : 0x04);
				// Each bit gets 0x00 when w1 is clear, 0x01 when only w1 is set, and 0x02 when
				// both are set. With the example above, slot 1 is 0x02 and slot 4 is 0x01.
				for (int i = 0; i < 11; i++)
				{
					if (((w1 >> i) & 0x01) != 0)
					{
						if (((w2 >> i) & 0x01) != 0)
							resData[i + 1] = 0x02;
						else
							resData[i + 1] = 0x01;
					}
					else
						resData[i + 1] = 0x00;
				}
			}
		}
		return resData;
	}

	/*****************************************************************************************
	 * private short readinessSysID input parameter: sysID -- the system ID input parameters :
	 * readiness test Output parameter result: return the result of processing function: determine
	 * whether the ID is supported
	 *****************************************************************************************/
	private short readinessSysID(short sysID) throws InterruptedException, CommTimeoutException
	{
		// Returns a bit mask: 0x01 when PID 0x01 replies 0x41, and 0x02 for PID 0x41. Filter
		// failure or a -1 send returns 0xff and discards any bit already found.
		if(!mProtocol.setDiagFilter(sysID))
		{
			return 0xff;
		}
        Frame recvFrame = new Frame();
		short isSupported = 0x00;
		Frame sendFrame1 = mProtocol.pack(0x1801, new OBDDataArray("0x01,0x01"));
		int result = mBaseComm.sendRecevice(sendFrame1, recvFrame);
		if (result == -1)
		{
			return 0xff;
		}
		else if (result == 1)
		{
			OBDDataArray recvData = recvFrame.get(0);
			if (recvData.get(0) == 0x41)
			{
				isSupported |= 0x01;
			}
		}
		// Reuses recvFrame, so the second reply replaces the first.
		Frame sendFrame2 = mProtocol.pack(0x1801, new OBDDataArray("0x01,0x41"));
		result = mBaseComm.sendRecevice(sendFrame2, recvFrame);
		if (result == -1)
			return 0xff;
		else if (result == 1)
		{
			OBDDataArray recvData = recvFrame.get(0);
			if (recvData.get(0) == 0x41)
			{
				isSupported |= 0x02;
			}
		}
		return isSupported;
	}

	/*****************************************************************************************
	 * Reports which readiness groups the system supports; null if the request fails.
	 *****************************************************************************************/
	public ReadinessSupport_DataType_STD readinessIsSupport(short sysID) throws InterruptedException, CommTimeoutException
	{
		// readinessSysID returns only 0x00..0x03 or 0xff, so the switch needs no default.
		short result = readinessSysID(sysID);
		if (result == 0xff)
			return null;
		ReadinessSupport_DataType_STD resultData = new ReadinessSupport_DataType_STD();
		switch (result)
		{
		case 0x00:
			resultData.setNoSupport();
			break;
		case 0x01:
			{
				resultData.add(new ReadinessState_DataType_STD(0x01));
			}
			break;
		case 0x02:
			{
				resultData.add(new ReadinessState_DataType_STD(0x02));
			}
			break;
		case 0x03:
			{
				resultData.add(new ReadinessState_DataType_STD(0x01));
				resultData.add(new ReadinessState_DataType_STD(0x02));
			}
			break;
		}
		return resultData;
	}

	/*****************************************************************************************
	 * public ReadinessResult_DataType_STD * readinessResult input parameter: PID_code -- the
	 * PID input parameters : readiness test * Output parameter result: return the result
	 * of processing function : read the data information from the OBD
	 *****************************************************************************************/
	public ReadinessResult_DataType_STD readinessResult(short PID_code) throws InterruptedException, UnsupportedEncodingException
	{
		short recvData[] = readinessPID(PID_code);
		if (recvData == null)
			return null;
		ReadinessResult_DataType_STD resultData = new ReadinessResult_DataType_STD();
		// Only blank names are filled. The database key ends with the slot index 0..11.
		for (int i = 0; i < 12; i++)
			if (resultData.get(i).getItemName().length() == 0)
			{
				resultData.get(i).setItemName(DataBaseBin.searchDS(String.format("0x00,0x00,0x00,0x01,0x00,0x%02X", i)).dsName());
			}
		// The 12 codes from readinessPID are applied after the names are set.
		resultData.setResult(recvData);
		return resultData;
	}
}
