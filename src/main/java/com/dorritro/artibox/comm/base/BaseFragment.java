/*
 * Base for fragments that inflate a layout, restore their hidden state, fill annotated fields from
 * the root view and track the Bluetooth OBD connection. onCreateView stores rootView.
 * onViewCreated then reapplies the saved visibility, registers the receiver once, injects fields
 * and calls init, initView, initData and initViewValues in that order. Connection broadcasts and
 * visibility changes feed updateConnectTip, which shows or hides the not-connected banner.
 */
package com.dorritro.artibox.comm.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldMarker;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.activity.DeviceShowActivity;
import com.dorritro.obdsdk.io.ObdGatewayBluetoothService;
import com.dorritro.obdsdk.obd.service.TFunction;

import java.lang.reflect.Field;
import java.util.Objects;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreateView and null before then, which makes the tip helpers return early.
     */
    protected View rootView;

    /**
     * Stops a later onViewCreated, after the view is rebuilt, from registering the receiver a
     * second time.
     */
    private boolean receiverRegistered;

    /**
     * Maps the four connection actions onto overridable hooks. It is registered on the host
     * activity, so onDestroy unregisters it from that same activity.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dorritro.bluetooth.le.ACTION_GATT_CONNECTED")) {
                //连接成功
                onConnected();
            } else if (action.equals("com.dorritro.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                //断开连接
                onDisconnected();
            } else if (action.equals("com.dorritro.bluetooth.le.ACTION_INIT_CHARACTER_SUCCESS")) {
                onInitCharacter();
            } else if (action.equals("ACTION_bluetooth_init_finish")) {
                //OBD数据流启动成功后
                final TFunction obdFun = MainApplication.getInstance().getObdFunction();
                onBluetoothInitFinish(obdFun);
            }
        }
    };

    protected abstract int getLayoutId();

    public void init() {
    }

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected void initData() {
    }

    protected void initViewValues() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Objects.requireNonNull(getActivity()).unregisterReceiver(bluetoothReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that, after recreation, onViewCreated can restore whether this fragment was
        // hidden.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only when recreated from saved state: the saved hidden flag is reapplied through a hide
        // or show transaction.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
        //注册蓝牙敢播
        // 蓝牙监听事件
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.dorritro.bluetooth.le.ACTION_GATT_CONNECTED");
        mIntentFilter.addAction("com.dorritro.bluetooth.le.ACTION_GATT_DISCONNECTED");
        mIntentFilter.addAction("com.dorritro.bluetooth.le.ACTION_INIT_CHARACTER_SUCCESS");
        mIntentFilter.addAction("ACTION_bluetooth_init_finish");
        if (!receiverRegistered) {
            Objects.requireNonNull(getActivity()).registerReceiver(bluetoothReceiver, mIntentFilter);
            receiverRegistered = true;
        }
        //注册obdFun
        autoAnnotation();
        init();
        initView(view, savedInstanceState);
        initData();
        initViewValues();
    }

    protected void onBluetoothInitFinish(TFunction obdFun) {

    }

    /**
     * Same scan as BaseActivity's, but views are looked up in rootView, so it must run after
     * onCreateView. Only fields declared on the concrete class are handled, and a missing view
     * leaves the field null.
     */
    private void autoAnnotation() {
        //获取本类的类模型
        Class<?> mClass = this.getClass();
        //通过类模型，获取该类的全部声明字段
        Field[] fields = mClass.getDeclaredFields();
        for (Field field : fields) {
            //尝试获取字段的RuntimeFieldValue注解（视图对象注解）
            if (field.isAnnotationPresent(RuntimeFieldValue.class)) {
                RuntimeFieldValue runtimeFieldValue = field.getAnnotation(RuntimeFieldValue.class);
                int id = runtimeFieldValue.value();
                if (id > 0) {
                    field.setAccessible(true);
                    try {
                        field.set(this, rootView.findViewById(id));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            } else if (field.isAnnotationPresent(RuntimeFieldMarker.class)) {
                field.setAccessible(true);
                // RuntimeFieldMarker fields receive whatever TFunction the application holds when
                // the view is created, which may be null.
                MainApplication application = (MainApplication) getActivity().getApplication();
                TFunction function = application.getObdFunction();
                try {
                    field.set(this, function);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void openDeviceShow(View view) {
        startActivity(new Intent(getContext(), DeviceShowActivity.class));
    }

    /**
     * Shows the tip when disconnected and hides it when connected. The click listener is set again
     * on every call, replacing the previous one, and opens DeviceShowActivity.
     */
    private void updateConnectTip(boolean isConnected) {
        if (rootView == null) {
            return;
        }
        View view = rootView.findViewById(R.id.tv_bluetooth_not_connect);
        if (view != null) {
            view.setVisibility(isConnected ? View.GONE : View.VISIBLE);
            view.setOnClickListener(v -> openDeviceShow(v));
        }
    }

    protected void onConnected() {
        updateConnectTip(true);
    }

    protected void onDisconnected() {
        updateConnectTip(false);
    }

    /**
     * Character initialization counts as connected for the tip.
     */
    protected void onInitCharacter() {
        updateConnectTip(true);
    }

    /**
     * Asks the application's Bluetooth service directly instead of waiting for a broadcast, and a
     * missing service counts as disconnected. It is package-private, so only classes in this
     * package can call it.
     */
    void refreshConnectionState() {
        if (rootView == null) {
            return;
        }
        MainApplication application = (MainApplication) Objects.requireNonNull(getActivity()).getApplication();
        ObdGatewayBluetoothService service = application.getBluetoothService();
        if (service != null && service.isConnected()) {
            updateConnectTip(true);
        } else {
            updateConnectTip(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This hint can arrive before onCreateView, in which case refreshConnectionState returns
        // at its rootView check.
        super.setUserVisibleHint(isVisibleToUser);
        // The main screen's pager shows and leaves its tabs through this hint, not through
        // hide/show: tabs that poll start and stop in onHiddenChanged.
        onHiddenChanged(!isVisibleToUser);
        // Refreshes only when the fragment becomes visible.
        if (isVisibleToUser) {
            refreshConnectionState();
        }
    }
}
