/*
 * Screen whose button starts the Bluetooth connection flow: it checks GPS on API 23 and up, asks
 * for fine location permission, then opens BLEDevicesActivity for a result.
 */
package com.dorritro.artibox.body.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dorritro.artibox.R;
import com.dorritro.artibox.comm.base.TitleBaseActivity;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.util.PermissionUtils;

public class DeviceShowActivity extends TitleBaseActivity {
	@RuntimeFieldValue(R.id.btn_device_show_connect_bluetooth)
	private Button connectBluetoothButton;

	private LocationManager locationManager;

	@Override
	public int getLayoutId() {
		return R.layout.device_show_activity;
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		connectBluetoothButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On API 23 and up, a disabled GPS provider stops the flow with a toast, before
				// any permission request or device screen.
				if (Build.VERSION.SDK_INT >= 23) {
					locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					// 判断GPS模块是否开启
					if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						Toast.makeText(DeviceShowActivity.this, "The system detects that the GPS location service is not turned on.", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				requestLocationPermission();
			}
		});

		// Requested once when the view is set up, apart from the button's own request.
		PermissionUtils.requestLocationPermission(this);


	}

	private void requestLocationPermission() {
		// Only a granted permission opens the device list; a denial ends the flow silently.
		new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
			if (granted) {
				Intent intent = new Intent(DeviceShowActivity.this, BLEDevicesActivity.class);
				DeviceShowActivity.this.startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK passes OK upward and closes this screen; any other
		// result leaves it open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
}
