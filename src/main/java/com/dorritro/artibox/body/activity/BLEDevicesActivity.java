/*
 * Scans for nearby BLE devices and lists them, then connects to the one the user picks through the
 * shared ObdGatewayBluetoothService that initData takes from MainApplication. A tap while
 * disconnected stores the device address under "extra_bluetooth_device_address" in
 * "bluetooth_config", stops the scan and runs ConnectDeviceTask, which shows a blocking dialog,
 * starts the connection and polls until it is up or gives up. onResume builds a fresh adapter over
 * the shared devices list and either shows the connected device or scans, and onPause stops the
 * scan and empties the list. A main-looper handler holds the delayed scan stop, and setScanning,
 * onPause and onDestroy clear it.
 */
package com.dorritro.artibox.body.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.body.adapter.BluetoothDeviceAdapter;
import com.dorritro.artibox.body.widget.CustomTitleBar;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.util.CustomToast;
import com.dorritro.obdsdk.io.ObdGatewayBluetoothService;
import com.dorritro.obdsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists nearby BLE devices. Tapping one while disconnected saves its address and connects; tapping
 * while connected offers to disconnect.
 */
public class BLEDevicesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * initView dereferences this to attach the rescan click, so it must be populated before
     * initView runs.
     */
    @RuntimeFieldValue(R.id.ctb_title_bar)
    private CustomTitleBar titleBar;
    private BluetoothAdapter bluetoothAdapter;
    private ObdGatewayBluetoothService bluetoothService;
    private SharedPreferences prefs;
    /**
     * Replaced in onResume and onDisconnectConfirmed, and each new adapter wraps the same devices
     * list.
     */
    private BluetoothDeviceAdapter deviceAdapter;
    private boolean scanning;
    /**
     * Bound to the main looper, so the delayed scan stop runs on the UI thread, where
     * invalidateOptionsMenu may be called.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ListView deviceList;

    /**
     * Created once in initData and handed to every adapter instance.
     */
    private List<BluetoothDevice> devices;

    /**
     * The same callback object is passed to startLeScan and stopLeScan, so a stop ends the scan
     * this callback started.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int paramAnonymousInt, byte[] paramAnonymousArrayOfByte) {
            // Scan results with an RSSI of exactly 0 are ignored.
            if (paramAnonymousInt == 0) {
                return;
            }
            // false marks a scanned device as not connected, unlike the true that onResume passes
            // for the current connection.
            deviceAdapter.addDevice(bluetoothDevice, false);
        }
    };

    /**
     * Starts the connection in onPreExecute, then polls isConnected once a second for up to 10
     * tries. For example, a link that is up at the third poll returns true after about 3 s, and no
     * link at all returns false after about 10 s.
     */
    class ConnectDeviceTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Passed to startConnect in onPreExecute, before the polling in doInBackground begins.
         */
        private String address;

        /**
         * The list position that was tapped, used to find the row whose state label shows
         * "connected".
         */
        private int position = 0;

        /**
         * Created in onPreExecute and cancelled on both the success and failure paths of
         * onPostExecute.
         */
        private Dialog progressDialog;


        public ConnectDeviceTask(int paramint, String paramString) {
            this.position = paramint;
            this.address = paramString;
        }

        @Override
        protected Boolean doInBackground(String... paramVarArgs) {
            // i counts polls that found no link, and the loop ends after the tenth.
            int i = 0;
            boolean j = false;
            while (i < 10) {
                try {
                    // The sleep comes before each check, so even an instant connection is reported
                    // only after about 1 s.
                    Thread.sleep(1000L);
                } catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                }
                if (!bluetoothService.isConnected()) {
                    i++;
                } else {
                    j = true;
                    break;
                }
            }
            return j;
        }

        @Override
        protected void onPostExecute(Boolean paramBoolean) {
            super.onPostExecute(paramBoolean);
            // Every visible row's label is cleared first, so only the connected row shows a state
            // afterwards.
            clearDeviceStates();
            if (paramBoolean.booleanValue()) {
                if (deviceList != null) {
                    View localView = deviceList.getChildAt(this.position);
                    // A missing child view just skips the label update, and the dialog is still
                    // cancelled and the screen closed.
                    if (localView != null) {
                        TextView localTextView = (TextView) localView.findViewById(R.id.tv_bluetooth_devices_item_state);
                        localTextView.setText(R.string.connected);
                    }
                }
                this.progressDialog.cancel();
                // -1 is Activity.RESULT_OK, which tells the caller that a device is connected.
                setResult(-1);
                finish();
            } else {
                // On failure the screen stays open so another device can be picked. The scan
                // stopped in onItemClick is not restarted here, and only a rescan click or
                // onResume starts it again.
                CustomToast.makeText(BLEDevicesActivity.this,
                        R.string.bluetooth_connect_failed, Toast.LENGTH_LONG).show();
                this.progressDialog.cancel();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new Dialog(BLEDevicesActivity.this);
            Animation localAnimation = AnimationUtils.loadAnimation(BLEDevicesActivity.this, R.anim.rotate);
            localAnimation.setInterpolator(new LinearInterpolator());
            this.progressDialog.setContentView(R.layout.dialog_ble_device_connect);
            WindowManager.LayoutParams localLayoutParams = this.progressDialog.getWindow().getAttributes();
            // The width is 290 dp converted to pixels, and the height of -2 is
            // LayoutParams.WRAP_CONTENT.
            localLayoutParams.width = Utils.dp2px(290);
            localLayoutParams.height = -2;
            this.progressDialog.getWindow().setAttributes(localLayoutParams);
            // The dialog cannot be dismissed by the user, so it stays up for the whole polling
            // period.
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setCancelable(false);
            // The dialog is shown first so that iv_anim exists in its window before the rotation
            // starts.
            this.progressDialog.show();
            this.progressDialog.findViewById(R.id.iv_anim).startAnimation(localAnimation);
            // ColorDrawable(0) is a fully transparent background, leaving only the layout's own
            // shape visible.
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // The connection starts only after the dialog is up. doInBackground then watches
            // isConnected on the same service.
            bluetoothService.startConnect(this.address);
        }
    }

    /**
     * Only row views that currently exist are cleared. Rows scrolled off screen are not touched.
     */
    private void clearDeviceStates() {
        int i = deviceList.getChildCount();
        for (int j = 0; j < i; j++) {
            // Every row layout must contain tv_bluetooth_devices_item_state, otherwise setText is
            // called on null.
            TextView localTextView = (TextView) deviceList.getChildAt(j).findViewById(R.id.tv_bluetooth_devices_item_state);
            localTextView.setText("");

        }
    }

    private void onRescanClick(View paramView) {
        // Clearing before scanning means the list shows only results from the new scan.
        deviceAdapter.clearDevices();
        setScanning(true);
    }

    private void onDisconnectConfirmed(DialogInterface paramDialogInterface, int paramInt) {
        // After disconnecting, the list is reset to an adapter over the shared devices list before
        // the screen closes.
        bluetoothService.disconnect();
        this.deviceAdapter = new BluetoothDeviceAdapter(this, this.devices);
        this.deviceList.setAdapter(this.deviceAdapter);
        finish();
    }

    /**
     * Starting a scan also schedules a stop 10 s later. onDestroy removes any stop that is still
     * pending.
     */
    private void setScanning(boolean paramBoolean) {
        // All pending callbacks are dropped first, so each new start resets the 10 s window. For
        // example, a start at 0 s and a rescan at 4 s stop the scan at 14 s.
        this.handler.removeCallbacksAndMessages(null);
        if (paramBoolean) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BLEDevicesActivity.this.scanning = false;
                    BLEDevicesActivity.this.bluetoothAdapter.stopLeScan(BLEDevicesActivity.this.leScanCallback);
                    BLEDevicesActivity.this.invalidateOptionsMenu();
                }
            }, 10000L);
            this.bluetoothAdapter.startLeScan(this.leScanCallback);
        } else {
            this.bluetoothAdapter.stopLeScan(this.leScanCallback);
        }
        // Runs for both start and stop, so the menu is rebuilt each time the scan state changes.
        invalidateOptionsMenu();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ble_devcies_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        // The string is PackageManager.FEATURE_BLUETOOTH_LE, and a duration of 0 is
        // Toast.LENGTH_SHORT.
        if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            Toast.makeText(this, R.string.ble_not_supported, 0).show();
            finish();
        }
        // "bluetooth" is Context.BLUETOOTH_SERVICE.
        BluetoothManager localBluetoothManager = (BluetoothManager) getSystemService("bluetooth");
        this.bluetoothAdapter = localBluetoothManager.getAdapter();
        // Returning here leaves prefs, devices and bluetoothService unset.
        if (this.bluetoothAdapter == null) {
            Toast.makeText(this, R.string.bluetooth_init_failed, 0).show();
            finish();
            return;
        }
        this.devices = new ArrayList<>();
        // This is the same file, opened with mode 0 (MODE_PRIVATE), that
        // MainApplication.bindObdService reads to reconnect.
        this.prefs = getSharedPreferences("bluetooth_config", 0);
        // The service is read once here, so later changes to MainApplication's reference are not
        // seen by this screen.
        this.bluetoothService = MainApplication.getInstance().getBluetoothService();
    }

    @Override
    public void initView(Bundle paramBundle) {
        this.deviceList = (ListView) findViewById(R.id.lv_blue_debices);
        this.deviceList.setOnItemClickListener(this);
        this.titleBar.setOtherClick(this::onRescanClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The tap's meaning depends on the live link state: a connect when disconnected, and a
        // disconnect prompt when connected.
        if (!this.bluetoothService.isConnected()) {
            BluetoothDevice localBluetoothDevice = (BluetoothDevice) this.deviceAdapter.getItem(paramInt);
            SharedPreferences.Editor localEditor = this.prefs.edit();
            localEditor.putString("extra_bluetooth_device_address", localBluetoothDevice.getAddress());
            // commit writes synchronously, so the address is stored before the connect task
            // starts. bindObdService reads this key to reconnect.
            localEditor.commit();
            setScanning(false);
            // The address is given to the constructor and to execute, and onPreExecute takes it
            // from the constructor field.
            new ConnectDeviceTask(paramInt, localBluetoothDevice.getAddress()).execute(localBluetoothDevice.getAddress());
            return;
        } else {
            androidx.appcompat.app.AlertDialog.Builder localBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            localBuilder.setTitle("Tip");
            //确认取消bluetooth
            localBuilder.setMessage("Are you sure you want to disconnect bluetooth?");
            localBuilder.setPositiveButton("Ok", this::onDisconnectConfirmed);
            // The negative button does nothing beyond the dialog's default dismissal.
            localBuilder.setNegativeButton("Cancel", (paramAnonymousDialogInterface, paramAnonymousInt) -> {
            });
            localBuilder.show();
        }
    }

    /**
     * Stops scanning and clears the list. onResume rebuilds the adapter and scans again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setScanning(false);
        this.deviceAdapter.clearDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The enable request is asynchronous, so this method carries on and may start scanning
        // before the user answers.
        if (!this.bluetoothAdapter.isEnabled()) {
            // The action is BluetoothAdapter.ACTION_REQUEST_ENABLE with request code 1.
            startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 1);
        }
        this.deviceAdapter = new BluetoothDeviceAdapter(this, this.devices);
        this.deviceList.setAdapter(this.deviceAdapter);
        // When a device is already connected, only that device is shown, flagged as connected, and
        // no scan runs.
        if (this.bluetoothService.isConnected()) {
            // mBleDevice is the device held by the service, shown with the connected flag set.
            this.deviceAdapter.addDevice(this.bluetoothService.mBleDevice, true);
        } else {
            setScanning(true);
        }
    }

    @Override
    protected int statusBarColor() {
        // Supplies the status bar color resource to BaseActivity.
        return R.color.default_status_back;
    }
}
