package com.dorritro.obdsdk.obd.commbox;

import com.dorritro.obdsdk.obd.data.Frame;
import com.dorritro.obdsdk.obd.data.OBDDataArray;

/**
 * Commands for the diagnostic box. Between beginBatch and endBatch, commands are meant to collect
 * in the Frame from getBatchArray and go out as one exchange.
 */
public interface BaseCommbox {

	/***
	 * 设置进入下载模式
	 * @return true:成功 false:失败
	 */
	boolean setBoxToDownload(OBDDataArray execInfo, short length);

	/***
	 * 设置进入Boot模式
	 * @return true:成功 false:失败
	 */
	boolean setBoxToBoot();
	/***
	 * 设置进入Boot模式
	 * @return true:成功 false:失败
	 */
	boolean setBoxToBootBatch();
	/***
	 * 设置进入Mcu模式
	 * @return true:成功 false:失败
	 */
	boolean setBoxToMcu();

	/***
	 * 设置连接电平
	 * @param level 通讯电平,15或5(0x0F\0x05)
	 * @return true:成功 false:失败
	 */
	boolean setCommLevel(short level);

	/***
	 * 设置电压阈值
	 */
	boolean setRestrictVoltage(double voltage);

	/***
	 * 读取电压阈值
	 */
	boolean readRestrictVoltage(Frame recvList);
	/***
	 * 控制协议
	 * @param protocol 协议, 0x00:设置ISO15765 标准, 0x01:设置ISO15765MS 单线CAN通讯协议, 0x02:设置串口模式, 0x03:设置ISO15765MS 常开总线,
	 *                0x04:设置ISO15765MS 选择BUS 引脚CAN 通讯, 0x05:设置ISO15765MS 选择BUS 引脚CAN 通讯,
	 *                0x06 AE连接
	 * @param checkVoltage 检测阈值电压, true:检测, false:不检测
	 * @return true:成功 false:失败
	 */
	boolean setProtocol(short protocol, boolean checkVoltage);

	/***
	 * 控制连接通信链路
	 * @param command DM_START 开始或者DM_STOP 停止
	 * @return true:成功 false:失败
	 */
	boolean controlCommLink(int command);

	/***
	 * 设置超时过滤器
	 * @return true:成功 false:失败
	 */
	boolean setTimeoutFilter();

	/***
	 * 设置关键字过滤器
	 * @param index 过滤索引
	 * @param filter 关键字
	 * @return true:成功 false:失败
	 */
	boolean setKeywordFilter(short index, String filter);

	/***
	 * 保持通讯链路
	 * @param periodTime 周期时间(单位 10ms)
	 * @param times 周期发送次数
	 * @param cycleCmd 周期发送命令
	 * @return true:成功 false:失败
	 */
	boolean keepCommLink(int periodTime, int times, OBDDataArray cycleCmd);

	/***
	 * 设置can过滤ID
	 * @param pass 白名单
	 */
	boolean setCanFilterId(int... pass);


	/***
	 * 地址码输入
	 * @param addressType 0x01 或者 0x81
	 * @param addressCode 地址码
	 * @param format 数据格式
	 * @param protocol 协议类型
	 * @return 错误码
	 */
	int addressCodeEnter(int addressType, int addressCode, int format, int protocol, Frame recvList);

	/***
	 * 自动流控制
	 * @param enable true 开 false 关闭
	 * @param ecuId 辅助ECUID
	 * @return true:成功 false:失败
	 */
	boolean autoFlowControl(int enable, OBDDataArray ecuId);

	/***
	 * 设置应用层超时阈值
	 * @param pass P2, P22, SN_DELAYTIME, BATCH
	 * @return true:成功 false:失败
	 */
	boolean setNormalFilter(short pass, short P22, short SN_DELAYTIME);

	/***
	 * 设置波特率
	 */
	boolean setBaudRate(int baurate, short D1601, short D1602);


	/**
	 * LEVEL_HIGH equals LINK_RUN and LEVEL_LOW equals LINK_STOP, so the value alone does not show
	 * which pair was meant.
	 */
	int LEVEL_HIGH = 0x00FF;
	int LEVEL_LOW = 0x0000;

	/***
	 * 地址码输入ECU地址
	 */
	int ADDRESS_PARAMETER_1 = 0x60010202;

	/***
	 * 接收两字节密钥反相[10H]返回给ECU
	 */
	int AE_RECEIVE_ADDRESS_REVERSE = 0x20010000;
	/***
	 * KW2返相给ECU
	 */
	int AE_KW2_REVERSE_TO_ECU = 0x0200;
	/**
	 * 接收两字节KW，收到KW后和电平转换后返回给ECU
	 */
	int AE_RECEIVE_2_BYTE_KW = 0x0002;
	/***
	 * 自动波特率参数0
	 */
	int AE_AUTO_BPS = 0x40000000;

	/***
	 * 运行
	 */
	int LINK_RUN = 0x00FF;

	/***
	 * 停止运行
	 */
	int LINK_STOP = 0x0000;

	/***
	 * 校验位 无校验
	 */
	int PB_NONE = 0x0000;

	/***
	 * 读取升压模块状态
	 */
	boolean readBoxStatus(Frame recvData);

	/***
	 * 设置通讯口
	 */
	boolean setCommPort(int portIndex, int channel, int dataBaudRate);

	/***
	 * 设置超时时间
	 */
	boolean setCommTime(int D2444S, int D2445S, int Pbaud, int Nbaud);

	/***
	 * 设置发送延时时间
	 */
	boolean setCommDelay(short delayTime);

	/***
	 * 开始组包
	 */
	void beginBatch();

	/***
	 * 获取组包对象
	 */
	Frame getBatchArray();

	/**
	 * 结束组包
	 */
	int endBatch(Frame recvList);

	/**
	 * In Commbox this is true from beginBatch until endBatch returns, whether or not that send
	 * succeeded.
	 */
	boolean isBatch();
}
