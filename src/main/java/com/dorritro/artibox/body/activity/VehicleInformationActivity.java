/*
 * Shows the vehicle information entries read from the vehicle over OBD in pairs of label and value
 * views. initView shows a loading dialog and starts VehicleInfoTask, but only when tFunction has
 * been set. On a background thread the task gets the entries either from tFunction or by sending
 * one VehicleInfoCommand per id over the Bluetooth service, and publishes them as a single list.
 * onProgressUpdate names the entries, then writes each value into the value view whose label text
 * equals the entry's name. onDestroy cancels the task if it is still running.
 */
package com.dorritro.artibox.body.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldMarker;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.VehicleInfoUtils;
import com.dorritro.obdsdk.eml.commands.VehicleInfoCommand;
import com.dorritro.obdsdk.eml.entity.VehicleInfoEntity;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.obd.service.TFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆信息
 */
public class VehicleInformationActivity extends BaseActivity {

    /**
     * Tag passed to Logger.error when the Bluetooth read times out.
     */
    private static final String TAG = VehicleInformationActivity.class.getSimpleName();
    /**
     * Filled from outside this class; initView starts the task only when this is non-null.
     */
    @RuntimeFieldMarker
    private TFunction tFunction;
    /**
     * Each *Text view is a label whose current text is compared with entry names in
     * onProgressUpdate; the view declared after it receives the matching value.
     */
    @RuntimeFieldValue(R.id.vin_vehicle_text)
    private TextView vinVehicleText;
    @RuntimeFieldValue(R.id.vin_vehicle)
    private TextView vinVehicle;
    @RuntimeFieldValue(R.id.calid_vehicle_text)
    private TextView calidVehicleText;
    @RuntimeFieldValue(R.id.calid_vehicle)
    private TextView calidVehicle;
    @RuntimeFieldValue(R.id.cvn_vehicle_text)
    private TextView cvnVehicleText;
    @RuntimeFieldValue(R.id.cvn_vehicle)
    private TextView cvnVehicle;
    @RuntimeFieldValue(R.id.ecuname_vehicle_text)
    private TextView ecuNameVehicleText;
    @RuntimeFieldValue(R.id.ecuname_vehicle)
    private TextView  ecuNameVehicle;

    /**
     * Second block of label/value pairs, matched the same way as the block above.
     */
    @RuntimeFieldValue(R.id.vin_count_vehicle_text)
    private TextView vinCountVehicleText;
    @RuntimeFieldValue(R.id.vin_count_vehicle)
    private TextView vinCountVehicle;
    @RuntimeFieldValue(R.id.calid_count_vehicle_text)
    private TextView calidCountVehicleText;
    @RuntimeFieldValue(R.id.calid_count_vehicle)
    private TextView calidCountVehicle;
    @RuntimeFieldValue(R.id.cvn_count_vehicle_text)
    private TextView cvnCountVehicleText;
    @RuntimeFieldValue(R.id.cvn_count_vehicle)
    private TextView cvnCountVehicle;
    @RuntimeFieldValue(R.id.ipt_vehicle_text)
    private TextView iptVehicleText;
    @RuntimeFieldValue(R.id.ipt_vehicle)
    private TextView  iptVehicle;
    @RuntimeFieldValue(R.id.ecuname_count_vehicle_text)
    private TextView ecuNameCountVehicleText;
    @RuntimeFieldValue(R.id.ecuname_count_vehicle)
    private TextView  ecuNameCountVehicle;

    /**
     * Shown when a publish carries no list or an empty list; hidden when at least one entry
     * arrives.
     */
    private LinearLayout emptyLayout;


    /**
     * Kept so onDestroy can cancel it.
     */
    private VehicleInfoTask infoTask;

    /**
     * Holds the last list published by the task; empty until then.
     */
    private List<VehicleInfoEntity> vehicleInfos;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vehicle_information;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The empty layout stays hidden while loading, so it is not shown before any result
        // arrives.
        emptyLayout = (LinearLayout) findView(R.id.ll_not_vehicle);
        emptyLayout.setVisibility(View.GONE);
        vehicleInfos = new ArrayList<>();
        // The dialog is closed by onProgressUpdate or onPostExecute.
        showDialog(getString(R.string.loading));
        setCanceledOnTouch(false);
        if (tFunction != null) {
            infoTask = new VehicleInfoTask();
            infoTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker thread, so a Thread.sleep in the polling loop ends
        // with the InterruptedException caught in doInBackground.
        if (infoTask != null && infoTask.getStatus() == AsyncTask.Status.RUNNING) {
            infoTask.cancel(true);
        }
    }


    /**
     * Each publishProgress call passes either one list or no argument at all; onProgressUpdate
     * handles both cases.
     */
    class VehicleInfoTask extends AsyncTask<Void, List<VehicleInfoEntity>, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Mode 0 asks tFunction which ids are supported and reads only those; a null or
                // empty support list publishes nothing, so the screen shows the empty layout.
                if (MainApplication.getInstance().getConnectMode() == 0) {
                    List<Byte> supportList = tFunction.readVehicleSupport();
                    if (supportList != null && supportList.size() > 0) {
                        publishProgress(tFunction.readVehicleInfo(supportList));
                    } else {
                        publishProgress();
                    }
                } else {
                    // Other modes query a fixed set of eleven ids, "01" to "0b", one after the
                    // other, each as its own command written to the Bluetooth service.
                    String[] support = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "0a", "0b"};
                    List<VehicleInfoEntity> temp = new ArrayList<>();
                    for (int i = 0; i < support.length; i++) {
                        String MID = support[i];
                        VehicleInfoCommand command = new VehicleInfoCommand(MID);
                        MainApplication.getInstance().getBluetoothService().write(command);
                        long start = System.currentTimeMillis();
                        // Polls every 50 ms for up to 1000 ms per MID; a formatted result, even an
                        // empty one, ends the wait early.
                        while (System.currentTimeMillis() - start < 1000) {
                            if (command.getFormattedResult() != null) {
                                break;
                            }
                            Thread.sleep(50);
                        }
                        // No formatted result within the wait: the raw read result is logged with
                        // code 5 and this id is skipped, so temp holds only the ids that answered.
                        if (command.getFormattedResult() == null) {
                            MainApplication.getInstance().writeCommandLog(5, command.getReadResult());
                            continue;
                        }
                        VehicleInfoEntity infoEntity = new VehicleInfoEntity();
                        // The id is parsed as hex, so "0a" becomes 10 and is stored as a byte.
                        infoEntity.setId((byte) Integer.valueOf(MID, 16).intValue());
                        infoEntity.setValue(command.getFormattedResult());
                        temp.add(infoEntity);
                    }
                    // Published even when empty, which makes onProgressUpdate show the empty
                    // layout.
                    publishProgress(temp);
                }
            } catch (CommTimeoutException exception) {
                exception.printStackTrace();
                Logger.error(TAG, "蓝牙数据中断");
                publishProgress();
                return null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // AsyncTask calls this only when the task was not cancelled; it closes the dialog in
            // case no publish closed it.
            dismissDialog();
        }

        @Override
        protected void onProgressUpdate(List<VehicleInfoEntity>... values) {
            super.onProgressUpdate(values);
            dismissDialog();
            // Runs before the checks, so an empty publish still closes the dialog and shows the
            // empty layout; a list with items hides it again below.
            emptyLayout.setVisibility(View.VISIBLE);
            // publishProgress() with no arguments arrives here as an array of length 0.
            if (values == null) {
                return;
            }
            if (values.length < 1) {
                return;
            }

            // Only the first list is used; the task never publishes more than one per call.
            List<VehicleInfoEntity> temp = values[0];
            emptyLayout.setVisibility(temp.isEmpty() ? View.VISIBLE : View.GONE);
            // Names are filled in before matching, because the matching below compares getName()
            // with the label texts.
            VehicleInfoUtils.fillNames(VehicleInformationActivity.this, temp);
            vehicleInfos = temp;

            //update UI
            for (int i = 0; i < vehicleInfos.size(); i++) {
                // Each entry goes to the first label whose text equals its name. An entry with no
                // matching label is dropped, and a later entry with the same name overwrites the
                // earlier value.
                if (vinVehicleText.getText().toString().equals(vehicleInfos.get(i).getName())) {
                    vinVehicle.setText(vehicleInfos.get(i).getValue());
                } else if (calidVehicleText.getText().toString().equals(vehicleInfos.get(i).getName())) {
                    calidVehicle.setText(vehicleInfos.get(i).getValue());
                } else if (cvnVehicleText.getText().toString().equals(vehicleInfos.get(i).getName())) {
                    cvnVehicle.setText(vehicleInfos.get(i).getValue());
                } else if (ecuNameVehicleText.getText().toString().equals(vehicleInfos.get(i).getName())) {
                    ecuNameVehicle.setText(vehicleInfos.get(i).getValue());
                } else if (vinCountVehicleText.getText().toString().equals(vehicleInfos.get(i).getName())) {
                    vinCountVehicle.setText(vehicleInfos.get(i).getValue());
                } else if (calidCountVehicleText.getText().toString().equals(vehicleInfos.get(i).getName())) {
                    calidCountVehicle.setText(vehicleInfos.get(i).getValue());
                } else if (cvnCountVehicleText.getText().toString().equals(vehicleInfos.get(i).getName())) {
                    cvnCountVehicle.setText(vehicleInfos.get(i).getValue());
                } else if (iptVehicleText.getText().toString().equals(vehicleInfos.get(i).getName())) {
                    iptVehicle.setText(vehicleInfos.get(i).getValue());
                } else if (ecuNameCountVehicleText.getText().toString().equals(vehicleInfos.get(i).getName())) {
                    ecuNameCountVehicle.setText(vehicleInfos.get(i).getValue());
                }

            }

        }
    }


}
