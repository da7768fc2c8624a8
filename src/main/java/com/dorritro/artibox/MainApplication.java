/*
 * Application singleton that holds the shared OBD session state and starts background setup when
 * the process launches. onCreate stores the instance and starts a StartupThread. That thread
 * copies two bundled assets into app storage, opens the OBD database and then uploads locally
 * saved PDF reports, while crash reporting and the LMS SDK are set up on the main thread. Other
 * components reach the same connect mode, protocol values, ECU list, Bluetooth service and
 * TFunction through getInstance. bindObdService binds the TComm service and, once connected,
 * initializes it and reconnects to the last saved device; unbindObdService reuses that same
 * connection, so a bind must come first.
 */
package com.dorritro.artibox;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;

import com.mob.MobApplication;
import com.tencent.bugly.crashreport.CrashReport;
import com.dorritro.artibox.body.pdf.DtcPdfBean;
import com.dorritro.artibox.body.pdf.LiveDataPdfBean;
import com.dorritro.artibox.diagnosis.data.ObdDataDatabase;
import com.dorritro.artibox.diagnosis.data.DtcPdfManager;
import com.dorritro.artibox.diagnosis.data.PdfRecordManager;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.DateUtils;
import com.dorritro.artibox.util.NetworkUtils;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.lms.sdk.Config;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.utils.LanguageUtil;
import com.dorritro.obdsdk.io.ObdGatewayBluetoothService;
import com.dorritro.obdsdk.io.TComm;
import com.dorritro.obdsdk.obd.data.VehicleProtocol;
import com.dorritro.obdsdk.obd.service.TFunction;

import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainApplication extends MobApplication implements Thread.UncaughtExceptionHandler {

    /**
     * Assigned in onCreate before StartupThread is started, and that thread reads it to run the
     * startup work.
     */
    private static MainApplication instance;

    public ServiceConnection serviceConnection = null;

    private Intent bindIntent = null;
    private SharedPreferences bluetoothPrefs;
    private int connectMode = 1;
    private int protocolMode = 0;
    private int protocolType;
    private boolean initialized = false;
    /**
     * Starts as an empty list rather than null; setEcuIds stores the caller's list reference in
     * place of this one.
     */
    private List<VehicleProtocol.EcuID> ecuIds = new ArrayList<>();
    /**
     * Set when the service connection reports connected and cleared on disconnect or by
     * resetServices, so callers may see null at any time.
     */
    private ObdGatewayBluetoothService bluetoothService;
    private TFunction obdFunction;

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Copies the DATAFirst and DS assets into the files directory as dataFirst and ds, skipping
     * any target that already exists, so each copy happens once unless the file is removed. It
     * does blocking I/O and sleeps, which is why it runs on StartupThread and not on the main
     * thread.
     */
    public void copyAssetData() {
        try {
            InputStream inputStream = getAssets().open("DATAFirst");
            String path = getFilesDir() + "/dataFirst";
            File file = new File(path);
            if (!file.exists()) {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Streams the asset 1 KB at a time and writes only the len bytes actually read, so
                // a final chunk of 300 bytes writes 300 bytes, not 1024; read returns -1 at the
                // end of the asset.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
                inputStream.close();
                fileOutputStream.close();
            }
            // An IOException while copying the first asset jumps to the catch, so DS is not copied
            // in that run, though the database below is still opened.
            InputStream inputStream2 = getAssets().open("DS");
            String path2 = getFilesDir() + "/ds";
            File file2 = new File(path2);
            if (!file2.exists()) {
                FileOutputStream fileOutputStream2 = new FileOutputStream(file2);
                byte[] buffer2 = new byte[1024];
                int len2;
                while ((len2 = inputStream2.read(buffer2)) != -1) {
                    fileOutputStream2.write(buffer2, 0, len2);
                }
                fileOutputStream2.flush();
                inputStream2.close();
                fileOutputStream2.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Waits half a second before opening the database, even when both files already
            // existed and nothing was copied.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Opens the database after the asset files are in place; in StartupThread this completes
        // before uploadPendingPdfs starts.
        ObdDataDatabase.getInstance(this).open();
    }

    public int getConnectMode() {
        return connectMode;
    }

    public List<VehicleProtocol.EcuID> getEcuIds() {
        return ecuIds;
    }

    public ObdGatewayBluetoothService getBluetoothService() {
        return bluetoothService;
    }

    public TFunction getObdFunction() {
        return obdFunction;
    }

    public int getProtocolMode() {
        return protocolMode;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Asset copying, database opening and PDF upload run off the main thread, so onCreate
        // returns without waiting and that work may still be running when the first activity
        // appears.
        StartupThread startupThread = new StartupThread();
        startupThread.start();
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        // Configures the LMS SDK with the current system language and portrait orientation, with
        // the test environment and logging turned off.
        LMS.getInstance().init(this).setProductType("ARTIBOX").setScreenOrientation(Config.SCREEN_PORTRAIT)
                .setLanguage(LanguageUtil.getCurrentLanguage()).testEnv(false)
                .setEnabledLog(false).setAppKey(Config.APP_KEY).setAppSecret(Config.APP_SECRET);
    }

    /**
     * Drops the two references only; it neither stops nor unbinds the service, which
     * unbindObdService does before calling this.
     */
    public void resetServices() {
        obdFunction = null;
        bluetoothService = null;
    }

    public void setConnectMode(int connectMode) {
        this.connectMode = connectMode;
    }

    public void setEcuIds(List<VehicleProtocol.EcuID> ecuIds) {
        this.ecuIds = ecuIds;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setProtocolMode(int protocolMode) {
        this.protocolMode = protocolMode;
    }

    @Override
    public void uncaughtException(Thread arg0, Throwable arg1) {
        // Relaunches MainActivity from the application context and then kills the current process,
        // so the app restarts fresh instead of continuing in the crashed state.
        startActivity(new Intent(this, MainActivity.class).addFlags(268435456));
        Process.killProcess(Process.myPid());
    }

    /**
     * Appends one timestamped line to a per-day log file under external storage, choosing the
     * subfolder by id 1 to 7. For example, id 4 with content "41 00" appends the current time, a
     * colon and "41 00" to CommandLog/TroubleCodeLog under a file named for the current date with
     * a .log extension.
     */
    public void writeCommandLog(int id, String content) {
        try {
            String baseDir = Environment.getExternalStorageDirectory() + File.separator + "artibox"
                    + File.separator + "CommandLog";
            File cmdFile = new File(baseDir);
            if (!cmdFile.exists()) {
                cmdFile.mkdirs();
            }
            String subDir = null;
            switch (id) {
                case 1:
                    subDir = baseDir + File.separator + "LiveDateLog";
                    break;
                case 2:
                    subDir = baseDir + File.separator + "FreezeLog";
                    break;
                case 3:
                    subDir = baseDir + File.separator + "MonitoringLog";
                    break;
                case 4:
                    subDir = baseDir + File.separator + "TroubleCodeLog";
                    break;
                case 5:
                    subDir = baseDir + File.separator + "VehicleInfoLog";
                    break;
                case 6:
                    subDir = baseDir + File.separator + "SmogCheckCodeLog";
                    break;
                case 7:
                    subDir = baseDir + File.separator + "MilStatusLog";
                    break;
            }
            // Any id outside 1 to 7 stops here, after the base CommandLog folder has already been
            // created.
            if (subDir == null) {
                return;
            }
            File subFile = new File(subDir);
            if (!subFile.exists()) {
                // mkdir is used instead of mkdirs because the parent CommandLog folder was created
                // above if it was missing.
                subFile.mkdir();
            }
            // Null or empty content still leaves the subfolder created but writes no file.
            if (content == null || content.equals("")) {
                return;
            }
            // The writer opens in append mode, so repeated calls on the same date add lines to one
            // file instead of replacing it.
            FileWriter fw = new FileWriter(subFile + File.separator + DateUtils.getCurrentDate() + ".log", true);
            fw.write(DateUtils.getCurrentTime() + ":" + content + "\n");
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the asset copy and then the pending PDF upload in that order on one background thread
     * started from onCreate.
     */
    class StartupThread extends Thread {
        StartupThread() {
        }

        @Override
        public void run() {
            super.run();
            MainApplication.instance.copyAssetData();
            MainApplication.instance.uploadPendingPdfs();
        }
    }

    public void setProtocolType(int vehicleProtocolType) {
        protocolType = vehicleProtocolType;
    }

    public void setObdFunction(TFunction obdFunction) {
        this.obdFunction = obdFunction;
    }

    /**
     * Creates the connection and the TComm intent only on the first call and reuses them
     * afterwards, so repeated binds pass the same connection object; BIND_AUTO_CREATE starts the
     * service if it is not already running.
     */
    public void bindObdService() {
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName paramAnonymousComponentName,
                                               IBinder paramAnonymousIBinder) {
                    bluetoothService = ((ObdGatewayBluetoothService.LocalBinder) paramAnonymousIBinder)
                            .getService();
                    // If initialization fails, no reconnect is attempted, although
                    // bluetoothService keeps the reference to the bound service.
                    if (!bluetoothService.startInitialize()) {
                        return;
                    }
                    // The last device address comes from the bluetooth_config preferences; a null
                    // or empty value means no device is connected automatically.
                    bluetoothPrefs = getSharedPreferences("bluetooth_config", 0);
                    String str = bluetoothPrefs.getString("extra_bluetooth_device_address", null);
                    if ((str != null) && !("".equals(str))) {
                        bluetoothService.startConnect(str);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName paramAnonymousComponentName) {
                    // Only the service reference is cleared here; obdFunction keeps its value
                    // until resetServices is called.
                    bluetoothService = null;
                }
            };
        }
        if (bindIntent == null) {
            bindIntent = new Intent(this, TComm.class);
        }
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    public void unbindObdService() {
        // Passes the connection created by bindObdService, so this must follow a bind.
        unbindService(serviceConnection);
        resetServices();
    }

    private <T> void discard(T t, int task_pdf_file) {
    }

    /**
     * 上传本地保存的pdf记录
     */
    private void uploadPendingPdfs() {
        // Returns early unless a logged-in user with data is present and the network is connected,
        // because every request sends that user's id and token.
        if (LoginManager.getInstance().getLoginEntity() == null) {
            return;
        }
        if (LoginManager.getInstance().getLoginEntity().getData() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            return;
        }

        // Each unuploaded trouble-code record whose file still exists is sent as a multipart part
        // named multipartFile; records whose file is missing are skipped and stay unuploaded.
        List<DtcPdfBean> dtcBeans = DtcPdfManager.getInstance().listUnuploaded(this);
        if (dtcBeans != null && dtcBeans.size() > 0) {
            for (final DtcPdfBean dtcBean : dtcBeans) {
                final File savePdfFile = new File(dtcBean.getUrl());
                if (savePdfFile.exists()) {
                    discard(dtcBeans, 0);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), savePdfFile);
                    MultipartBody.Part filePart = MultipartBody.Part.createFormData("multipartFile", savePdfFile.getName(), fileBody);
                    // One request is fired per record without waiting for the previous one, so
                    // several uploads can be in flight at once.
                    ApiService apiService = RetrofitClient.createRxService(ApiService.class);
                    // The type argument is 0 for trouble-code PDFs and 1 for live-data PDFs. The
                    // request and its callback both run on the Schedulers.io() scheduler, so the record
                    // update below does not happen on the caller's thread.
                    apiService.submitFaultReport(LoginManager.getInstance().getLoginEntity().getData().getId(),
                            LoginManager.getInstance().getLoginEntity().getData().getToken(), 0,
                            dtcBean.getPdfName(), filePart)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(entity -> {
                                // Only status code 200 marks the record uploaded and saves it; any
                                // other code or an error leaves it pending for a later run.
                                if (entity.getStatuscode() == 200) {
                                    dtcBean.setIsUpdate(true);
                                    DtcPdfManager.getInstance().updateReport(getInstance(), dtcBean);
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                            });
                }
            }
        }

        // Live-data records follow the same flow, but their results are stored through
        // PdfRecordManager instead of DtcPdfManager.
        List<LiveDataPdfBean> liveBeans = PdfRecordManager.getInstance().listNotUpdated(this);
        if (liveBeans != null && liveBeans.size() > 0) {
            for (final LiveDataPdfBean liveBean : liveBeans) {
                final File savePdfFile2 = new File(liveBean.getUrl());
                if (savePdfFile2.exists()) {
                    discard(dtcBeans, 0);
                    RequestBody fileBody2 = RequestBody.create(MediaType.parse("multipart/form-data"), savePdfFile2);
                    MultipartBody.Part filePart2 = MultipartBody.Part.createFormData("multipartFile", savePdfFile2.getName(), fileBody2);
                    ApiService apiService2 = RetrofitClient.createRxService(ApiService.class);
                    apiService2.submitFaultReport(LoginManager.getInstance().getLoginEntity().getData().getId(),
                            LoginManager.getInstance().getLoginEntity().getData().getToken(), 1,
                            liveBean.getPdfName(), filePart2)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(entity2 -> {
                                if (entity2.getStatuscode() == 200) {
                                    liveBean.setIsUpdate(true);
                                    PdfRecordManager.getInstance().updateRecord(getInstance(), liveBean);
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                            });
                }
            }
        }
    }
}
