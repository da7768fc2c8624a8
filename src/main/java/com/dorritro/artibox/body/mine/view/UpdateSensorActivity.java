/*
 * Compares a connected sensor's firmware version with the server's latest and flashes a downloaded
 * package onto it. initData fetches the available update into sensorEntity. A button press runs
 * VersionCheckTask, which reads the device version, starts downloading the package to external
 * storage when the server version is higher, and relabels the button "Update". A press with that
 * label runs UpdateFirmwareTask on the stored file. The button text is the shared state that
 * chooses between checking and flashing.
 */
package com.dorritro.artibox.body.mine.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldMarker;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.bean.UpdateSensorEntity;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.Logger;
import com.dorritro.obdsdk.utils.ToastUtils;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.TComm;
import com.dorritro.obdsdk.obd.service.TFunction;
import com.dorritro.obdsdk.utils.Utils;

import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateSensorActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = UpdateSensorActivity.class.getSimpleName();

    @RuntimeFieldValue(R.id.bt_update_sensor)
    private Button updateButton;

    @RuntimeFieldMarker
    private TFunction sensorFunction;

    @RuntimeFieldValue(R.id.tv_update_sensor_second)
    private TextView secondVersionText;

    @RuntimeFieldValue(R.id.tv_update_sensor_third)
    private TextView thirdVersionText;

    /**
     * Server answer from initData. It stays null until that request succeeds with a body, and
     * VersionCheckTask returns null while it or its data is missing.
     */
    private UpdateSensorEntity sensorEntity;

    class VersionCheckTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... voids) {
            try {
                // A null or empty device version ends the check before the server data is
                // consulted.
                if (sensorFunction.readVersion() == null || "".equals(sensorFunction.readVersion())) {
                    return null;
                }
                if (sensorEntity == null || sensorEntity.getData() == null) {
                    return null;
                }
                final String version = sensorFunction.readVersion();
                // Versions are compared as floats, so "1.10" equals "1.1" and "1.9" counts as
                // newer than "1.10". A non-numeric string throws NumberFormatException, which the
                // catch below does not handle.
                if (Float.valueOf(sensorEntity.getData().getVersionId()) > Float.valueOf(version)) {
                    // Download the newer package in the background unless it is already stored
                    RetrofitClient.createService(ApiService.class).downloadFile(sensorEntity.getData().getPackagePath()).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                            // Retrofit delivers this callback on the main thread on Android, so
                            // the file copy moves to a new thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ResponseBody body = response.body();
                                    if (body == null) {
                                        return;
                                    }
                                    FileOutputStream fileOutputStream = null;
                                    File tempFile = null;
                                    try {
                                        InputStream inputStream = body.byteStream();
                                        File file = getPackageFile();
                                        if (file == null) {
                                            return;
                                        }
                                        if (!file.getParentFile().exists()) {
                                            file.getParentFile().mkdirs();
                                        }
                                        // An existing package file is kept and not downloaded
                                        // again, so the file name alone decides whether a download
                                        // happens.
                                        if (file.exists()) {
                                            return;
                                        }
                                        // Bytes go to a .tmp file that is renamed into place only
                                        // after the whole stream is copied, so a partial download
                                        // never appears under the final name. The finally block
                                        // deletes any temp file that remains, including after a
                                        // failed rename.
                                        tempFile = new File(file.getPath() + ".tmp");
                                        fileOutputStream = new FileOutputStream(tempFile);
                                        BufferedInputStream bis = new BufferedInputStream(inputStream);
                                        int len;
                                        // Copies in 1024-byte chunks until read returns -1 at end
                                        // of stream.
                                        byte[] buffer = new byte[1024];
                                        while ((len = bis.read(buffer)) != -1) {
                                            fileOutputStream.write(buffer, 0, len);
                                            fileOutputStream.flush();
                                        }
                                        fileOutputStream.close();
                                        fileOutputStream = null;
                                        bis.close();
                                        inputStream.close();
                                        tempFile.renameTo(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (fileOutputStream != null) {
                                            try {
                                                fileOutputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        body.close();
                                        if (tempFile != null && tempFile.exists()) {
                                            tempFile.delete();
                                        }
                                    }
                                }
                            }).start();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
                }
                // The device version is returned whether or not a download started. The download
                // finishes independently of this task.
                return version;
            } catch (CommTimeoutException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("")) {
                thirdVersionText.setText("Current Version :V" + s);
                // Repeats the comparison from doInBackground. sensorEntity was checked non-null
                // there, so it is used directly.
                if ((Float.valueOf(sensorEntity.getData().getVersionId())) > Float.valueOf(s)) {
                    // onClick checks this label to pick the flashing path on the next press.
                    updateButton.setText("Update");
                } else {
                    ToastUtils.showShort(UpdateSensorActivity.this, "暂无更新");
                }
            } else {
                thirdVersionText.setText("Current Version :Unknown");
                ToastUtils.showShort(UpdateSensorActivity.this, "Failed to get the version...");
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        RetrofitClient
                .createHeaderRxService(ApiService.class)
                .checkSensorUpdate()
                .enqueue(new Callback<UpdateSensorEntity>() {
                    @Override
                    public void onResponse(Call<UpdateSensorEntity> call, Response<UpdateSensorEntity> response) {
                        if (response.isSuccessful()) {
                            sensorEntity = new UpdateSensorEntity();
                            Logger.log(TAG, "请求成功");
                            sensorEntity = response.body();
                            if (sensorEntity == null) {
                                return;
                            }
                            if (sensorEntity.getData() == null) {
                                return;
                            }
                            secondVersionText.setText("Available Version :V" + sensorEntity.getData().getVersionId());
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateSensorEntity> call, Throwable t) {
                        secondVersionText.setText("Available Version :Unknown");
                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_sensor;
    }

    private File getPackageFile() {
        File baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + "artibox" + File.separator + "updatetopdon");
        // The file name is the server's package name with .BIN appended.
        File file = new File(baseDir, sensorEntity.getData().getPackageName() + ".BIN");
        try {
            // Canonical paths resolve any .. or links in the name. A file that would land outside
            // baseDir returns null, so the download is skipped and onClick refuses to flash.
            if (!file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        updateButton.setOnClickListener(this);
    }

    private class UpdateFirmwareTask extends AsyncTask<File, String, Boolean> {
        private Dialog progressDialog;
        private TextView progressText;

        @Override
        protected Boolean doInBackground(File... files) {
            // Only the first argument is used; onClick passes exactly one file.
            File updateFile = files[0];
            try {
                /*Setup*/
                sensorFunction.openUpdate();
                // The device is given the name DOWNLOAD.BIN whatever the local file is called.
                sensorFunction.setUpdateFile("DOWNLOAD.BIN", updateFile.length());
                boolean success = sensorFunction.startUpdate(updateFile, new TComm.UpdateListener() {
                    @Override
                    public void updateProgress(String message) {
                        // Progress messages from the transfer reach onProgressUpdate on the main
                        // thread.
                        publishProgress(message);
                    }
                });
                if (!success) {
                    return false;
                }
                /*End*/
                return sensorFunction.endUpdate();
            } catch (CommTimeoutException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The dialog is dismissed on both outcomes. Success resets the label so that the next
            // press checks the version again.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (aBoolean) {
                updateButton.setText("Check for update");
            } else {
                ToastUtils.showShort(UpdateSensorActivity.this, "Update Error");
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            String message = values[0];
            if (progressDialog.isShowing() && values != null && !values.equals("")) {
                progressText
                        .setText("Updating " + message.toString() + "...");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds a non-cancelable dialog, 290 dp wide, with a spinning image and a status
            // line, so the user cannot leave it during flashing. onProgressUpdate writes into
            // progressText.
            progressDialog = new Dialog(UpdateSensorActivity.this);
            Animation operatingAnim = AnimationUtils.loadAnimation(UpdateSensorActivity.this, R.anim.rotate);
            operatingAnim.setInterpolator(new LinearInterpolator());
            progressDialog.setContentView(R.layout.dialog_ble_device_connect);
            WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
            layoutParams.width = (Utils.dp2px(290));
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            progressDialog.getWindow().setAttributes(layoutParams);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.findViewById(R.id.iv_anim).startAnimation(operatingAnim);
            progressText = progressDialog.findViewById(R.id.ble_device_dialog_tv);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressText.setText("Updating...");
            progressDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_update_sensor:
                // The label selects the action: "Update" flashes the stored package, and any other
                // label runs a version check.
                if (updateButton.getText().toString().equals("Update")) {
                    File file = getPackageFile();
                    // If the package was never downloaded, or is still being written to its .tmp
                    // file, the button returns to check mode.
                    if (file != null && file.exists()) {
                        new UpdateFirmwareTask().execute(file);
                    } else {
                        ToastUtils.showShort(UpdateSensorActivity.this, "Do not need to update!");
                        updateButton.setText("Check for update");
                    }
                } else {
                    // A version check needs a connected Bluetooth service and an initialized
                    // application with an OBD function. Otherwise a toast is shown and no task
                    // starts.
                    if (!MainApplication.getInstance().getBluetoothService().isConnected()) {
                        Logger.log(TAG, "蓝牙没有连接");
                        Toast.makeText(this, R.string.not_entered_system, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        TFunction mFunction = MainApplication.getInstance().getObdFunction();
                        if (!MainApplication.getInstance().isInitialized() || mFunction == null) {
                            Toast.makeText(this, R.string.connect_ble_service_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    new UpdateSensorActivity.VersionCheckTask().execute();
                    break;
                }
        }
    }


}
