package com.dorritro.obdsdk.io;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dorritro.obdsdk.exception.CommTimeoutException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WIFI相关操作服务
 */
public class ObdGateWayWiFiService extends Service {
    private static final String TAG = "ObdGatewayService";
    private static final int CONNECT_DISTANCE = 5000; //连接超时5秒
    //地址
    public final static String mAddress = "192.168.0.10";
    //端口
    public final static int mPort = 35000;

    private final Binder mBinder = new LocalBinder(); //绑定服务对象
    private AtomicBoolean isRunning = new AtomicBoolean(false); //启动服务状态
    private BlockingQueue<ObdCommandJob> mJobQueue = new LinkedBlockingQueue<>(); //阻塞队列

    private AtomicBoolean isQueueRunning = new AtomicBoolean(false); //线程队列执行状态
    private Long queueCounter = 0L; //队列个数
    private Socket mSocket = null; //使用socket进行服务连接

    private ConnectTask mConnectTask; //连接线程对象

    //添加广播对象，是否取消服务连接(防止不在service中不断执行连接线程)
    public static final String ACTION_CLOSE_WIFI_SERVICE = "com.dorritro.xwg.eml327.CLOSE_WIFI_SERVICE";

    //是否已连接的状态
    public static final String ACTION_CONNECTED_STATUS = "com.dorritro.xwg.eml327.CONNECTED_STATUS";

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_CLOSE_WIFI_SERVICE.equals(action)) {
                // The close broadcast stops the whole service, not just the current connection.
                stopService();
            }
        }
    };

    /**
     * This method takes the queued jobs one by one and runs each job on the socket.
     *
     * @throws IOException
     */
    private void _executeQueue() throws IOException, InterruptedException {
        Log.d(TAG, "执行队列..");

        isQueueRunning.set(true);

        while (!mJobQueue.isEmpty()) {
            ObdCommandJob job = null;
            try {
                job = mJobQueue.take();

                // A job taken while there is no socket is dropped without running. Clearing the
                // running flag lets the next addJobToQueue start a new run.
                if (mSocket == null) {
                    //释放队列
                    isQueueRunning.set(false);
                    return;
                }

                // log job
                Log.d(TAG, "Taking job[" + job.getId() + "] from queue..");

                // Only NEW jobs are run. Any other job is only logged, and is then marked FINISHED
                // like a finished one.
                if (job.getState().equals(ObdCommandJob.ObdCommandJobState.NEW)) {
                    Log.d(TAG, "Job state is NEW. Run it..");
                    job.setState(ObdCommandJob.ObdCommandJobState.RUNNING);
                    // The command reads and writes straight on the socket streams, so it runs on
                    // the thread that called addJobToQueue or executeQueue, and that caller blocks
                    // until the queue is empty.
                    job.getCommand().run(mSocket.getInputStream(), mSocket.getOutputStream());
                    Log.d(TAG, "Job state is run OK...");
                } else
                    // log not new job
                    Log.e(TAG,
                            "Job state was not new, so it shouldn't be in queue. BUG ALERT!");

            } catch (SocketException e) {
                Log.e(TAG, "Failed to socket connect. -> " + e.getMessage());
                //连接发生错误，发送广播处理
                Intent intent = new Intent(ACTION_CONNECTED_STATUS);
                intent.putExtra("connect_status", false);
                getApplication().sendBroadcast(intent);
                //取消原有连接
                stopConnect();
                // On a socket error, stopConnect clears the queue, closes the socket and resets
                // the connect flag, so this new thread retries until a connection succeeds. A
                // stopped service has no connect task and starts none. The job that failed is
                // still marked FINISHED below.
                if (mConnectTask != null) new Thread(mConnectTask).start();
            } catch (IOException e) {
                // A command timeout, or any other read or write failure such as a plain read
                // timeout, marks the job TIMEOUT; it is not marked FINISHED below.
                job.setState(ObdCommandJob.ObdCommandJobState.TIMEOUT);
                Log.e(TAG, "Failed to run command. -> " + e.getMessage());
                //释放队列
                isQueueRunning.set(false);
                continue;
            } catch (NumberFormatException e) {
                //清空队列,防止重连后数据不同步
                mJobQueue.clear();
                //释放队列
                isQueueRunning.set(false);
                //归零队列
                queueCounter = 0L;
                // A parse failure clears the queue and resets the counter, so after a reconnect
                // job ids start again at 1 and no stale replies are matched. The caller sees it as
                // CommTimeoutException.
                throw new CommTimeoutException("数据解析有误!");
            }

            Log.d(TAG, "Job is finished.");
            job.setState(ObdCommandJob.ObdCommandJobState.FINISHED);
        }
        //释放队列
        isQueueRunning.set(false);
    }

    /**
     * Tries once to connect to the OBD interface.
     *
     * @return true if connection was established, false otherwise.
     */
    private synchronized boolean startConnect() {
        Log.d(TAG, "启动服务..");
        try {
            return startObdConnection();
        } catch (Exception e) {
            Log.e(TAG, "建立连接时出错 -> " + e.getMessage());
            //启动服务失败
            Intent intent = new Intent(ACTION_CONNECTED_STATUS);
            intent.putExtra("connect_status", false);
            getApplication().sendBroadcast(intent);
        }
        return false;
    }

    /**
     * Start and configure the connection to the OBD interface.
     *
     * @return true if connection was established, false otherwise.
     * @throws IOException
     */
    private boolean startObdConnection() throws IOException {
        Log.d(TAG, "开始OBD连接..");
        mSocket = new Socket();
        // The same 5000 ms limit applies to connecting and, below, to each read.
        mSocket.connect(new InetSocketAddress(mAddress, mPort), CONNECT_DISTANCE);
        Log.d(TAG, "初始化任务队列.");
        //读取超时
        mSocket.setSoTimeout(CONNECT_DISTANCE);
        isRunning.set(true);
        // Each new connection restarts job numbering.
        queueCounter = 0L;

        if (mSocket != null && mSocket.isConnected() && !mSocket.isClosed()) {
            //连接成功
            Intent intent = new Intent(ACTION_CONNECTED_STATUS);
            intent.putExtra("connect_status", true);
            getApplication().sendBroadcast(intent);
            return true;
        } else
            return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑广播
        unregisterReceiver(mReceiver);
        stopService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //绑定广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE_WIFI_SERVICE);
        registerReceiver(mReceiver, filter);

        mConnectTask = new ConnectTask();
        new Thread(mConnectTask).start();

        // The system does not recreate this service after killing it. A new start command is
        // needed to connect again.
        return START_NOT_STICKY;
    }

    private class ConnectTask implements Runnable {
        private volatile boolean isConnect = false;

        @Override
        public void run() {
            // Attempts repeat with no pause until one succeeds, or until stopService sets the flag
            // to true. The loop checks the flag only between attempts, and a failed attempt leaves
            // it as it is.
            while (!isConnect) {
                if (startConnect()) isConnect = true;
            }
        }

        public void setConnect(boolean connect) {
            isConnect = connect;
        }
    }

    /**
     * 取消连接
     */
    public synchronized void stopConnect() {
        //清空队列
        mJobQueue.clear();
        //释放队列
        isQueueRunning.set(false);
        //设置停止
        isRunning.set(false);
        //归零
        queueCounter = 0L;
        //重置连接状态，以便重新连接 (stopService has dropped the task)
        if (mConnectTask != null) mConnectTask.setConnect(false);
        try {
            if (mSocket != null) {
                // Both directions are shut down before close, so a read blocked in another thread
                // on the socket fails instead of waiting.
                mSocket.shutdownInput();
                mSocket.shutdownOutput();
                mSocket.close();
                mSocket = null;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

    }

    public void stopService() {
        Log.d(TAG, "Stopping service..");
        //停止连接线程
        if (mConnectTask != null) {
            // Setting the flag to true ends the retry loop after its current attempt.
            mConnectTask.setConnect(true);
            mConnectTask = null;
        }

        //清空队列
        if (mJobQueue != null) {
            mJobQueue.clear();
        }
        //释放队列
        isQueueRunning.set(false);
        //设置停止
        isRunning.set(false);
        //归零
        queueCounter = 0L;
        //GC释放: a fresh empty queue, so a client that keeps the binder can still add jobs
        mJobQueue = new LinkedBlockingQueue<>();
        try {
            if (mSocket != null) {
                mSocket.shutdownInput();
                mSocket.shutdownOutput();
                mSocket.close();
                mSocket = null;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        //停止服务
        stopSelf();
    }

    /**
     * 绑定服务对象，用于外部调用
     */
    class LocalBinder extends Binder implements IPostMonitor {
        /**
         * 添加任务队列
         *
         * @param job
         */
        @Override
        public void addJobToQueue(ObdCommandJob job) throws IOException {
            // The id is the counter after incrementing, so the first job after a reset gets id 1.
            queueCounter++;
            Log.d(TAG, "Adding job [" + job.getCommand().getName() + "] to queue.");
            job.setId(queueCounter);
            mJobQueue.add(job);
            // A job starts a run only when none is active. Otherwise the running loop picks it up.
            if (!isQueueRunning.get()) {
                try {
                    _executeQueue();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    //清空队列
                    mJobQueue.clear();
                    //释放队列
                    isQueueRunning.set(false);
                    //归零
                    queueCounter = 0L;
                    // An interrupted wait on the queue is reported to the caller as a timeout,
                    // after the queue and counter are reset.
                    throw new CommTimeoutException("超时!");

                }
            }
        }

        /**
         * 执行任务队列
         */
        @Override
        public void executeQueue() throws IOException, InterruptedException {
            _executeQueue();
        }

        @Override
        public boolean isRunning() {
            return isRunning.get();
        }
    }
}
