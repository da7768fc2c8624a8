/*
 * Process-wide ServiceConnection that keeps the IPostMonitor bound to it and forwards jobs to it.
 * onServiceConnected casts the binder to IPostMonitor, onServiceDisconnected drops it, and while
 * none is held isRunning returns false.
 */
package com.dorritro.obdsdk.io;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.IOException;

/**
 * 本类封装了与传感器连接的服务
 */
public class ObdGatewayWiFiConnection implements ServiceConnection {

	private static final String TAG = ObdGatewayWiFiConnection.class.getSimpleName();
	private IPostMonitor mService = null;
	private static ObdGatewayWiFiConnection mConnection = null;

	private ObdGatewayWiFiConnection() {
	}

	/**
	 * @return ObdGatewayWiFiConnection Object
	 */
	public static ObdGatewayWiFiConnection getInstance() {
		// Creates the single instance lazily on the first call.
		if (mConnection == null)
			mConnection = new ObdGatewayWiFiConnection();
		return mConnection;
	}

	/**
	 * 向传感器服务监视添加一个工作队列
	 *
	 * @param job the job to add
	 * @throws IOException
	 */
	public void addJobToQueue(ObdCommandJob job) throws IOException {
		// A job is silently dropped when no service is bound or the service is not running; no
		// exception is thrown in that case.
		if ((mService != null) && mService.isRunning())
			mService.addJobToQueue(job);
	}

	public boolean isRunning() {
		if (mService == null)
			return false;
		else
			return mService.isRunning();
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		mService = ((IPostMonitor) binder);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
}
