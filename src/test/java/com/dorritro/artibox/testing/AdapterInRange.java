package com.dorritro.artibox.testing;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dorritro.artibox.R;
import com.dorritro.standin.obd.ElmAdapter;
import com.dorritro.standin.obd.SimulatedVehicle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts the stand-in OBD adapter (an ElmAdapter over a SimulatedVehicle) in range of the app,
 * through Robolectric's Bluetooth shadows, as a BLE peripheral named {@link #NAME} at
 * {@link #ADDRESS}:
 * <ul>
 * <li>it advertises to every LE scan the app has running (BluetoothAdapter.startLeScan), on the
 * main thread, as Android delivers scan results;</li>
 * <li>connectGatt to it brings the link up a moment later; service discovery finds the service
 * 0783b03e-…CB7 with its write characteristic (…CBA) and notify characteristic (…CB8, with the
 * client configuration descriptor 0x2902);</li>
 * <li>each value the app writes to the write characteristic goes to ElmAdapter.write; the
 * adapter's replies come back as characteristic-changed notifications of the notify
 * characteristic, once the app has written ENABLE_NOTIFICATION_VALUE to its 0x2902 descriptor,
 * as a real peripheral does.</li>
 * </ul>
 * Link events and notifications arrive in order on one background thread, as on Android's binder
 * thread.
 */
public final class AdapterInRange {

    public static final String NAME = "OBDII";
    public static final String ADDRESS = "00:1D:A5:00:27:01";
    /** Signal strength reported with each advertisement. */
    public static final int RSSI = -58;

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Time from connectGatt until the link is up. */
    private static final long CONNECT_MILLIS = 100;
    private static final long ADVERTISING_INTERVAL_MILLIS = 100;

    /** Android's binder thread: link events and notifications, one at a time. */
    private static final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "stand-in adapter radio");
        thread.setDaemon(true);
        return thread;
    });
    private static ScheduledFuture<?> advertising;
    private static final List<Link> links = new ArrayList<>();

    private AdapterInRange() {
    }

    /**
     * Puts a new stand-in adapter, over a new simulated vehicle, in range of the running app.
     * Call from a @Before (after StandIns.obdService()), and {@link #remove()} from an @After.
     * Returns the adapter; its getVehicle() holds the vehicle's state.
     */
    public static ElmAdapter install() {
        return install(new SimulatedVehicle());
    }

    /** Puts a new stand-in adapter over the given vehicle in range, as {@link #install()} does. */
    public static synchronized ElmAdapter install(SimulatedVehicle vehicle) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter bluetooth = app.getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice device = bluetooth.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        ElmAdapter adapter = new ElmAdapter(vehicle);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            Link link = new Link(gatt, adapter);
            synchronized (AdapterInRange.class) {
                links.add(link);
            }
            link.comeUp();
        });

        stopAdvertising();
        Handler main = new Handler(Looper.getMainLooper());
        byte[] scanRecord = scanRecord();
        AtomicBoolean delivering = new AtomicBoolean();
        // One advertisement at a time waits for the main thread.
        advertising = radio.scheduleWithFixedDelay(() -> {
            if (delivering.compareAndSet(false, true)) {
                main.post(() -> {
                    delivering.set(false);
                    // Out of range once the test that installed it has ended.
                    if (RuntimeEnvironment.getApplication() != app) {
                        return;
                    }
                    for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(bluetooth).getLeScanCallbacks())) {
                        scan.onLeScan(device, RSSI, scanRecord);
                    }
                });
            }
        }, 0, ADVERTISING_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
        return adapter;
    }

    /**
     * Connects the app to the adapter as a user does, from MainActivity: More tab, "Bluetooth
     * connection", the connect button, a tap on the adapter in the list; then waits until the app
     * says it is connected to the vehicle (text mode) and goes back to the Home tab. The test
     * grants ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION before MainActivity starts (the
     * screens ask for them).
     */
    public static void connect(Activity main) {
        main.findViewById(R.id.rb_me).performClick();
        Screens.tapItem(main, main.getString(R.string.bluetooth_connection));
        Activity deviceShow = Screens.next(main);
        deviceShow.findViewById(R.id.btn_device_show_connect_bluetooth).performClick();
        Activity devices = Screens.next(deviceShow);
        Screens.waitFor("the scan to find the adapter", () -> Screens.texts(devices).contains(NAME), 5000);
        Screens.tapItem(devices, NAME);
        Screens.returnResult(devices, deviceShow);
        Screens.waitFor("the vehicle connection", () -> main.getString(R.string.enter_system_complete)
                .equals(ShadowToast.getTextOfLatestToast()), 20000);
        main.findViewById(R.id.rb_home).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes the adapter out of range, as when the car drives off: advertising stops and a link
     * that is up drops, so that the app's own disconnect handling stops its polling. Then waits
     * (up to 60 s; tasks still queued then run against a dropped link, each write failing after
     * 1 s) until the app's AsyncTasks have ended, so that none runs on into the next test, where
     * it would meet the next test's application. Call from an @After of each test class that
     * calls install().
     */
    public static void remove() {
        List<Link> up;
        synchronized (AdapterInRange.class) {
            stopAdvertising();
            up = new ArrayList<>(links);
            links.clear();
        }
        for (Link link : up) {
            link.drop();
        }
        awaitTasks("the app's AsyncTasks to end after the adapter left");
    }

    /** Waits (up to 60 s) until the AsyncTasks that the app has started so far have ended. */
    public static void awaitTasks(String what) {
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        Screens.waitFor(what, drained::isDone, 60000);
    }

    private static synchronized void stopAdvertising() {
        if (advertising != null) {
            advertising.cancel(false);
            advertising = null;
        }
    }

    /** Advertising data: flags (LE general discoverable, no BR/EDR) and the complete local name. */
    private static byte[] scanRecord() {
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[5 + name.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09;
        System.arraycopy(name, 0, record, 5, name.length);
        return record;
    }

    /**
     * One GATT connection. It sits between the shadow and the app's callback: it sees the app's
     * writes (to hand them to the adapter) and the link state, and passes every callback on.
     */
    private static final class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final ShadowBluetoothGatt shadow;
        private final BluetoothGattCallback app;
        private final ElmAdapter adapter;
        private final BluetoothGattCharacteristic notify;
        private volatile boolean up;
        private volatile boolean notifying;

        Link(BluetoothGatt gatt, ElmAdapter adapter) {
            this.gatt = gatt;
            this.shadow = shadowOf(gatt);
            this.app = shadow.getGattCallback();
            this.adapter = adapter;
            BluetoothGattService service = new BluetoothGattService(ElmAdapter.SERVICE_UUID,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(ElmAdapter.WRITE_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            notify = new BluetoothGattCharacteristic(ElmAdapter.NOTIFY_UUID,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(write);
            service.addCharacteristic(notify);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(notify);
            shadow.setGattCallback(this);
        }

        void comeUp() {
            radio.schedule(() -> {
                adapter.setNotificationListener(this::notifyApp);
                shadow.notifyConnection(ADDRESS);
            }, CONNECT_MILLIS, TimeUnit.MILLISECONDS);
        }

        /** Drops the link from the adapter's side and waits until the app has been told. */
        void drop() {
            try {
                radio.submit(() -> {
                    if (up) {
                        shadow.notifyDisconnection(ADDRESS);
                    }
                }).get();
            } catch (InterruptedException | ExecutionException e) {
                throw new AssertionError(e);
            }
        }

        private void notifyApp(byte[] value) {
            if (!up || !notifying) {
                return;
            }
            radio.execute(() -> {
                if (up) {
                    notify.setValue(value);
                    app.onCharacteristicChanged(gatt, notify, value);
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            up = newState == BluetoothProfile.STATE_CONNECTED;
            if (!up) {
                notifying = false;
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (up && characteristic.getUuid().equals(ElmAdapter.WRITE_UUID)) {
                adapter.write(characteristic.getValue().clone());
            }
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(CLIENT_CHARACTERISTIC_CONFIG)
                    && descriptor.getCharacteristic() == notify) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         byte[] value, int status) {
            app.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status,
                                     byte[] value) {
            app.onDescriptorRead(gatt, descriptor, status, value);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            app.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            app.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            app.onPhyRead(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            app.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }
    }
}
