/*
 * Android service that connects to one Bluetooth LE OBD adapter over GATT and implements IComm on
 * top of that link. A caller binds through LocalBinder, calls startInitialize to get the adapter,
 * then calls startConnect. The GATT callback then discovers the fixed service, picks its write and
 * notify characteristics and turns on notifications, broadcasting ACTION_INIT_CHARACTER_SUCCESS
 * when ready. Outgoing bytes go through the write methods, and incoming notifications are either
 * joined into framed packets for the receive(byte[]) hook or gathered up to a '>' byte for the
 * pending ObdCommand, depending on obdType. Connection state, characteristics and the pending
 * command are shared between caller threads and the GATT callback.
 */
package com.dorritro.obdsdk.io;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.common.primitives.Bytes;

import com.dorritro.obdsdk.eml.commands.ObdCommand;
import com.dorritro.obdsdk.obd.commbox.IComm;
import com.dorritro.obdsdk.obd.data.TDataArray;
import com.dorritro.obdsdk.utils.HexUtils;
import com.dorritro.obdsdk.utils.LoggerUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * 蓝牙obd
 */
public class ObdGatewayBluetoothService extends Service implements IComm, Serializable {

	private static final String TAG = ObdGatewayBluetoothService.class.getSimpleName();
	/**
	 * Holds one of the STATE_ constants; it is set by startConnect, the GATT callback and close,
	 * and read by isConnected and by startConnect's early return.
	 */
	private int mConnectionState = STATE_DISCONNECTED;

	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	/**
	 * First part of a split framed packet, kept until the next notification arrives and then
	 * placed in front of it; null when nothing is pending.
	 */
	private byte[] mLastData;

	public final static String ACTION_GATT_CONNECTED =
			"com.dorritro.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED =
			"com.dorritro.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED =
			"com.dorritro.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE =
			"com.dorritro.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String ACTION_INIT_CHARACTER_SUCCESS =
			"com.dorritro.bluetooth.le.ACTION_INIT_CHARACTER_SUCCESS";
	public final static String EXTRA_DATA =
			"com.dorritro.bluetooth.le.EXTRA_DATA";

	/**
	 * Largest slice sent in one GATT write by the chunked write methods.
	 */
	public static final int MAX_FRAME_SIZE = 20;

	public static String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

	/**
	 * Used as a retry budget, not for waiting: each failed lookup of the characteristics counts it
	 * down once, allowing at most 10 extra service discoveries, and each new connection resets it
	 * to 10.
	 */
	public CountDownLatch countDownLatch = new CountDownLatch(10);
	public BluetoothDevice mBleDevice;
	private final IBinder mBinder = new LocalBinder();

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	protected BluetoothGatt mBluetoothGatt;
	private String mBluetoothDeviceAddress;

	protected BluetoothGattCharacteristic mNotifyCharacteristic;
	protected BluetoothGattCharacteristic mWriteCharacteristic;

	/**
	 * Command awaiting a reply; set by write(ObdCommand), cleared by close, and read by
	 * receive(List) when a '>'-terminated reply is complete.
	 */
	private ObdCommand mCommand = null;

	/**
	 * UUID.fromString ignores letter case, so these mixed-case strings still match the UUIDs the
	 * remote reports.
	 */
	private static final String SERVICE_UUID = "0783b03e-8535-b5a0-7140-A304D2495CB7";
	private static final String UUID_WRITE = "0783B03E-8535-B5A0-7140-A304D2495CBA";

	private static final String UUID_NOTIFY = "0783B03E-8535-B5A0-7140-A304D2495CB8";

	//为true时按obd数据格式解析收到的数据
	private boolean obdType = true;

	/**
	 * Bytes of a text-mode reply collected across notifications until one ends with '>'; cleared
	 * after each delivery.
	 */
	List<Byte> allBuffer = new ArrayList<>();
	// Implements callback methods for GATT events that the app cares
	// about. For example, connection change and services discovered.
	private final BluetoothGattCallback mGattCallback =
			new BluetoothGattCallback() {

				@Override
				public void onConnectionStateChange(BluetoothGatt gatt, int status,
													int newState) {
					LoggerUtils.i(TAG, "Connected to GATT status" + status);
					Log.i("123", "Connected to GATT status: " + status + ", newState: " + newState);
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						mBleDevice = gatt.getDevice();
						mConnectionState = STATE_CONNECTED;
						Log.w("123", "蓝牙连接 address: " + mBleDevice.getAddress());
						broadcastUpdate(ACTION_GATT_CONNECTED);
						LoggerUtils.i(TAG, "Connected to GATT server.");
						// Attempts to discover services after successful connection.
						LoggerUtils.i(TAG, "Attempting to start service discovery:" +
								mBluetoothGatt.discoverServices());
						// Restores the rediscovery budget for this connection before
						// onServicesDiscovered can use it up.
						countDownLatch = new CountDownLatch(10);
					} else if (status == 133) {
						// Reached when status 133 comes with any state other than connected; the
						// handle is closed, so the next startConnect builds a fresh connectGatt.
						Log.d(TAG, "发生设备初始连接133情况，需要重新扫描连接设备");
						mConnectionState = STATE_DISCONNECTED;
						broadcastUpdate(ACTION_GATT_DISCONNECTED);
						close();
					}

					// Also runs after the status-133 branch when both conditions hold; by then
					// close has nulled mBluetoothGatt, so the second close returns at once.
					if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						mConnectionState = STATE_DISCONNECTED;
						LoggerUtils.i(TAG, "Disconnected from GATT server.");
						broadcastUpdate(ACTION_GATT_DISCONNECTED);
						close();
					}

				}

				@Override
				public void onServicesDiscovered(BluetoothGatt gatt, int status) {

					if (status == BluetoothGatt.GATT_SUCCESS) {
						// 先获取服务
						BluetoothGattCharacteristic notify_characteristic = null;
						BluetoothGattService mBluetoothGattService = gatt.getService(UUID.fromString(SERVICE_UUID));
						if (mBluetoothGattService != null) {
							notify_characteristic = mBluetoothGattService.getCharacteristic(UUID.fromString(UUID_NOTIFY));
							mWriteCharacteristic = mBluetoothGattService.getCharacteristic(UUID.fromString(UUID_WRITE));
						}
						// If either characteristic is missing, discovery is requested again while
						// the budget lasts; once it reaches zero the method just returns and no
						// init broadcast is sent for this connection.
						if (notify_characteristic == null || mWriteCharacteristic == null) {
							if (countDownLatch.getCount() > 0) {
								Log.w("123", "onServicesDiscovered 没有找到需要的服务，重新扫描");
								mBluetoothGatt.discoverServices();
								countDownLatch.countDown();
							}
							return;
						}
						// A characteristic that can be read but does not notify gets a one-off
						// read instead, and any notification kept from before is switched off
						// first.
						if ((notify_characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0
								&& (notify_characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
							// If there is an active notification on a characteristic, clear it first.
							if (mNotifyCharacteristic != null) {
								setCharacteristicNotification(mNotifyCharacteristic, false);
								mNotifyCharacteristic = null;
							}
							readCharacteristic(notify_characteristic);
						}
						// Only a notifying characteristic is kept in mNotifyCharacteristic, and
						// the write methods refuse to send until it is set.
						if ((notify_characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
							mNotifyCharacteristic = notify_characteristic;
							// 启用通知
							setCharacteristicNotification(notify_characteristic, true);
						}
						// Success is broadcast only when notifications were enabled; a read-only
						// characteristic leaves mNotifyCharacteristic null, so no broadcast goes
						// out.
						if (notify_characteristic != null && mNotifyCharacteristic != null) {
							broadcastUpdate(ACTION_INIT_CHARACTER_SUCCESS);
							Log.i("123", "onServicesDiscovered 可读写 status: " + status);
						}

					} else {
						LoggerUtils.w(TAG, "onServicesDiscovered received: " + status);
					}
				}

				@Override
				public void onCharacteristicRead(BluetoothGatt gatt,
												 BluetoothGattCharacteristic characteristic,
												 int status) {
					if (status == BluetoothGatt.GATT_SUCCESS) {
						// The value read here is only logged and is never passed to receive.
						byte[] data = characteristic.getValue();

						LoggerUtils.i(TAG, "onCharacteristicRead收到数据" + HexUtils.ByteToHexText(data));

					}
				}

				@Override
				public void onCharacteristicChanged(BluetoothGatt gatt,
													BluetoothGattCharacteristic characteristic) {
					if (obdType) {
						byte[] data = characteristic.getValue();
						ArrayList<Byte> receiveByte = new TDataArray(data);

						Log.i(TAG, "onCharacteristicChanged收到数据" + new TDataArray(data).toHexText());
						// A notification of 7 or 8 bytes with 0x40 at index 5 and 0x83 at index 6
						// is held as the first part of a longer packet; for example, an 8-byte
						// piece is stored, and a following 12-byte notification yields one 20-byte
						// array for receive.
						if (receiveByte.size() > 6 && receiveByte.get(5) == 0x40 && (receiveByte.get(6) & 0xff) == 0x83 && data.length < 9) {
							Log.i(TAG, "数据未接收完" + data.length);
							mLastData = data;
						} else {
							//这里多包数据组装
							if (mLastData == null || mLastData.length == 0){
								receive(data);
							}else{
								// Joins the held part and the new notification in arrival order,
								// then clears the hold so the next packet starts fresh.
								byte[] mData = new byte[data.length + mLastData.length];
								System.arraycopy(mLastData, 0, mData, 0, mLastData.length);
								System.arraycopy(data, 0, mData, mLastData.length, data.length);
								mLastData = null;
								receive(mData);
							}
						}
					} else {
						byte[] data = characteristic.getValue();

						LoggerUtils.i(TAG, "onCharacteristicChanged收到数据" + HexUtils.ByteToHexText(data));
						// In text mode a reply ends at a notification whose last byte is '>';
						// earlier notifications only add to allBuffer.
						if ((char)data[data.length - 1] != '>'){
							for (byte b : data) {
								allBuffer.add(b);
							}
						} else {
							for (byte b : data) {
								allBuffer.add(b);
							}
							// Delivered before clearing; receive(List) copies the list into a new
							// array through Bytes.toArray, so clearing afterwards does not change
							// the bytes passed on.
							receive(allBuffer);
							allBuffer.clear();
						}
					}
				}
			};

	/**
	 * Hook for complete framed packets in OBD mode; it does nothing here, so a subclass must
	 * override it for those packets to be used.
	 */
	protected void receive(byte[] data) {
	}

	/**
	 * Passes a completed text reply to the pending command; with no command the reply is dropped,
	 * and read failures are only printed.
	 */
	private void receive(List<Byte> data) {
		ObdCommand command = mCommand;
		if (command == null) {
			return;
		}
		try {
			command.readResult(Bytes.toArray(data));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an intent that carries only the action, with no extras, to registered receivers.
	 */
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	/**
	 * Returned from onBind so a client in the same process can call getService and use this
	 * instance directly.
	 */
	public class LocalBinder extends Binder implements Serializable {
		public ObdGatewayBluetoothService getService() {
			return ObdGatewayBluetoothService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding only asks the GATT link to disconnect; the handle is closed later, when the
		// disconnected callback runs close.
		disconnect();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		close();    //注意：除非确定不再使用蓝牙，否则不要调用。
		// Cleared here as well because close returns early when there is no GATT handle.
		mNotifyCharacteristic = null;
		mWriteCharacteristic = null;
		super.onDestroy();
	}

	/**
	 * Must run before startConnect and the characteristic helpers, which all refuse to work while
	 * mBluetoothAdapter is null.
	 */
	public boolean startInitialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				LoggerUtils.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			LoggerUtils.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			// enable() only requests power-on and returns at once, so this method can return true
			// while the adapter is still off.
			mBluetoothAdapter.enable();
		}
		return true;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		// Disconnects after the platform unbind, so the link is dropped even though the service
		// itself may stay alive.
		disconnect();    // 手动断开连接
	}

	public int getConnectionState() {
		return mConnectionState;
	}

	/**
	 * Returns true when a connection attempt was started or the service is already connected; the
	 * real outcome arrives later through onConnectionStateChange.
	 */
	public boolean startConnect(String address) {
		if (mConnectionState == STATE_CONNECTED) {
			return true;
		}
		if (mBluetoothAdapter == null || address == null) {
			LoggerUtils.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		// Previously connected device.  Try to reconnect.
		if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
				&& mBluetoothGatt != null) {
			LoggerUtils.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			// Reuses the old handle for the same address; if connect() returns false the attempt
			// could not start and the state is left unchanged.
			if (mBluetoothGatt.connect()) {
				mConnectionState = STATE_CONNECTING;
				return true;
			} else {
				return false;
			}
		}

		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			LoggerUtils.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// We want to directly connect to the device, so we are setting the autoConnect
		// parameter to false.
		if (mBluetoothGatt != null) {
			// Any handle for another device is closed first, so only one GATT client is held at a
			// time.
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}

		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		if (mBluetoothGatt == null) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= 21) { //5.0以上版本
			// Asks for a larger MTU right after connectGatt; the chunked writes still cut data
			// into MAX_FRAME_SIZE slices.
			mBluetoothGatt.requestMtu(131);  //修改传输数据大小
		}
		LoggerUtils.d(TAG, "Trying to create a new connection.");
		Log.d("123", "Trying to create a new connection.  mConnectionState: " + mConnectionState);
		// Remembered so that a later call with the same address takes the reuse path while the
		// handle still exists.
		mBluetoothDeviceAddress = address;
		mConnectionState = STATE_CONNECTING;
		return true;
	}

	public void disconnect() {
		// Switches incoming data to '>'-terminated text handling; setObdType(true) is needed to
		// bring back framed handling after reconnecting.
		obdType = false;
		if (mBluetoothGatt == null) {
			return;
		}
		// Only requests disconnection; the state change and close happen later in the callback.
		mBluetoothGatt.disconnect();
		Log.w("123", "mBluetoothGatt.disconnect()");
	}

	/**
	 * Clears the characteristics and the pending command and sets mConnectionState to STATE_DISCONNECTED.
	 * Writes fail until reconnect and discovery.
	 */
	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();
		mBleDevice = null;
		mBluetoothGatt = null;
		mConnectionState = STATE_DISCONNECTED;
		obdType = false;
		mNotifyCharacteristic = null;
		mWriteCharacteristic = null;
		// With the command gone, a late reply that reaches receive(List) is discarded.
		mCommand = null;
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			LoggerUtils.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		// The result arrives in onCharacteristicRead, where it is only logged.
		mBluetoothGatt.readCharacteristic(characteristic);
	}
	
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			LoggerUtils.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		// The remote sends notifications only once its client configuration descriptor says so.
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
		descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);
	}

	public boolean isConnected() {
		return mConnectionState == ObdGatewayBluetoothService.STATE_CONNECTED;
	}

	/**
	 * Sends the first length bytes of data in slices of MAX_FRAME_SIZE, one GATT write each,
	 * pausing 20 ms after every write; for length 45 that is 3 writes covering 0-20, 20-40 and
	 * 40-45. A failed write stops the loop and returns false, and slices already sent stay sent.
	 */
	public boolean write(byte[] data, int length) {
		// Without both characteristics the link is not ready: the call waits 1 s, closes the
		// connection and fails, so the caller must connect again.
		if (mNotifyCharacteristic == null || mWriteCharacteristic == null) {
			Log.e(TAG, "init bluetooth failed!");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			close();
			return false;
		}
		int charLength = length / MAX_FRAME_SIZE;
		if (length % MAX_FRAME_SIZE != 0) {
			charLength = charLength + 1;
		}


		for (int i = 0; i < charLength; i++) {
			int end = MAX_FRAME_SIZE * (i + 1);
			if (end > (int) length) {
				end = (int) length;
			}
			byte[] tmp = Arrays.copyOfRange(data, i * MAX_FRAME_SIZE, end);
			mWriteCharacteristic.setValue(tmp);
			boolean sendStatus = mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			if (!sendStatus) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Unlike write(byte[], int), the whole array goes out in a single GATT write with no slicing,
	 * followed by the same 20 ms pause.
	 */
	public boolean writeFile(byte[] data) {
		if (mNotifyCharacteristic == null || mWriteCharacteristic == null) {
			Log.e(TAG, "init bluetooth failed!");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			close();
			return false;
		}
		mWriteCharacteristic.setValue(data);
		boolean sendStatus = mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!sendStatus) {
			return false;
		}
		return true;

	}

	/**
	 * Records the command as the one awaiting a reply, then sends its text plus a carriage return
	 * in MAX_FRAME_SIZE slices, as write(byte[], int) does; the reply reaches the command through
	 * receive(List) only while obdType is false.
	 */
	public boolean write(ObdCommand command) {
		// Set before the readiness check, so on failure the command stays recorded only until
		// close clears it.
		mCommand = command;
		if (mNotifyCharacteristic == null || mWriteCharacteristic == null) {
			LoggerUtils.e(TAG, "init bluetooth failed!");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			close();
			return false;
		}

		// The length comes from the platform default charset, the same encoding used for msg
		// below, so the slice bounds match the bytes sent.
		int length = (mCommand.getCommand() + "\r").getBytes().length;
		int charLength = length / MAX_FRAME_SIZE;
		if (length % MAX_FRAME_SIZE != 0) {
			charLength = charLength + 1;
		}

		byte[] msg = (mCommand.getCommand() + "\r").getBytes();

		LoggerUtils.e(TAG, "发送数据" + mCommand.getCommand());
		LoggerUtils.e(TAG, "发送数据" + HexUtils.ByteToHexText(msg));
		for (int i = 0; i < charLength; i++) {
			int end = MAX_FRAME_SIZE * (i + 1);
			if (end > (int) length) {
				end = (int) length;
			}
			byte[] tmp = Arrays.copyOfRange(msg, i * MAX_FRAME_SIZE, end);
			mWriteCharacteristic.setValue(tmp);
			boolean sendStatus = mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!sendStatus) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Chooses how onCharacteristicChanged treats incoming data: true joins framed packets for
	 * receive(byte[]), and false collects text up to '>' for the pending command.
	 */
	public void setObdType(boolean type){
		obdType = type;
	}

	public boolean isObdType(){
		return obdType;
	}

	/**
	 * Required by IComm; does nothing here.
	 */
	@Override
	public void writeLog() {
	}
}
