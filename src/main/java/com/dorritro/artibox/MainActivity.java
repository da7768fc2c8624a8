/*
 * Hosts the app's main screen: a four-page pager driven only by a bottom radio group, plus the
 * startup of the OBD link. init requests permissions, starts a worker thread that copies two asset
 * files into internal storage and then opens ObdDataDatabase, binds the OBD service and builds the
 * pager. initCharacter wraps the application's Bluetooth service in a TFunctionImp, stores it on
 * MainApplication and runs BluetoothConnectTask. That task connects, sets the connect mode and the
 * initialized flag on MainApplication, and broadcasts when it is done. onDestroy unbinds the
 * service and closes the database opened by the worker thread.
 */
package com.dorritro.artibox;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.fragment.HomeFragment;
import com.dorritro.artibox.body.fragment.MeterTabFragment;
import com.dorritro.artibox.body.fragment.MoreFragment;
import com.dorritro.artibox.body.fragment.PerformanceTestFragment;
import com.dorritro.artibox.body.mine.view.LoginEmailActivity;
import com.dorritro.artibox.body.widget.NoScrollViewPager;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.diagnosis.data.ObdDataDatabase;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.PermissionUtils;
import com.dorritro.obdsdk.eml.commands.ObdCommand;
import com.dorritro.obdsdk.eml.commands.PingCommand;
import com.dorritro.obdsdk.eml.commands.TroubleCodeCommand;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.exception.ErrorTypeObdException;
import com.dorritro.obdsdk.obd.data.VehicleProtocol;
import com.dorritro.obdsdk.obd.service.TFunction;
import com.dorritro.obdsdk.obd.service.TFunctionImp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Swiping is turned off in init, so pages change only through tabGroup and selectTab.
     */
    private NoScrollViewPager viewPager;
    /**
     * Carries the rg_tab view id through RuntimeFieldValue; initView uses it without looking it
     * up, so it must already be set when initView runs.
     */
    @RuntimeFieldValue(R.id.rg_tab)
    private RadioGroup tabGroup;
    private QBadgeView badgeView;
    /**
     * Starting at 0 makes the first back press always show the toast, since the current time minus
     * 0 is far above 2000.
     */
    private long lastBackPressTime = 0;
    MainPagerAdapter pagerAdapter;
    public TFunction function;
    /**
     * Maps each radio id to a page index 0 to 3, in the same order as MainPagerAdapter.getItem;
     * any other id leaves the page unchanged, and false switches pages without animation.
     */
    private void selectTab(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.rb_home) {
            viewPager.setCurrentItem(0, false);
        }  else if (checkedId == R.id.rb_meter) {
            viewPager.setCurrentItem(1, false);
        } else if (checkedId == R.id.rb_test) {
            viewPager.setCurrentItem(2, false);
        }  else if (checkedId == R.id.rb_me) {
            viewPager.setCurrentItem(3, false);
        }
    }

    @Override
    protected void disconnect() {
        ((MainApplication) getApplication()).setInitialized(false);
        Logger.log(TAG, "蓝牙连接断开");
    }
    private void initAppData(){
        MainApplication.getInstance().bindObdService();
    }
    /**
     * Each asset is copied only when its target file does not exist yet, so copies from earlier
     * runs are kept as they are. An IOException on the first asset skips the second one, but the
     * database is still opened after the 500 ms pause.
     */
    public void copyAssetFiles(){
        try {
            InputStream myInput1 = this.getAssets().open("DATAFirst");
            String mFileName1 = getFilesDir()+"/data";
            File Amenitiesdb = new File(mFileName1);
            if (!Amenitiesdb.exists()) {
                FileOutputStream myOutput1 = new FileOutputStream
                        (Amenitiesdb);
                // Copies in 1024-byte chunks; read returns -1 at end of stream, and only the bytes
                // actually read are written.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput1.read(buffer)) != -1) {
                    myOutput1.write(buffer, 0, length);
                }
                myOutput1.flush();
                myInput1.close();
                myOutput1.close();
            }
            InputStream myInput2 = this.getAssets().open("DS");
            String Amenities2 = getFilesDir()+"/ds";
            File Amenities22 = new File(Amenities2);
            if (!Amenities22.exists()) {
                FileOutputStream myOutput2 = new FileOutputStream
                        (Amenities22);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput2.read(buffer)) != -1) {
                    myOutput2.write(buffer, 0, length);
                }
                myOutput2.flush();
                myInput2.close();
                myOutput2.close();
            }

        }catch (IOException e){
            e.printStackTrace();
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //初始化Helper对象
        ObdDataDatabase.getInstance(MainActivity.this).open();
    }
    /**
     * Runs copyAssetFiles off the main thread, so file copying and opening the database do not
     * block init.
     */
    class InitThread extends Thread{
        @Override
        public void run() {
            super.run();
            copyAssetFiles();
        }
    }
    @Override
    public void init() {
        super.init();

        PermissionUtils.requestStoragePermission(MainActivity.this);
        PermissionUtils.requestLocationPermission(MainActivity.this);

        // The thread runs at the same time as the rest of init, so the pager can be built before
        // the database is open.
        InitThread initThread = new InitThread();
        initThread.start();

        initAppData();
        viewPager = findViewById(R.id.main_viewpager);
        viewPager.setScrollable(false);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // With four pages, a limit of 3 keeps every page alive once it has been created, so
        // switching tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initCharacter() {
        super.initCharacter();
        // The same function object is stored on the application and handed to the connect task, so
        // other screens use this connection.
        function = new TFunctionImp(MainApplication.getInstance().getBluetoothService());
        ((MainApplication) getApplication()).setObdFunction(function);
        BluetoothConnectTask bluetoothConnectTask = new BluetoothConnectTask();
        bluetoothConnectTask.execute(function);
    }
    class BluetoothConnectTask extends AsyncTask<TFunction, Void, Boolean> {
        @Override
        protected Boolean doInBackground(TFunction... fcts) {
            // Only the first argument is used; a null function skips everything, returns false and
            // sends no broadcast.
            TFunction fct = fcts[0];
            boolean _result = false;
            if (fct != null) {
                try {
                    MainApplication.getInstance().getBluetoothService().setObdType(true);
                    VehicleProtocol protocol = fct.connect();
                    Log.w("123","protocolNum:"+protocol.getProtocolNum() + ", size:"
                            + (protocol.getEcus() == null ? 0 : protocol.getEcus().size()));
                    // With no ECU list the code switches to the second channel: OBD type false, a
                    // ping, connect mode 1, then a TroubleCodeCommand that is polled. This path
                    // reports success whether or not the command answered.
                    if (protocol.getEcus() == null || protocol.getEcus().size() <= 0){
                        //没读到数据，切换通道
                        MainApplication.getInstance().getBluetoothService().setObdType(false);
                        MainApplication.getInstance().getBluetoothService().write(new PingCommand("ATSP0"));

                        MainApplication.getInstance().setConnectMode(1);
                        Thread.sleep(200);
                        ObdCommand<List<String>> listObdCommand = new TroubleCodeCommand("03");
                        MainApplication.getInstance().getBluetoothService().write(listObdCommand);
                        long start = System.currentTimeMillis();
                        //这里添加超时机制
                        while (System.currentTimeMillis() - start < 10000){
                            if (listObdCommand.getResult() != null && !listObdCommand.getResult().equals("NODATA"))
                                break;
                            try{
                                Thread.sleep(50);
                            }catch (InterruptedException e){
                                e.printStackTrace();
                            }
                        }
                        MainApplication.getInstance().setInitialized(true);
                        _result = true;
                    } else {
                        // The first ECU in the list is the one chosen, and the task result is what
                        // choiceEcu returns; initialized is set true here, but onPostExecute later
                        // replaces it with that result.
                        MainApplication.getInstance().setEcuIds(protocol.getEcus());//getEcus返回obd通道的所有电控单元
                        _result = fct.choiceEcu(protocol.getEcus().get(0));

                        MainApplication.getInstance().setConnectMode(0);

                        MainApplication.getInstance().setInitialized(true);
                    }

                }catch (CommTimeoutException e){
                    Logger.log(TAG, "数据连接超时");
                }catch (ErrorTypeObdException e){
                    MainApplication.getInstance().getBluetoothService().setObdType(false);
                    MainApplication.getInstance().getBluetoothService().write(new PingCommand("ATSP0"));
                    MainApplication.getInstance().setConnectMode(1);
                    try{
                        Thread.sleep(200);
                    }catch (InterruptedException ex){
                        ex.printStackTrace();
                    }
                    ObdCommand<List<String>> listObdCommand = new TroubleCodeCommand("03");
                    MainApplication.getInstance().getBluetoothService().write(listObdCommand);
                    long start = System.currentTimeMillis();
                    //这里添加超时机制
                    while (System.currentTimeMillis() - start < 10000){
                        if (listObdCommand.getResult() != null && !listObdCommand.getResult().equals("NODATA"))
                            break;
                        try{
                            Thread.sleep(50);
                        }catch (InterruptedException ex){
                            ex.printStackTrace();
                        }
                    }
                    MainApplication.getInstance().setInitialized(true);
                    _result = true;
                }
                catch (InterruptedException e){
                    e.printStackTrace();
                }
                // Sent after any of the outcomes above, success or failure, as long as the
                // function was not null.
                Intent intent = new Intent("ACTION_bluetooth_init_finish");
                sendBroadcast(intent);
            }
            return _result;

        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            ((MainApplication) getApplication()).setInitialized(result);
            if (result) {
                Toast.makeText(MainActivity.this, R.string.enter_system_complete, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // The listener is attached before check, so checking rb_home runs selectTab and shows page
        // 0.
        tabGroup.setOnCheckedChangeListener((RadioGroup radioGroup, int checkedId) -> selectTab(radioGroup, checkedId));
        tabGroup.check(R.id.rb_home);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 100 with a result of 200 opens LoginEmailActivity and closes this
        // screen.
        if (requestCode == 5 && resultCode == 257) {
        }else if (requestCode == 100 && resultCode == 200) {
            startActivity(new Intent(MainActivity.this, LoginEmailActivity.class));
            finish();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((MainApplication) getApplication()).unbindObdService();
        ObdDataDatabase.getInstance(MainActivity.this).close();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms close the screen. For example, a press at 10000 shows
        // the toast; a press at 11500 (gap 1500) finishes, while a press at 12500 (gap 2500) shows
        // the toast again and restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "Press the release program again", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }

            // Returning true consumes the back key, so the default handling never runs for it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (badgeView == null) {
            badgeView = new QBadgeView(this);
        }
    }

    /**
     * Builds the four tab pages in the order selectTab expects.
     */
    static class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int i) {
            if (i == 0) {
                return new HomeFragment();
            }
            if (i == 1) {
                return new MeterTabFragment();
            }
            if (i == 2) {
                return new PerformanceTestFragment();
            }
            // Any index other than 0 to 2 falls through to MoreFragment; with getCount at 4, that
            // is only index 3.
            return new MoreFragment();
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

}
