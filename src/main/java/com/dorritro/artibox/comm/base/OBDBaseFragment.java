/*
 * Fragment counterpart of OBDBaseActivity. init seeds function and connected from the application,
 * and the init-finish broadcast updates both. Disconnection and onDestroy clear only the flag, so
 * function keeps its last value.
 */
package com.dorritro.artibox.comm.base;

import com.dorritro.artibox.MainApplication;
import com.dorritro.obdsdk.obd.service.TFunction;

public abstract class OBDBaseFragment extends BaseFragment {

    protected TFunction function;
    private boolean connected = false;

    @Override
    protected void onDisconnected() {
        this.connected = false;
        super.onDisconnected();
    }

    /**
     * Skipping the super call loses nothing, since the base hook is empty.
     */
    @Override
    protected void onBluetoothInitFinish(TFunction obdFun) {
        this.function = obdFun;
        this.connected = true;
    }

    @Override
    public void init() {
        super.init();
        this.function = MainApplication.getInstance().getObdFunction();
        this.connected = MainApplication.getInstance().isInitialized();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
