/*
 * Drives an OBD session over CAN through a comm box: enterSystem configures timing, protocol, baud
 * rate, bus id, port, receive filter and flow control, then asks every ECU for mode 01 PID 00 and
 * records the ECU ids that answer. Later requests (mode 06 test lists and results, DTCs, mode 09
 * vehicle info) are built through pack and their replies rebuilt through unpack, and the static
 * parameter bitmask decides what each of these two does. canBusId, CAN_BPS and parameter are
 * static, so every instance reads and writes the same values. readDTC and mode6TestSysID first
 * narrow reception to one ECU with setDiagFilter, and unSetDiagFilter restores the filter
 * enterSystem installed.
 */
package com.dorritro.obdsdk.obd.protocol;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.BaseComm;
import com.dorritro.obdsdk.obd.data.DataBaseBin;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;
import com.dorritro.obdsdk.obd.entity.DTCList_DataType_STD;
import com.dorritro.obdsdk.obd.entity.DTC_DataType_STD;
import com.dorritro.obdsdk.obd.entity.Mode6Item_DataType_STD;
import com.dorritro.obdsdk.obd.entity.Mode6Sys_DataType_STD;
import com.dorritro.obdsdk.obd.entity.VehicleInfoPID_DataType_STD;
import com.dorritro.obdsdk.obd.entity.VehicleInfoSysID_DataType_STD;
import com.dorritro.obdsdk.obd.mode.DiagnosticTroubleCodeTools;
import com.dorritro.obdsdk.obd.mode.VehicleInfomationTools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * CAN OBD
 */
public class CANSTD extends FunctionImpl
{

	/**
	 * CAN id written into bytes 1 and 2 of every frame pack builds; static, so setCanBusId on any
	 * instance changes it for all of them.
	 */
	private static int	canBusId;
	/**
	 * Baud rate handed to setBaudRate in enterSystem; static, so it holds whatever the last
	 * constructor given a rate stored.
	 */
	private static int 	CAN_BPS;
	/**
	 * Bitmask read by pack and unpack: bit 0x800 lets pack emit a frame, bit 0x1000 makes unpack
	 * rebuild one payload, bit 0x2000 does the same but puts the sender's id byte first.
	 */
	private static int	parameter;

	/**
	 * Stores bps into the static CAN_BPS, so the rate also applies to instances made earlier.
	 */
	public CANSTD(BaseComm baseComm,int bps)
	{
		super(baseComm);
		this.CAN_BPS=bps;
	}

	/**
	 * Leaves CAN_BPS as it is: the rate from an earlier constructor, or 0 if none has set one.
	 */
	public CANSTD(BaseComm baseComm)
	{
		super(baseComm);
	}

	/**
	 * 进入通信系统
	 */
	@Override
	public int enterSystem() throws InterruptedException
	{
		// Returns -1 if any setup step or the first request fails, 1 if at least one ECU answered
		// the mode 01 PID 00 request, and 0 if a reply arrived but no frame in it was usable.
		OBDDataArray data = new OBDDataArray();
		Frame frame = new Frame();

		// step 1： 設置通訊時間
		if (!mBaseCommbox.setCommTime(5, 55, 200, 200))
		{
			// Each setup step is checked in turn and the first failure aborts, so later steps
			// never run on a half-configured box.
			return -1;
		}
		// step 2:设置协议
		if (!mBaseCommbox.setProtocol((short) 7, true))
		{
			return -1;
		}
		// step 3:设置波特率
		if (!mBaseCommbox.setBaudRate(CAN_BPS, (short) 0, (short) 8))
		{
			return -1;
		}
		// step 4:设置 CAN Bus Id
		setCanBusId(0x7DF);
		// step 5:设置 CAN 参数
		if (!mBaseCommbox.setCommPort(3, 1, 0x8C00))
		{
			return -1;
		}
		// step 6:设置 Filter
		if (!mBaseCommbox.setCanFilterId(0x81, 0x700, 0x700))
		{
			return -1;
		}

		// step : 延时300ms
		Thread.sleep(300);

		// 設置電腦端流控制
		data =new OBDDataArray("0x08,0x07,0xE0,0x30,0x00,0x05,0x00,0x00,0x00,0x00,0x00");
		// Same 11-entry layout that setDiagFilter builds, with 0x07,0xE0 in the id position
		// instead of an id derived from an ECU.
		if (!mBaseCommbox.autoFlowControl(0, data))
		{
			return -1;
		}

		// Sets the wait used by the sendRecevice calls that follow; the unit is whatever BaseComm
		// defines.
		mBaseComm.setTimeOut(3);
		// Stays -1 when sendRecevice returns neither -1 nor 1, so such a state reports failure
		// too.
		int result = -1;
		// step 7:獲取OBD系统 ECU ID
		int state = mBaseComm.sendRecevice(pack(0x0810, new OBDDataArray("0x01,0x00")), frame);

		if (state == -1)
		{
			return -1;
		}

		// Only state 1 is treated as a reply; any other value skips to the return.
		if (state == 1)
		{
			if (!frame.isEmpty())
			{
				for (int i = 0; i < frame.count(); i++)
				{
					data = frame.get(i);
					// Frames shorter than 6 entries are skipped before get(2) and get(4) are read,
					// keeping both in range.
					if (data.length() < 6)
					{
						continue;
					}
					// Entry 4 is the first payload byte in pack's layout (length byte at 3), so
					// 0x41 marks a positive mode 01 answer.
					if (data.get(4) != 0x41)
					{
						continue;
					}
					// Entry 2 is the low byte of the sender's CAN id; a frame 08 07 E8 06 41 00 …
					// adds 0xE8. The ids are added to mEcuList without clearing it first.
					mEcuList.add((short) data.get(2));
					result = 1;
				}
				// A non-empty reply whose frames all failed the checks above still ends with 0,
				// not 1.
				if (mEcuList.size() == 0)
				{
					result = 0;
				}
			} else
			{
				result = 0;
			}
		}
		return result;
	}

	public int getCanBusId()
	{
		return canBusId;
	}

	/**
	 * @see CANSTD#setParameter(int)
	 */
	@Override
	public int getParameter()
	{
		return parameter;
	}

	/**
	 * 读取模式6的单个测试项目内容
	 * 
	 * @param param mode6Tid
	 */
	@Override
	public ArrayList<Mode6Item_DataType_STD> mode6TestTid(short param) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException
	{
		// Returns null when the exchange fails, an empty list when no usable reply arrives, and
		// otherwise one item per test record found in the first reply frame.
		Frame frame = new Frame();
		OBDDataArray data;
		ArrayList<Mode6Item_DataType_STD> result = new ArrayList<Mode6Item_DataType_STD>();

		// The requested TID is formatted into the request as two hex digits after service 0x06.
		int state = mBaseComm.sendRecevice(pack(0x18FF, new OBDDataArray(String.format("0x06,0x%02X", param))), frame);
		// Only -1 returns null; any state other than 1 falls through and returns the empty list.
		if (state == -1)
		{
			return null;
		} else if (state == 1)
		{
			data = frame.get(0);
			// 0x46 is the positive reply to service 06; entry 1 echoes the requested id and
			// records start at entry 2.
			if (data.get(0) == 0x46 && data.length() >= 3)
			{
				Mode6Item_DataType_STD mode6Item = null;
				short[] buff = new short[256];
				int value;

				for (int i = 0; i < data.length() && i < buff.length; i++)
				{
					buff[i] = data.get(i);
				}
				// 每个测试项目占 9 字节：TID、单位ID、测试值、最小值、最大值
				for (int i = 2; i + 7 < data.length();)
				{
					// The loop guard i + 7 < length makes sure the 8 bytes a record reads, i to
					// i+7, exist; an 11-entry reply gives one record at i = 2.
					mode6Item = new Mode6Item_DataType_STD();
					mode6Item.init();
					// Entry i is the TID, entry i+1 the unit id that picks the scaling below, and
					// entries i+2 to i+7 are the test, minimum and maximum values, each two bytes
					// high first.
					mode6Item.setIDValue(String.format("%02X", data.get(i)));
					switch (data.get(i + 1))
					{
					case 0x01:
					case 0x09:
					case 0x12:
					case 0x15:
					case 0x1A:
					case 0x22:
					case 0x24:
					case 0x25:
					case 0x28:
					case 0x2B:
						// Unsigned values are hi*256+lo, shown as whole numbers: bytes 0x01,0xF4
						// give "500".
						mode6Item.setTestValue(String.format("%d", data.get(i + 2) * 256 + data.get(i + 3)));
						mode6Item.setMinValue(String.format("%d", data.get(i + 4) * 256 + data.get(i + 5)));
						mode6Item.setMaxValue(String.format("%d", data.get(i + 6) * 256 + data.get(i + 7)));
						break;
					case 0x02:
					case 0x11:
						// Same unsigned value scaled by 0.1: bytes 0x01,0xF4 give 500*0.1 =
						// "50.0".
						mode6Item.setTestValue(String.format("%.1f", (data.get(i + 2) * 256 + data.get(i + 3)) * 0.1));
						mode6Item.setMinValue(String.format("%.1f", (data.get(i + 4) * 256 + data.get(i + 5)) * 0.1));
						mode6Item.setMaxValue(String.format("%.1f", (data.get(i + 6) * 256 + data.get(i + 7)) * 0.1));
						break;
					case 0x03:
					case 0x08:
					case 0x0C:
					case 0x0F:
					case 0x17:
					case 0x1C:
					case 0x27:
					case 0x2C:
					case 0x2D:
					case 0x2F:
						mode6Item.setTestValue(String.format("%.2f", (data.get(i + 2) * 256 + data.get(i + 3)) * 0.01));
						mode6Item.setMinValue(String.format("%.2f", (data.get(i + 4) * 256 + data.get(i + 5)) * 0.01));
						mode6Item.setMaxValue(String.format("%.2f", (data.get(i + 6) * 256 + data.get(i + 7)) * 0.01));
						break;
					case 0x04:
					case 0x0B:
					case 0x0E:
					case 0x10:
					case 0x13:
					case 0x14:
					case 0x21:
					case 0x23:
					case 0x2A:
					case 0x31:
						mode6Item.setTestValue(String.format("%.3f", (data.get(i + 2) * 256 + data.get(i + 3)) * 0.001));
						mode6Item.setMinValue(String.format("%.3f", (data.get(i + 4) * 256 + data.get(i + 5)) * 0.001));
						mode6Item.setMaxValue(String.format("%.3f", (data.get(i + 6) * 256 + data.get(i + 7)) * 0.001));
						break;
					case 0x05:
					case 0x0D:
					case 0x20:
						// Scaled by 256/65536, i.e. divided by 256: bytes 0x01,0x00 give 256/256 =
						// "1.000".
						mode6Item.setTestValue(String.format("%.3f", (data.get(i + 2) * 256 + data.get(i + 3)) * 256.0 / 65536.0));
						mode6Item.setMinValue(String.format("%.3f", (data.get(i + 4) * 256 + data.get(i + 5)) * 256.0 / 65536.0));
						mode6Item.setMaxValue(String.format("%.3f", (data.get(i + 6) * 256 + data.get(i + 7)) * 256.0 / 65536.0));
						break;
					case 0x06:
						mode6Item.setTestValue(String.format("%.3f", (data.get(i + 2) * 256 + data.get(i + 3)) * 20.0 / 65536.0));
						mode6Item.setMinValue(String.format("%.3f", (data.get(i + 4) * 256 + data.get(i + 5)) * 20.0 / 65536.0));
						mode6Item.setMaxValue(String.format("%.3f", (data.get(i + 6) * 256 + data.get(i + 7)) * 20.0 / 65536.0));
						break;
					case 0x07:
						// Adding 0.5 before "%.0f" shifts the shown whole number: bytes 0x00,0x0A
						// give 10*0.25+0.5 = 3.0, printed "3".
						mode6Item.setTestValue(String.format("%.0f", (data.get(i + 2) * 256 + data.get(i + 3)) * 0.25 + 0.5));
						mode6Item.setMinValue(String.format("%.0f", (data.get(i + 4) * 256 + data.get(i + 5)) * 0.25 + 0.5));
						mode6Item.setMaxValue(String.format("%.0f", (data.get(i + 6) * 256 + data.get(i + 7)) * 0.25 + 0.5));
						break;
					case 0x0A:
						mode6Item.setTestValue(String.format("%.4f", (data.get(i + 2) * 256 + data.get(i + 3)) * 8.0 / 65536.0));
						mode6Item.setMinValue(String.format("%.4f", (data.get(i + 4) * 256 + data.get(i + 5)) * 8.0 / 65536.0));
						mode6Item.setMaxValue(String.format("%.4f", (data.get(i + 6) * 256 + data.get(i + 7)) * 8.0 / 65536.0));
						break;
					case 0x16:
						// Offset of -40 after scaling: bytes 0x01,0x90 give 400*0.1-40 = "0.0".
						mode6Item.setTestValue(String.format("%.1f", (data.get(i + 2) * 256 + data.get(i + 3)) * 0.1 - 40));
						mode6Item.setMinValue(String.format("%.1f", (data.get(i + 4) * 256 + data.get(i + 5)) * 0.1 - 40));
						mode6Item.setMaxValue(String.format("%.1f", (data.get(i + 6) * 256 + data.get(i + 7)) * 0.1 - 40));
						break;
					case 0x18:
						mode6Item.setTestValue(String.format("%.3f", (data.get(i + 2) * 256 + data.get(i + 3)) * 0.0117));
						mode6Item.setMinValue(String.format("%.3f", (data.get(i + 4) * 256 + data.get(i + 5)) * 0.0117));
						mode6Item.setMaxValue(String.format("%.3f", (data.get(i + 6) * 256 + data.get(i + 7)) * 0.0117));
						break;
					case 0x19:
						mode6Item.setTestValue(String.format("%.3f", (data.get(i + 2) * 256 + data.get(i + 3)) * 0.079));
						mode6Item.setMinValue(String.format("%.3f", (data.get(i + 4) * 256 + data.get(i + 5)) * 0.079));
						mode6Item.setMaxValue(String.format("%.3f", (data.get(i + 6) * 256 + data.get(i + 7)) * 0.079));
						break;
					case 0x1B:
						mode6Item.setTestValue(String.format("%d", (data.get(i + 2) * 256 + data.get(i + 3)) * 10));
						mode6Item.setMinValue(String.format("%d", (data.get(i + 4) * 256 + data.get(i + 5)) * 10));
						mode6Item.setMaxValue(String.format("%d", (data.get(i + 6) * 256 + data.get(i + 7)) * 10));
						break;
					case 0x1D:
						mode6Item.setTestValue(String.format("%.1f", (data.get(i + 2) * 256 + data.get(i + 3)) * 0.5));
						mode6Item.setMinValue(String.format("%.1f", (data.get(i + 4) * 256 + data.get(i + 5)) * 0.5));
						mode6Item.setMaxValue(String.format("%.1f", (data.get(i + 6) * 256 + data.get(i + 7)) * 0.5));
						break;
					case 0x1E:
					case 0x32:
						mode6Item.setTestValue(String.format("%.3f", (data.get(i + 2) * 256 + data.get(i + 3)) * 2.0 / 65536.0));
						mode6Item.setMinValue(String.format("%.3f", (data.get(i + 4) * 256 + data.get(i + 5)) * 2.0 / 65536.0));
						mode6Item.setMaxValue(String.format("%.3f", (data.get(i + 6) * 256 + data.get(i + 7)) * 2.0 / 65536.0));
						break;
					case 0x1F:
						mode6Item.setTestValue(String.format("%.2f", (data.get(i + 2) * 256 + data.get(i + 3)) * 0.05));
						mode6Item.setMinValue(String.format("%.2f", (data.get(i + 4) * 256 + data.get(i + 5)) * 0.05));
						mode6Item.setMaxValue(String.format("%.2f", (data.get(i + 6) * 256 + data.get(i + 7)) * 0.05));
						break;
					case 0x26:
						mode6Item.setTestValue(String.format("%.4f", (data.get(i + 2) * 256 + data.get(i + 3)) * 0.0001));
						mode6Item.setMinValue(String.format("%.4f", (data.get(i + 4) * 256 + data.get(i + 5)) * 0.0001));
						mode6Item.setMaxValue(String.format("%.4f", (data.get(i + 6) * 256 + data.get(i + 7)) * 0.0001));
						break;
					case 0x29:
						mode6Item.setTestValue(String.format("%.3f", (data.get(i + 2) * 256 + data.get(i + 3)) * 16.384 / 65536.0));
						mode6Item.setMinValue(String.format("%.3f", (data.get(i + 4) * 256 + data.get(i + 5)) * 16.384 / 65536.0));
						mode6Item.setMaxValue(String.format("%.3f", (data.get(i + 6) * 256 + data.get(i + 7)) * 16.384 / 65536.0));
						break;
					case 0x30:
						mode6Item.setTestValue(String.format("%.2f", (data.get(i + 2) * 256 + data.get(i + 3)) * 100.0 / 65536.0));
						mode6Item.setMinValue(String.format("%.2f", (data.get(i + 4) * 256 + data.get(i + 5)) * 100.0 / 65536.0));
						mode6Item.setMaxValue(String.format("%.2f", (data.get(i + 6) * 256 + data.get(i + 7)) * 100.0 / 65536.0));
						break;
					case 0x33:
						mode6Item.setTestValue(String.format("%.2f", (data.get(i + 2) * 256 + data.get(i + 3)) * 16.0 / 65536.0));
						mode6Item.setMinValue(String.format("%.2f", (data.get(i + 4) * 256 + data.get(i + 5)) * 16.0 / 65536.0));
						mode6Item.setMaxValue(String.format("%.2f", (data.get(i + 6) * 256 + data.get(i + 7)) * 16.0 / 65536.0));
						break;

					// signed int type
					case 0x81:
					// Unit ids in this and the following cases hold signed values: a high byte of
					// 128 or more means the pair is taken as a negative number.
					case 0xA8:
						// Two's complement by hand: bytes 0xFF,0x38 give 65336-65536 = -200.
						if (data.get(i + 2) < 128)
						{
							value = data.get(i + 2) * 256 + data.get(i + 3);
						} else
						{
							value = data.get(i + 2) * 256 + data.get(i + 3) - 65536;
						}
						mode6Item.setTestValue(String.format("%d", value));
						if (data.get(i + 4) < 128)
						{
							value = data.get(i + 4) * 256 + data.get(i + 5);
						} else
						{
							value = data.get(i + 4) * 256 + data.get(i + 5) - 65536;
						}
						mode6Item.setMinValue(String.format("%d", value));
						if (data.get(i + 6) < 128)
						{
							value = data.get(i + 6) * 256 + data.get(i + 7);
						} else
						{
							value = data.get(i + 6) * 256 + data.get(i + 7) - 65536;
						}
						mode6Item.setMaxValue(String.format("%d", value));
						break;
					case 0x82:
					case 0x96:
						if (data.get(i + 2) < 128)
						{
							value = data.get(i + 2) * 256 + data.get(i + 3);
						} else
						{
							value = data.get(i + 2) * 256 + data.get(i + 3) - 65536;
						}
						// Signed value scaled by 0.1: bytes 0xFF,0x38 give -200*0.1 = "-20.0".
						mode6Item.setTestValue(String.format("%.1f", value * 0.1));
						if (data.get(i + 4) < 128)
						{
							value = data.get(i + 4) * 256 + data.get(i + 5);
						} else
						{
							value = data.get(i + 4) * 256 + data.get(i + 5) - 65536;
						}
						mode6Item.setMinValue(String.format("%.1f", value * 0.1));
						if (data.get(i + 6) < 128)
						{
							value = data.get(i + 6) * 256 + data.get(i + 7);
						} else
						{
							value = data.get(i + 6) * 256 + data.get(i + 7) - 65536;
						}
						mode6Item.setMaxValue(String.format("%.1f", value * 0.1));
						break;
					case 0x83:
					case 0x8C:
					case 0x9C:
					case 0xAF:
						if (data.get(i + 2) < 128)
						{
							value = data.get(i + 2) * 256 + data.get(i + 3);
						} else
						{
							value = data.get(i + 2) * 256 + data.get(i + 3) - 65536;
						}
						mode6Item.setTestValue(String.format("%.2f", value * 0.01));
						if (data.get(i + 4) < 128)
						{
							value = data.get(i + 4) * 256 + data.get(i + 5);
						} else
						{
							value = data.get(i + 4) * 256 + data.get(i + 5) - 65536;
						}
						mode6Item.setMinValue(String.format("%.2f", value * 0.01));
						if (data.get(i + 6) < 128)
						{
							value = data.get(i + 6) * 256 + data.get(i + 7);
						} else
						{
							value = data.get(i + 6) * 256 + data.get(i + 7) - 65536;
						}
						mode6Item.setMaxValue(String.format("%.2f", value * 0.01));
						break;
					case 0x84:
					case 0x8B:
					case 0x8E:
					case 0x90:
					case 0xFD:
						if (data.get(i + 2) < 128)
						{
							value = data.get(i + 2) * 256 + data.get(i + 3);
						} else
						{
							value = data.get(i + 2) * 256 + data.get(i + 3) - 65536;
						}
						mode6Item.setTestValue(String.format("%.3f", value * 0.001));
						if (data.get(i + 4) < 128)
						{
							value = data.get(i + 4) * 256 + data.get(i + 5);
						} else
						{
							value = data.get(i + 4) * 256 + data.get(i + 5) - 65536;
						}
						mode6Item.setMinValue(String.format("%.3f", value * 0.001));
						if (data.get(i + 6) < 128)
						{
							value = data.get(i + 6) * 256 + data.get(i + 7);
						} else
						{
							value = data.get(i + 6) * 256 + data.get(i + 7) - 65536;
						}
						mode6Item.setMaxValue(String.format("%.3f", value * 0.001));
						break;
					case 0x85:
						if (data.get(i + 2) < 128)
						{
							value = data.get(i + 2) * 256 + data.get(i + 3);
						} else
						{
							value = data.get(i + 2) * 256 + data.get(i + 3) - 65536;
						}
						mode6Item.setTestValue(String.format("%.3f", value * 0.999 / 32768.0));
						if (data.get(i + 4) < 128)
						{
							value = data.get(i + 4) * 256 + data.get(i + 5);
						} else
						{
							value = data.get(i + 4) * 256 + data.get(i + 5) - 65536;
						}
						mode6Item.setMinValue(String.format("%.3f", value * 0.999 / 32768.0));
						if (data.get(i + 6) < 128)
						{
							value = data.get(i + 6) * 256 + data.get(i + 7);
						} else
						{
							value = data.get(i + 6) * 256 + data.get(i + 7) - 65536;
						}
						mode6Item.setMaxValue(String.format("%.3f", value * 0.999 / 32768.0));
						break;
					case 0x86:
						if (data.get(i + 2) < 128)
						{
							value = data.get(i + 2) * 256 + data.get(i + 3);
						} else
						{
							value = data.get(i + 2) * 256 + data.get(i + 3) - 65536;
						}
						mode6Item.setTestValue(String.format("%.3f", value * 9.99424 / 32768.0));
						if (data.get(i + 4) < 128)
						{
							value = data.get(i + 4) * 256 + data.get(i + 5);
						} else
						{
							value = data.get(i + 4) * 256 + data.get(i + 5) - 65536;
						}
						mode6Item.setMinValue(String.format("%.3f", value * 9.99424 / 32768.0));
						if (data.get(i + 6) < 128)
						{
							value = data.get(i + 6) * 256 + data.get(i + 7);
						} else
						{
							value = data.get(i + 6) * 256 + data.get(i + 7) - 65536;
						}
						mode6Item.setMaxValue(String.format("%.3f", value * 9.99424 / 32768.0));
						break;
					case 0x8A:
						if (data.get(i + 2) < 128)
						{
							value = data.get(i + 2) * 256 + data.get(i + 3);
						} else
						{
							value = data.get(i + 2) * 256 + data.get(i + 3) - 65536;
						}
						mode6Item.setTestValue(String.format("%.4f", value * 3.997696 / 32768.0));
						if (data.get(i + 4) < 128)
						{
							value = data.get(i + 4) * 256 + data.get(i + 5);
						} else
						{
							value = data.get(i + 4) * 256 + data.get(i + 5) - 65536;
						}
						mode6Item.setMinValue(String.format("%.4f", value * 3.997696 / 32768.0));
						if (data.get(i + 6) < 128)
						{
							value = data.get(i + 6) * 256 + data.get(i + 7);
						} else
						{
							value = data.get(i + 6) * 256 + data.get(i + 7) - 65536;
						}
						mode6Item.setMaxValue(String.format("%.4f", value * 3.997696 / 32768.0));
						break;
					case 0x8D:
						if (data.get(i + 2) < 128)
						{
							value = data.get(i + 2) * 256 + data.get(i + 3);
						} else
						{
							value = data.get(i + 2) * 256 + data.get(i + 3) - 65536;
						}
						mode6Item.setTestValue(String.format("%.3f", value * 128.0 / 32768.0));
						if (data.get(i + 4) < 128)
						{
							value = data.get(i + 4) * 256 + data.get(i + 5);
						} else
						{
							value = data.get(i + 4) * 256 + data.get(i + 5) - 65536;
						}
						mode6Item.setMinValue(String.format("%.3f", value * 128.0 / 32768.0));
						if (data.get(i + 6) < 128)
						{
							value = data.get(i + 6) * 256 + data.get(i + 7);
						} else
						{
							value = data.get(i + 6) * 256 + data.get(i + 7) - 65536;
						}
						mode6Item.setMaxValue(String.format("%.3f", value * 128.0 / 32768.0));
						break;
					case 0x9D:
						if (data.get(i + 2) < 128)
						{
							value = data.get(i + 2) * 256 + data.get(i + 3);
						} else
						{
							value = data.get(i + 2) * 256 + data.get(i + 3) - 65536;
						}
						mode6Item.setTestValue(String.format("%.1f", value * 0.5));
						if (data.get(i + 4) < 128)
						{
							value = data.get(i + 4) * 256 + data.get(i + 5);
						} else
						{
							value = data.get(i + 4) * 256 + data.get(i + 5) - 65536;
						}
						mode6Item.setMinValue(String.format("%.1f", value * 0.5));
						if (data.get(i + 6) < 128)
						{
							value = data.get(i + 6) * 256 + data.get(i + 7);
						} else
						{
							value = data.get(i + 6) * 256 + data.get(i + 7) - 65536;
						}
						mode6Item.setMaxValue(String.format("%.1f", value * 0.5));
						break;
					case 0xA9:
					case 0xFE:
						if (data.get(i + 2) < 128)
						{
							value = data.get(i + 2) * 256 + data.get(i + 3);
						} else
						{
							value = data.get(i + 2) * 256 + data.get(i + 3) - 65536;
						}
						mode6Item.setTestValue(String.format("%.2f", value * 0.25));
						if (data.get(i + 4) < 128)
						{
							value = data.get(i + 4) * 256 + data.get(i + 5);
						} else
						{
							value = data.get(i + 4) * 256 + data.get(i + 5) - 65536;
						}
						mode6Item.setMinValue(String.format("%.2f", value * 0.25));
						if (data.get(i + 6) < 128)
						{
							value = data.get(i + 6) * 256 + data.get(i + 7);
						} else
						{
							value = data.get(i + 6) * 256 + data.get(i + 7) - 65536;
						}
						mode6Item.setMaxValue(String.format("%.2f", value * 0.25));
						break;
					case 0xB0:
						if (data.get(i + 2) < 128)
						{
							value = data.get(i + 2) * 256 + data.get(i + 3);
						} else
						{
							value = data.get(i + 2) * 256 + data.get(i + 3) - 65536;
						}
						mode6Item.setTestValue(String.format("%.2f", value * 100.007936 / 32768.0));
						if (data.get(i + 4) < 128)
						{
							value = data.get(i + 4) * 256 + data.get(i + 5);
						} else
						{
							value = data.get(i + 4) * 256 + data.get(i + 5) - 65536;
						}
						mode6Item.setMinValue(String.format("%.2f", value * 100.007936 / 32768.0));
						if (data.get(i + 6) < 128)
						{
							value = data.get(i + 6) * 256 + data.get(i + 7);
						} else
						{
							value = data.get(i + 6) * 256 + data.get(i + 7) - 65536;
						}
						mode6Item.setMaxValue(String.format("%.2f", value * 100.007936 / 32768.0));
						break; // signed int type end

					default: // 其他
						// Unit ids not listed above are decoded by their own value: below 128 as
						// unsigned, from 128 up as signed, always printed as whole numbers.
						if (data.get(i + 1) < 128)
						{
							value = data.get(i + 2) * 256 + data.get(i + 3);
							mode6Item.setTestValue(String.format("%d", value));

							value = data.get(i + 4) * 256 + data.get(i + 5);
							mode6Item.setMinValue(String.format("%d", value));

							value = data.get(i + 6) * 256 + data.get(i + 7);
							mode6Item.setMaxValue(String.format("%d", value));
						} else
						{
							// Signed handling for unlisted unit ids of 128 and above, applied to
							// each of the three values separately.
							if (data.get(i + 2) < 128)
							{
								value = data.get(i + 2) * 256 + data.get(i + 3);
								mode6Item.setTestValue(String.format("%d", value));
							} else
							{
								value = data.get(i + 2) * 256 + data.get(i + 3) - 65536;
								mode6Item.setTestValue(String.format("%d", value));
							}

							if (data.get(i + 4) < 128)
							{
								value = data.get(i + 4) * 256 + data.get(i + 5);
								mode6Item.setMinValue(String.format("%d", value));
							} else
							{
								value = data.get(i + 4) * 256 + data.get(i + 5) - 65536;
								mode6Item.setMinValue(String.format("%d", value));
							}

							if (data.get(i + 6) < 128)
							{
								value = data.get(i + 6) * 256 + data.get(i + 7);
								mode6Item.setMaxValue(String.format("%d", value));
							} else
							{
								value = data.get(i + 6) * 256 + data.get(i + 7) - 65536;
								mode6Item.setMaxValue(String.format("%d", value));
							}
						}
						break;
					}
					// Every decoded record is marked with result value true, whatever its test,
					// minimum and maximum are.
					mode6Item.setResultValue(true);
					// Unit text is looked up in DataBaseBin under a key that ends with the unit id
					// as two hex digits.
					mode6Item.setUnit(DataBaseBin.searchDS(String.format("0x00,0x00,0x00,0x06,0x00,0x%02X", data.get(i + 1))).dsUnit());
					result.add(mode6Item);
					// A 9-byte stride puts the next record's TID at i+9, so entry i+8 between
					// records is not read here.
					i += 9;
				}
			}
		}

		return result;
	}

	/**
	 * 读取模式6的各个分项测试项目名称
	 * 
	 * @param param mode6TestMonitorId
	 */
	@Override
	public ArrayList<Mode6Sys_DataType_STD> mode6TestSysID(short param) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException
	{
		// param is used as the ECU id for the filter; if the filter cannot be set, null is
		// returned before any request goes out.
		if (!setDiagFilter(param))
		{
			return null;
		}

		Frame frame = new Frame();
		OBDDataArray data = new OBDDataArray();
		ArrayList<Mode6Sys_DataType_STD> result = new ArrayList<Mode6Sys_DataType_STD>();
		// One 4-byte support bitmap per range of 0x20 ids; 8 ranges fill 32 bytes, and ranges
		// never answered stay zero.
		short[] sBuf = new short[32];

		for (int i = 0; i < 32; i++)
		{
			sBuf[i] = 0;
		}
		for (int i = 0; i < 8; i++)
		{
			// Requests the support ranges starting at 0x00, 0x20 and so on up to 0xE0, one per
			// pass.
			int state = mBaseComm.sendRecevice(pack(0x18FF, new OBDDataArray(String.format("0x06,0x%02X", 0x20 * i))), frame);
			if (state == -1)
			{
				// A failure in any pass discards the whole result and returns null.
				return null;
			} else if (state == 1)
			{
				data = frame.get(0); // 测试命令过滤
				if (data.get(0) == 0x46)
				{
					if (data.length() > 2)
					{
						// Entries 2 to 5 of a 0x46 reply are the bitmap; each is copied only if
						// the reply is long enough, so short replies leave zeros.
						sBuf[i * 4 + 0] = data.get(2);
					}
					if (data.length() > 3)
					{
						sBuf[i * 4 + 1] = data.get(3);
					}
					if (data.length() > 4)
					{
						sBuf[i * 4 + 2] = data.get(4);
					}
					if (data.length() > 5)
					{
						// The lowest bit of the last byte flags the next range; it is cleared here
						// so it is not listed as a test id.
						sBuf[i * 4 + 3] = (short) (data.get(5) & 0xFE);
						// When that flag is clear no further range is requested; replies with
						// state other than -1 or 1 do not stop the loop.
						if ((data.get(5) & 0x01) == 0)
						{
							break; // 测试是否支持下一个区间
						}
					}
				}
			}
		}

		ArrayList<Short> sBuff = new ArrayList<Short>();
		short bTmp = 0x00;

		// 由支持位图得出各个测试项目 ID，高位在前
		for (int i = 0; i < 32; i++)
		{
			// Bits are read high first: bit 0x80 of sBuf[k] is id k*8+1 and bit 0x01 is id k*8+8,
			// so sBuf[0] = 0x41 yields ids 2 and 8.
			bTmp = sBuf[i];
			for (int j = 1; j < 9; j++)
			{
				if ((bTmp & 0x80) != 0)
				{
					// Ids 32, 64 and so on sit in the bits cleared above and so are never added.
					sBuff.add((short) (i * 8 + j));
				}
				bTmp <<= 1;
			}
		}

		for (int i = 0; i < sBuff.size(); i++)
		{
			Mode6Sys_DataType_STD mode6 = new Mode6Sys_DataType_STD();
			// Each id's display name is looked up in DataBaseBin under a key ending in the id as
			// two hex digits.
			mode6.setMode6Name(DataBaseBin.searchText(String.format("0x00,0x00,0x00,0x05,0x00,0x%02X", sBuff.get(i))).textORhelp());
			mode6.setMode6Tid(sBuff.get(i));
			result.add(mode6);
		}
		return result;
	}

	/**
	 * 打包
	 */
	@Override
	public Frame pack(OBDDataArray txBuff)
	{
		// Only the first 11 entries of this buffer become the frame, so payload bytes after the
		// seventh are not sent.
		short[] buff = new short[20000];
		int length;

		// When bit 0x800 of parameter is clear this Frame is returned empty.
		Frame result = new Frame(8);

		if ((parameter & 0x800) != 0)
		{
			length = 0;
			// Layout: 8, CAN id high byte, CAN id low byte, payload length, then payload; with
			// canBusId 0x7DF and payload 01 00 the frame is 08 07 DF 02 01 00 00 00 00 00 00.
			buff[length++] = 8;
			buff[length++] = (short) ((canBusId >> 8) & 0xFF);
			buff[length++] = (short) ((canBusId) & 0xFF);
			buff[length++] = (short) txBuff.length();
			for (int i = 0; i < txBuff.length(); i++)
			{
				buff[length + i] = txBuff.get(i);
			}
			// Entries after the payload stay zero from the new array, padding the frame to 11
			// entries.
			result.add(new OBDDataArray(buff, 11));
		}
		return result;
	}

	/**
	 * 读取DTC信息
	 */
	@Override
	public ArrayList<DTCList_DataType_STD> readDTC(short ecuId) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException
	{
		// Narrows reception to ecuId before any request; returns null if that fails.
		if (!setDiagFilter(ecuId))
		{
			return null;
		}

		DiagnosticTroubleCodeTools mDiagnosticTroubleCodeTools = DiagnosticTroubleCodeTools.getInstace(this, mBaseComm);
		ArrayList<DTCList_DataType_STD> result = new ArrayList<DTCList_DataType_STD>(); // DTC
																						// 结果
		DTCList_DataType_STD curDTCList = new DTCList_DataType_STD(3);
		DTCList_DataType_STD pendingDTCList = new DTCList_DataType_STD(7);
		DTCList_DataType_STD freezeDTCList = new DTCList_DataType_STD(10);
		OBDDataArray data;
		Frame frame = new Frame();
		int value;
		int state;

		curDTCList.InitTitle();
		pendingDTCList.InitTitle();
		freezeDTCList.InitTitle();

		// Mode 01 PID 01 is read first; its flag value 0x1801 carries bits 0x800 and 0x1000, while
		// the later requests use 0x18FF.
		state = mBaseComm.sendRecevice(pack(0x1801, new OBDDataArray("0x01,0x01")), frame);
		if (state == -1)
		{
			return null;
		} else if (state == 1)
		{
			data = frame.get(0);
			// Entry 2 of the PID 01 reply holds the DTC count in its low 7 bits; the current DTCs
			// are only requested when that count is non-zero.
			if (data.get(0) == 0x41 && (data.get(2) & 0x7F) != 0)
			{
				// 读现有DTC
				state = mBaseComm.sendRecevice(pack(0x18FF, new OBDDataArray("0x03")), frame);
				if (state == -1)
				{
					return null;
				} else if (state == 1)
				{
					data = frame.get(0);
					if (data.get(0) == 0x43)
					{
						if (data.length() > 3)
						{
							for (int i = 2; i < data.length() - 1; i += 2)
							{
								// Each DTC is two bytes high first from entry 2, since entry 1
								// precedes the first pair; a reply 43 01 01 33 yields one code,
								// 0x0133.
								value = data.get(i) << 8 | data.get(i + 1);
								// Zero pairs are skipped, so padding does not create empty
								// entries.
								if (value == 0)
								{
									continue;
								}
								curDTCList.add(mDiagnosticTroubleCodeTools.getDtcItem(value, new DTC_DataType_STD(3)));
							}
						}
					}
				}
			}
		}

		// 读未决DTC
		state = mBaseComm.sendRecevice(pack(0x18FF, new OBDDataArray("0x07")), frame);
		// Pending and freeze-frame DTCs are requested even when the count read above is zero.
		if (state == -1)
		{
			return null;
		} else if (state == 1)
		{
			data = frame.get(0);
			if (data.get(0) == 0x47)
			{
				if (data.length() > 3)
				{
					for (int i = 2; i < data.length() - 1; i += 2)
					{
						value = data.get(i) << 8 | data.get(i + 1);
						if (value == 0)
						{
							continue;
						}
						pendingDTCList.add(mDiagnosticTroubleCodeTools.getDtcItem(value, new DTC_DataType_STD(7)));
					}
				}
			}
		}

		// 读冻结DTC
		state = mBaseComm.sendRecevice(pack(0x18FF, new OBDDataArray("0x0A")), frame);
		// A failure here returns null, so lists already filled by the earlier requests are
		// discarded.
		if (state == -1)
		{
			return null;
		} else if (state == 1)
		{
			data = frame.get(0);
			if (data.get(0) == 0x4A)
			{
				if (data.length() > 3)
				{
					for (int i = 2; i < data.length() - 1; i += 2)
					{
						value = data.get(i) << 8 | data.get(i + 1);
						if (value == 0)
						{
							continue;
						}
						freezeDTCList.add(mDiagnosticTroubleCodeTools.getDtcItem(value, new DTC_DataType_STD(10)));
					}
				}
			}
		}

		// The result always holds three lists in this order: current, pending, freeze frame; any
		// of them may be empty.
		result.add(curDTCList);
		result.add(pendingDTCList);
		result.add(freezeDTCList);

		return result;
	}

	public void setCanBusId(int canBusId)
	{
		// Static write, so the next pack on any instance uses this id.
		CANSTD.canBusId = canBusId;
	}

	/**
	 * 敷設有效的診斷幀過濾器
	 * 
	 * @param ecuId
	 */
	@Override
	public boolean setDiagFilter(Short ecuId) throws InterruptedException
	{
		OBDDataArray data;
		// Ids below 0x08 are rejected, which keeps the subtraction below from going negative.
		if (ecuId - 0x08 < 0)
		{
			return false;
		}
		// The flow-control target is ecuId - 0x08: for ecuId 0xE8 the template gets 0xE0.
		data = new OBDDataArray(String.format("0x08,0x07,0x%02X,0x30,0x00,0x05,0x00,0x00,0x00,0x00,0x00", ecuId - 0x08));
		if (!mBaseCommbox.autoFlowControl(0, data))
		{
			return false;
		}
		// Receives only ecuId | 0x700, so ecuId 0xE8 leaves only frames from 0x7E8 passing.
		return mBaseCommbox.setCanFilterId(0x01, ecuId | 0x700);
	}

	/**
	 * 设置参数
	 */
	@Override
	public void setParameter(int param)
	{
		// Static write; every instance's pack and unpack read the new bits from the next call on.
		CANSTD.parameter = param;
	}

	/**
	 * 取消診斷幀過濾器
	 */
	@Override
	public boolean unSetDiagFilter() throws InterruptedException
	{
		// Same filter arguments enterSystem sets in its step 6.
		return mBaseCommbox.setCanFilterId(0x81, 0x700, 0x700);
	}

	/**
	 * 解包
	 */
	@Override
	public void unpack(Frame rxBuff)
	{
		// 0x1000 is tested first, so if both unpack bits are set only that branch runs; with
		// neither set rxBuff is left as received.
		int param = parameter;

		if ((param & 0x1000) != 0)
		{
			short[] buff = new short[20000];
			short bytes = 0x0000;
			short index = 0x0000;
			OBDDataArray data;

			for (int i = 0; i < rxBuff.count(); i++)
			{
				data = rxBuff.get(i);
				// Entry 3 equal to 0x10 marks a first frame; entry 4 is then the total payload
				// length and payload starts at entry 5.
				if (data.get(3) == 0x10)
				{
					bytes = data.get(4);
					// Copies the whole payload part of the frame while it stays below the total,
					// else only what is missing; for 11-entry frames and a total of 20, the first
					// frame adds 6 bytes, the next 7 (index 13), the last 7 (index 20).
					if ((data.length() + index - 5) < bytes)
					{
						for (int j = 0; j < (data.length() - 5); j++)
						{
							buff[index++] = data.get(5 + j);
						}
					} else
					{
						int count = bytes - index;
						for (int j = 0; j < count; j++)
						{
							buff[index++] = data.get(5 + j);
						}
					}
				} else
				{
					// A high nibble other than 2 is read as a single frame whose entry 3 is the
					// length; a nibble of 2 marks a consecutive frame.
					if (((data.get(3) >> 4) & 0xFF) != 0x02)
					{
						// A single frame copies from buff[0] without moving index, so when several
						// single frames arrive the last one's bytes and length win.
						bytes = data.get(3);
						for (int j = 0; j < bytes; j++)
						{
							buff[j] = data.get(4 + j);
						}
					} else
					{
						// Consecutive frame: payload starts at entry 4, cut at the total taken
						// from the first frame.
						if ((data.length() + index - 4) < bytes)
						{
							for (int j = 0; j < (data.length() - 4); j++)
							{
								buff[index++] = data.get(4 + j);
							}
						} else
						{
							int count = bytes - index;
							for (int j = 0; j < count; j++)
							{
								buff[index++] = data.get(4 + j);
							}
						}
					}
				}
			}
			// rxBuff ends up holding one array of `bytes` entries in place of all received frames.
			rxBuff.clear();
			rxBuff.add(new OBDDataArray(buff, bytes));
		} else if ((param & 0x2000) != 0)
		{
			// 第一个字节保存 ECU ID
			short[] buff = new short[20000];
			// Same rebuild as above, but every payload byte is stored one place later so buff[0]
			// can hold the sender id.
			short bytes = 0x0000;
			short index = 0x0000;
			OBDDataArray data;

			for (int i = 0; i < rxBuff.count(); i++)
			{
				data = rxBuff.get(i);
				// Entry 2, the low byte of the sender's CAN id, is written for every frame, so the
				// last frame's id is kept.
				buff[0] = data.get(2);
				if (data.get(3) == 0x10)
				{
					bytes = data.get(4);
					if ((data.length() + index - 5) < bytes)
					{
						for (int j = 0; j < (data.length() - 5); j++)
						{
							buff[index++ + 1] = data.get(5 + j);
						}
					} else
					{
						int count = bytes - index;
						for (int j = 0; j < count; j++)
						{
							buff[index++ + 1] = data.get(5 + j);
						}
					}
				} else
				{
					if ((data.get(3) >> 4) != 0x02)
					{
						bytes = data.get(3);
						for (int j = 0; j < bytes; j++)
						{
							buff[j + 1] = data.get(4 + j);
						}
					} else
					{
						if ((data.length() + index - 4) < bytes)
						{
							for (int j = 0; j < (data.length() - 4); j++)
							{
								buff[index++ + 1] = data.get(4 + j);
							}
						} else
						{
							int count = bytes - index;
							for (int j = 0; j < count; j++)
							{
								buff[index++ + 1] = data.get(4 + j);
							}
						}
					}
				}
			}
			rxBuff.clear();
			// One extra entry for the leading id byte: a 6-byte payload from 0x7E8 becomes E8
			// followed by the 6 bytes.
			rxBuff.add(new OBDDataArray(buff, bytes + 1));
		}
	}

	/**
	 * 获取唯一ID信息 模式09初始化
	 * 
	 * @param pId mode9TestPid
	 */
	@Override
	public ArrayList<VehicleInfoPID_DataType_STD> vehicleInfomationPID(short pId) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException
	{
		// Handled by the VehicleInfomationTools instance got for this object and mBaseComm; the
		// flag true is passed on unchanged.
		return VehicleInfomationTools.getInstance(this, mBaseComm).vehicleInfomationPID(pId, true);
	}

	/**
	 * 获取唯一ID信息 模式09
	 * 
	 * @param sysId mode9WithInitTestSysID
	 */
	@Override
	public ArrayList<VehicleInfoSysID_DataType_STD> vehicleInfomationSysID(short sysId) throws UnsupportedEncodingException, InterruptedException, CommTimeoutException
	{
		// Handled by the VehicleInfomationTools instance got for this object and mBaseComm,
		// passing sysId and the value 2 unchanged.
		return VehicleInfomationTools.getInstance(this, mBaseComm).vehicleInfomationSysID(sysId, (short) 2);
	}

	/**
	 * 退出通信
	 */
	@Override
	public void quitSystem()
	{

	}

	@Override
	public short getProtocolType(){
		// Constant type code, the same whatever baud rate, bus id or parameter is set.
		return 241;
	}

}
