/*
 * Caches the OBD TFunction and a connected flag for activities that talk to the device. init seeds
 * both from the application, the init-finish broadcast sets them, and disconnect clears the flag
 * while leaving function unchanged.
 */
package com.dorritro.artibox.comm.base;

import com.dorritro.artibox.MainApplication;
import com.dorritro.obdsdk.obd.service.TFunction;

public abstract class OBDBaseActivity extends BaseActivity {

    protected TFunction function;
    private boolean connected = false;

    public boolean isConnected() {
        return this.connected;
    }

    @Override
    protected void disconnect() {
        this.connected = false;
        super.disconnect();
    }

    @Override
    protected void enterSysSuccess(TFunction obdFun) {
        this.function = obdFun;
        this.connected = true;
    }

    @Override
    public void init() {
        super.init();
        this.function = MainApplication.getInstance().getObdFunction();
        this.connected = MainApplication.getInstance().isInitialized();
    }
}
