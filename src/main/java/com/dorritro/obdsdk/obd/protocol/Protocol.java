/*
 * Declares the numeric codes shared by the protocol classes and the operations each protocol
 * offers. PWM and VPW return PWM_MODE or VPW_MODE, pass PT_ values and RECEIVE_K to the comm box,
 * and test SF_PACK, RF_UNPACK and RF_UNPACK_SYSID against their parameter. Several groups are bit
 * fields meant to be ORed into one word, while others are plain enumerations; some values repeat
 * across groups.
 */
package com.dorritro.obdsdk.obd.protocol;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;

import java.util.List;

public interface Protocol {
    /**
     * getProtocolType returns one of these, for example 0xF4 from PWM and 0xF3 from VPW.
     */
    int PWM_MODE = 0xF4;
    int VPW_MODE = 0xF3;
    int ISO_MODE = 0xF5;
    int CAN_STD_MODE = 0xF1;
    int CAN_EXT_MODE = 0xF2;

    /**
     * These values sit in bits 8 and 9; OR-ing VOLT_12 with VOLT_24 gives 0x0300, which matches
     * none of them.
     */
    int VOLT_5 = 0x0000; // 5V电压
    int VOLT_12 = 0x0100; // 12V电压
    int VOLT_24 = 0x0200; // 24V电压
    int ENABLE_IO89 = 0x8000;
    int DISABLE_IO89 = 0x0000;

    int ENABLE_CAN_1_WIRE = 0x1800;
    int ENABLE_CAN_2_WIRE = 0x0800;

    int SETIOPAR_1WAIRE_CAN = 0x9C00;
    int SETIOPAR_2WAIRE_CAN = 0x8C00;

    /**
     * The zero-valued constants in these pairs change nothing when ORed in, so leaving a pair out
     * selects its zero option.
     */
    int DTS_ENABLE = 0x0080;
    int DTS_DISABLE = 0x0000;
    int L_ENABLE = 0x0000;
    int L_DISABLE = 0x0010;
    int L_PULL_DOWN = 0x0020;
    int L_PULL_NONE  = 0x0000;
    int CLK_ENABLE  = 0x0000;
    int CLK_DISABLE = 0x0400;

    int SCF_ID = 0x0000;
    int SCF_MASK = 0x0080;

    /**
     * Used as the first argument of setKeywordFilter; PWM and VPW always pass RECEIVE_K.
     */
    int RECEIVE_K = 0;
    int RECEIVE_L = 0x0040;

    int SEND_K_DATA_P   = 0x2000; //: 正逻辑
    int SEND_K_DATA_N   = 0x0000; //:负逻辑
    int SEND_L_DATA_PK  = 0x4000; //: 信号电平与K线同相
    int SEND_L_DATA_NK  = 0x0000; //: 信号电平与K线反相
    int ENABLE_K_LLINE	= 0x0000;

	//CAN格式帧
    int CAN_BPS_33K3    = 0x010D0278; //<33.3K波特率
    int CAN_BPS_100K	= 0x010D0228; //<100K波特率
    int CAN_BPS_125K	= 0x01080724; //<125K波特率
    int CAN_BPS_250K	= 0x01080712; //<250K波特率
    int CAN_BPS_500K	= 0x01040312; //<500K波特率

    int DEFAULT		= 0x0000;
    int POSITIVE	= 0x0008; /**< 读接收返回阳性反馈 */
    int NEGATIVE	= 0x0000; /**< 读接收返回阴性反馈 */
    int Receive_P	= 0x0000; /**< 阳性反馈确定接收结束 */
    int Receive_N	= 0x0004; /**< 阴性反馈确定接收结束*/
    /**
     * Each value fits in four bits and all thirteen are distinct.
     */
    int CA_LINE_IO2 = 		0x000E;
    int CA_LINE_IO3 = 		0x0004;
    int CA_LINE_IO4 = 		0x0005;
    int CA_LINE_IO6 = 		0x0006;
    int CA_LINE_IO5 = 		0x0007;
    int CA_LINE_IO7 = 		0x0002;
    int CA_LINE_IO8 = 		0x0003;
    int CA_LINE_IO9 = 		0x0001;
    int CA_LINE_IO0 = 		0x0009;
    int CA_LINE_IO1 = 		0x000F;
    int CA_LINE_IO10 = 		0x0008;
    int CA_LINE_IO11 = 		0x000B;
    int CA_LINE_IO12 = 		0x000C;

    /**
     * RF_NONE through RF_MULT are whole low-byte codes. RF_UNPACK and RF_UNPACK_SYSID are single
     * bits above that byte, so 0x08FF combines SF_PACK with RF_AUTO.
     */
    int RF_NONE              = 0xFD;              /* 没有等待接收数据 */
    int RF_AUTO             = 0xFF;            /* 自动接收 */
    int RF_LOOP             = 0xFE;            /* 循环接收 */
    int RF_MULT             = 0xFC;          /* 接收多帧数据 */
    int RF_UNPACK			= 0x1000;         /* 接收时解包 */
    int RF_UNPACK_SYSID		= 0x2000;       /* 接收时解包, 从第3字节开始保留数据 */
    int RF_SINGLE			= 0x0001;         /* 只接收到1行有效或无效的回答*/

    int CAN_RECEIVE_COUNT   = 20;

    int PACK_PWM = 1;
    int PACK_VPW = 2;
    int PACK_KWP = 3;
    int PACK_ISO = 4;
    int PACK_STD_CAN = 5;
    int PACK_EXT_CAN = 6;
    int PACK_BOSCH = 7;
    int PACK_TP20 = 8;
    int PACK_UDS = 9;
    int PACK_TOYOTA_ISO = 10;
    /**
     * Values are listed as declared, not in numeric order: 13, 11, 14, 12.
     */
    int PACK_TOYOTA_KWP10F0 = 13;
    int PACK_TOYOTA_KWP10F1 = 11;
    int PACK_TOYOTA_KWP13F0 = 14;
    int PACK_TOYOTA_KWP13F1 = 12;
    int PACK_TOYOTA_CAN = 15;
    int PACK_HONDA_16 = 16;
    int PACK_HONDA_1E = 17;
    int PACK_HONDA_39 = 18;
    int PACK_HONDA_3A = 19;
    int PACK_HONDA_0C = 20;
    int PACK_HONDA_0F = 21;
    int PACK_NISSAN_10 = 22;
    int PACK_NISSAN_12 = 23;
    int PACK_NISSAN_7A = 24;
    int PACK_BMW_MODE2 = 25;
    int PACK_BMW_MODE3_0 = 26;
    int PACK_BMW_MODE3_1 = 27;
    int PACK_BMW_MODE3_2 = 28;
    int PACK_SUZUKI_01 = 29;
    int PACK_SUZUKI_11 = 30;
    int PACK_DAIHATSU_E6 = 31;
    int PACK_DAIHATSU_10 = 32;

    int SETIOPAR_N12V_510               = 0xC534;
    int SETIOPAR_N12V_510_DTS_L         = 0xC584;
    int SETIOPAR_N12V_510_DTS_H         = 0xC50C;
    int SETIOPAR_N12V_510_MIT           = 0xC5B4;
    int SETIOPAR_N12V_10K	            = 0xC537;
    int SETIOPAR_N12V_10K_DTS_H	        = 0xC50F;
    int SETIOPAR_N12V_10K_MIT	        = 0xC597;

    int SETIOPAR_ISO_5V	                = 0xC40B;
    int SETIOPAR_ISO_12V_510            = 0xC508;
    int SETIOPAR_ISO_12V_1K             = 0xC509;
    int SETIOPAR_ISO_12V_4K7	        = 0xC50A;
    int SETIOPAR_ISO_12V_10K	        = 0xC50B;
    int SETIOPAR_ISO_12V_LLINE	        = 0xC549;
    int SETIOPAR_ISO_12V_1K_MIT	        = 0xC589;
    int SETIOPAR_ISO_12V_10K_MIT	    = 0xC58B;
    int SETIOPAR_ISO_24V_1K	            = 0xC609;
    int SETIOPAR_ISO_24V_4K7	        = 0xC60A;
    int SETIOPAR_NISSAN_OSC             = 0x010B;

    /**
     * Size of the scratch buffer that pack fills, which bounds header, data and checksum together.
     */
    int MAX_DATA_SIZE = 20000;					//!< 打包最大字节数定义

    /**
     * BMW_DDE40KW0 and OPEL_Z10XEP share the value 1, so a bare number cannot tell them apart.
     */
    int BMW_DDE40KW0 =	1;
    int OPEL_Z10XEP	=	1;
    int OPEL_Z12XEP	=	2;
    int OPEL_Z14XEP	=	3;
    int OPEL_Z12XE	=	4;
    int OPEL_Y13DT	=	5;
    int OPEL_Z13DT	=	6;
    int OPEL_Z14XE	=	7;
    int OPEL_Z16SE	=	8;
    int OPEL_Z16YNG =	9;
    int OPEL_Y17DT	=	10;
    int OPEL_Y17DTL	=	11;
    int OPEL_Z17DTH	=	12;
    int OPEL_Z18XE	=	13;

    /**
     * These are codes 1 to 7 placed in bits 8 to 10, not independent flags; for example KWP_8X |
     * KWP_80 = 0x0300 = KWP_XX.
     */
    int KWP_XX = 0x0300;
    int KWP_CX = 0x0500;
    int KWP_00 = 0x0400;

    int SF_PACK = 0x0800;        //!< 功能打包

    int PT_NORMAL = 0;
    int PT_KWP = 1;
    int PT_ISO = 2;
    int PT_VPW = 3;
    int PT_PWM = 4;
    int PT_BOSCH = 5;
    int PT_CCD = 6;
    int PT_CAN = 7;
    int PT_VOLVO = 8;
    int PT_TP20_CAN = 9;
    int PT_BMW_MODE2 = 22;
    int PT_BMW_MODE3=23;
    int PT_SINGEL_CAN = 17;
    /**
     * PT_SUZUKI_5BAUD has the same value as PT_NORMAL.
     */
    int PT_SUZUKI_5BAUD = 0;
    int PT_NISSAN_OLD = 16;

    int OBDII_NONE  = 0;
    int OBDII_P1    = 0x04;
    int OBDII_P2	= 0x0C;
    int OBDII_P3	= 0x07;

    int KWP_80 = 0x0200;
    int KWP_8X = 0x0100;
    int KWP_PULSE =   0x0700;
    int KWP_PULSE_MODE = 0xF7;
    int KWP_ADDR =    0x0600;
    int KWP_ADDR_MODE = 0xF6;

    int OBDII_P6=	0x01;
    int  OBDII_P7=	0x02;
    int  OBDII_P8=	0x05;
    int  OBDII_P9=	0x06;
    int  OBDII_P10=	0x0B;
    int  OBDII_P11=	0x0F;
    int OBDII_P12=	0x08;
    int OBDII_P13=	0x0E;
    int  OBDII_P14=	0x03;
    int  OBDII_P15=	0x09;

    int NISSAN_10_MODE		= 0xF8;
    int NISSAN_12_MODE		= 0xF9;
    int NISSAN_7A_MODE		= 0xFA;
    int OP_510				= 0x0000;
    int OP_1K				= 0x0001;
    int OP_4K7				= 0x0002;
    int OP_10K				= 0x0003;

    /**
     * In PWM and VPW this returns -1 when setup or sending fails, 1 when at least one positive
     * reply is recorded, and 0 when none is.
     */
    int enterSystem() throws InterruptedException;

    List<Short> getEcuLsit();

    int getParameter();

    short getProtocolType();

    /**
     * enterSystem calls this with 0x08FF and a two-byte request.
     */
    Frame pack(int feature, OBDDataArray data);

    Frame pack(OBDDataArray data);

    void quitSystem();

    /**
     * PWM and VPW implement this by extending the base receive filter with one ECU address.
     */
    boolean setDiagFilter(Short id) throws InterruptedException, CommTimeoutException;

    void setParameter(int par);

    boolean unSetDiagFilter() throws InterruptedException;

    /**
     * PWM and VPW rewrite the given frame in place rather than returning a new one.
     */
    void unpack(Frame recevieFrame);
}
