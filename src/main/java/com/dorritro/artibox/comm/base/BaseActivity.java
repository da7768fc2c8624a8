/*
 * Base for screens that inflate a layout, fill annotated fields by reflection and react to
 * Bluetooth OBD broadcasts. onCreate fixes the order: layout, receiver registration, ButterKnife
 * binding, init, field injection, then initView, initData and initViewValues. The receiver maps
 * four connection actions onto overridable hooks and is unregistered in onDestroy. The activity
 * keeps one progress dialog reference, set by showDialog.
 */
package com.dorritro.artibox.comm.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldMarker;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.widget.ProgressDialog;
import com.dorritro.obdsdk.obd.service.TFunction;

import java.lang.reflect.Field;

public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog mDialog;

    /**
     * 自动注解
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
                // Ids of zero or below are skipped and leave the field unchanged.
                if (id > 0) {
                    field.setAccessible(true);
                    try {
                        field.set(this, this.<View>findView(id));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            } else if (field.isAnnotationPresent(RuntimeFieldMarker.class)) {
                field.setAccessible(true);
                // The cast requires the manifest's application class to be MainApplication.
                MainApplication application = (MainApplication) getApplication();
                TFunction function = application.getObdFunction();
                try {
                    field.set(this, function);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * Clears the shared TFunction on the application, then shows the not-connected tip only if the
     * application no longer reports itself initialized. Screens without that view skip the tip.
     */
    protected void disconnect() {
        //移除obdFun
        MainApplication application = (MainApplication) getApplication();
        application.setObdFunction(null);
        View textView = findView(R.id.tv_bluetooth_not_connect);
        if (textView != null && !MainApplication.getInstance().isInitialized()) {
            //已断开连接
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    /**
     * Hides the tip only once initialization has completed; otherwise the tip is left as it is.
     */
    protected void initCharacter() {
        View textView = findView(R.id.tv_bluetooth_not_connect);
        if (textView != null && MainApplication.getInstance().isInitialized()) {
            //已连接，初始化完成
            textView.setVisibility(View.GONE);
        }
    }

    public abstract void initView(Bundle savedInstanceState);

    public abstract int getLayoutId();

    protected int statusBarColor() {
        return R.color.home_status_bar_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because ButterKnife binding and field injection look up
        // views in it.
        setContentView(getLayoutId());
        //注册蓝牙广播
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.dorritro.bluetooth.le.ACTION_GATT_CONNECTED");
        mIntentFilter.addAction("com.dorritro.bluetooth.le.ACTION_GATT_DISCONNECTED");
        mIntentFilter.addAction("com.dorritro.bluetooth.le.ACTION_INIT_CHARACTER_SUCCESS");
        mIntentFilter.addAction("ACTION_bluetooth_init_finish");
        registerReceiver(mBluetoothReceiver, mIntentFilter);
        ButterKnife.bind(this);
        init();
        // Injection runs after init, so overrides of init cannot rely on annotated fields, but
        // before initView, so initView can.
        autoAnnotation();
        initView(savedInstanceState);
        initData();
        initViewValues();
    }

    public void init() {
    }

    protected void initData() {
    }

    protected void initViewValues() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBluetoothReceiver);
        if (null != mDialog) {
            // Cancels only the dialog from the latest showDialog call and drops the reference.
            mDialog.cancel();
            mDialog = null;
        }
    }

    // 蓝牙监听事件
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dorritro.bluetooth.le.ACTION_GATT_CONNECTED")) {
                // 连接成功
                connect();
            } else if (action.equals("com.dorritro.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                // 断开连接
                //移除obdFun
                disconnect();
            } else if (action.equals("com.dorritro.bluetooth.le.ACTION_INIT_CHARACTER_SUCCESS")) {
                initCharacter();
            } else if (action.equals("ACTION_bluetooth_init_finish")) {
                // The TFunction is read from the application when the broadcast arrives, not from
                // the intent.
                final TFunction obdFun = MainApplication.getInstance().getObdFunction();
                enterSysSuccess(obdFun);
            }
        }
    };

    /**
     * Must follow showDialog, since mDialog is null until then.
     */
    protected void setCanceledOnTouch(boolean bool) {
        mDialog.setCancelable(bool);
    }

    /**
     * Each call creates a new dialog and keeps only that one, so dismissDialog and onDestroy reach
     * only the most recent dialog.
     */
    public void showDialog(String message) {
        mDialog = new ProgressDialog(this, message);
        mDialog.show();
    }

    protected void connect() {

    }

    protected void enterSysSuccess(TFunction obdFun) {

    }
}
