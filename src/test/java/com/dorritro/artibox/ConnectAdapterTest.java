/*
 * Walks the app through connecting the adapter that AdapterInRange puts in range, then
 * disconnecting it, and checks Home's read-codes cell after each step. The server starts once per
 * class. Each test gets a fresh OBD service, the adapter and the main screen's permissions, and
 * the adapter is removed afterwards. The two private helpers open the Bluetooth connection screen
 * and its device list, and assert the exact activity class each tap starts.
 */
package com.dorritro.artibox;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dorritro.artibox.body.activity.BLEDevicesActivity;
import com.dorritro.artibox.body.activity.DeviceShowActivity;
import com.dorritro.artibox.body.activity.DtcActivity;
import com.dorritro.artibox.testing.AdapterInRange;
import com.dorritro.artibox.testing.Screens;
import com.dorritro.artibox.testing.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Connecting the OBD adapter from the More tab, and disconnecting it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectAdapterTest {

    @BeforeClass
    public static void standIns() {
        StandIns.server();
    }

    @Before
    public void adapter() {
        StandIns.obdService();
        AdapterInRange.install();
        StandIns.grantMainScreenPermissions();
    }

    @After
    public void outOfRange() {
        AdapterInRange.remove();
    }

    @Test
    public void connectThenDisconnectFromTheMoreTab() {
        Activity main = StandIns.logIn("connect@example.com", "secret12");

        // Find the stand-in and connect: the app falls back to the text mode and reports it.
        Activity deviceShow = openBluetoothConnection(main);
        Activity devices = openDeviceList(deviceShow);
        // The adapter's name appears only once a scan has found it, so the list is polled rather
        // than read once; its row is then tapped by that text.
        Screens.waitFor("the scan to find the adapter",
                () -> Screens.texts(devices).contains(AdapterInRange.NAME), 5000);
        Screens.tapItem(devices, AdapterInRange.NAME);
        // Hands the list's result back to the connection screen; the assertion below then checks
        // that screen set a success result for its own caller.
        Screens.returnResult(devices, deviceShow);
        assertEquals(Activity.RESULT_OK, shadowOf(deviceShow).getResultCode());
        // The comparison is made from the expected string's side, so while no toast has shown yet
        // (null text) the wait goes on instead of throwing.
        Screens.waitFor("the vehicle connection", () -> main.getString(R.string.enter_system_complete)
                .equals(ShadowToast.getTextOfLatestToast()), 20000);

        main.findViewById(R.id.rb_home).performClick();
        // With the vehicle connected, read codes starts DtcActivity instead of showing a toast;
        // the last step of this test checks the opposite case.
        Screens.tapItem(main, main.getString(R.string.read_codes));
        assertEquals(DtcActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Tap the connected adapter and confirm: the link ends, Home's cells say so.
        Activity connected = openDeviceList(openBluetoothConnection(main));
        // The same tap on an adapter that is already connected brings up a confirmation dialog
        // instead of starting a new connection.
        Screens.tapItem(connected, AdapterInRange.NAME);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list finishing is taken as the sign that the disconnect went through.
        Screens.waitFor("the list to close", connected::isFinishing, 5000);

        main.findViewById(R.id.rb_home).performClick();
        Screens.tapItem(main, main.getString(R.string.read_codes));
        assertEquals(main.getString(R.string.not_entered_system), ShadowToast.getTextOfLatestToast());
    }

    /** More tab, "Bluetooth connection". */
    private static Activity openBluetoothConnection(Activity main) {
        main.findViewById(R.id.rb_me).performClick();
        Screens.tapItem(main, main.getString(R.string.bluetooth_connection));
        // Screens.next returns the activity that main started; comparing classes with assertEquals
        // rejects subclasses too.
        Activity deviceShow = Screens.next(main);
        assertEquals(DeviceShowActivity.class, deviceShow.getClass());
        return deviceShow;
    }

    /** Its connect button: the list of adapters in range. */
    private static Activity openDeviceList(Activity deviceShow) {
        deviceShow.findViewById(R.id.btn_device_show_connect_bluetooth).performClick();
        Activity devices = Screens.next(deviceShow);
        assertEquals(BLEDevicesActivity.class, devices.getClass());
        return devices;
    }
}
