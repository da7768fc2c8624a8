/*
 * Home tab showing a grid of nine feature tiles. Tapping the last tile toggles the device
 * flashlight directly. Every other tile first checks the Bluetooth service, the fragment's own
 * connection state and the OBD function object, then opens the activity that ActivityMapper
 * returns for that tile's position. The flashlight is created in init and switched off whenever
 * the fragment pauses.
 */
package com.dorritro.artibox.body.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.body.adapter.HomeGridAdapter;
import com.dorritro.artibox.body.bean.HomeGridDataBean;
import com.dorritro.artibox.comm.base.OBDBaseFragment;
import com.dorritro.artibox.util.ActivityMapper;
import com.dorritro.artibox.util.Flashlight;
import com.dorritro.artibox.util.Logger;
import com.dorritro.obdsdk.obd.service.TFunction;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends OBDBaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * The list is built once when the class loads and is shared by every instance. A tile's
     * position here is the index passed to onItemClick and to ActivityMapper, so reordering it
     * changes which screen each tile opens and moves the flashlight tile away from position 8.
     */
    private static List<HomeGridDataBean> homeGridItems = new ArrayList<>();

    static {
        homeGridItems.add(new HomeGridDataBean(R.string.vehicle_info, R.drawable.home_grid_item_vehicle_information));
        homeGridItems.add(new HomeGridDataBean(R.string.read_codes, R.drawable.home_grid_item_dtc));
        homeGridItems.add(new HomeGridDataBean(R.string.live_data, R.drawable.home_grid_item_data_stream));
        homeGridItems.add(new HomeGridDataBean(R.string.freeze_frame, R.drawable.home_grid_item_freeze_frame));
        homeGridItems.add(new HomeGridDataBean(R.string.smog_check, R.drawable.home_grid_item_oxygen_sensor_test));
        homeGridItems.add(new HomeGridDataBean(R.string.mode6, R.drawable.home_grid_item_board_monitor_test));
        homeGridItems.add(new HomeGridDataBean(R.string.mil_status, R.drawable.home_grid_item_discontinuous_monitoring));
        homeGridItems.add(new HomeGridDataBean(R.string.save_reports, R.drawable.home_grid_item_reports));
        homeGridItems.add(new HomeGridDataBean(R.string.flashlight, R.mipmap.home_grid_item_flashlight));
    }

    private GridView gridView;
    /**
     * Created in init. onItemClick and onPause call it without a null check, so init must run
     * before either of them.
     */
    private Flashlight flashlight = null;
    @Override
    public void init() {
        super.init();
        flashlight = new Flashlight(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_tab;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        gridView = (GridView) view.findViewById(R.id.gv_tab_home);
        HomeGridAdapter gridAdapter = new HomeGridAdapter(getActivity(), homeGridItems);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 8 is the flashlight tile, the ninth entry above, and it needs no vehicle
        // connection. While the light is on, the icon is switched to the pressed image.
        if(position == 8){
            View flashlightIv = view.findViewById(R.id.iv_home_grid_mode_item_img);
            if(this.flashlight.isOn()){
                this.flashlight.turnOff();
                flashlightIv.setBackgroundResource(R.mipmap.home_grid_item_flashlight);
            }else{
                this.flashlight.turnOn();
                flashlightIv.setBackgroundResource(R.mipmap.home_grid_item_flashlight_press);
            }
            return;
        }

        // There are two separate checks. First the application's Bluetooth service must report a
        // connection; then the fragment's own isConnected must be true and the OBD function must
        // be non-null. Each failure shows its own toast and opens nothing.
        MainApplication application = (MainApplication) getActivity().getApplication();
        if (!application.getBluetoothService().isConnected()) {
            Logger.log(TAG, "蓝牙没有连接");
            Toast.makeText(getContext(), R.string.not_entered_system, Toast.LENGTH_SHORT).show();
            return;
        }

        TFunction service = application.getObdFunction();
        if (!isConnected() || service == null) {
            Toast.makeText(getContext(), R.string.connect_ble_service_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Class desActivityClass = ActivityMapper.getActivityClass(position);
        Intent desIntent = new Intent(getActivity(), desActivityClass);
        startActivity(desIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always switches the light off.
        this.flashlight.turnOff();
    }
}
