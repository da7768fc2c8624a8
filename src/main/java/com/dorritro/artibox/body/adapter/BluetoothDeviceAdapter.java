/*
 * Backs a list of scanned Bluetooth devices, showing each device's name or a fallback string when
 * the name is missing. The list given to the constructor is the one the adapter changes: addDevice
 * appends only devices it does not already hold, and clearDevices empties it. A single connected
 * flag, set by the last addDevice call, decides the state text of every row.
 */
package com.dorritro.artibox.body.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritro.artibox.R;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {

    private Context context;
    private List<BluetoothDevice> devices;
    /**
     * One flag for the whole adapter, so all rows show the same state text.
     */
    private boolean connected = false;

    public BluetoothDeviceAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    /**
     * The flag is updated even when the device is already listed, but in that case no refresh is
     * requested.
     */
    public void addDevice(BluetoothDevice device,boolean connected1) {
        connected=connected1;
        // Duplicates are found with List.contains, which uses BluetoothDevice.equals.
        if (!devices.contains(device)) {
            devices.add(device);
            notifyDataSetChanged();
        }

    }

    /**
     * Empties the caller's own list, since the constructor keeps that reference.
     */
    public void clearDevices() {
        devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DeviceViewHolder holder;
        // New views get a holder stored as their tag; recycled views reuse it instead of looking
        // up the children again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.bluetooth_devices_scan_item, null);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_bluetooth_scan_item_name);
            TextView tv_state = (TextView) convertView.findViewById(R.id.tv_bluetooth_devices_item_state);

            holder = new DeviceViewHolder();
            holder.nameText = tv_name;
            holder.stateText = tv_state;
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        BluetoothDevice device = devices.get(i);
        String name = device.getName();
        if (connected){
            holder.stateText.setText("connected");
        }else{
            holder.stateText.setText("");
        }
        // A null or empty device name shows R.string.unknown instead.
        if (name == null || name.length() <= 0) {
            holder.nameText.setText(R.string.unknown);
        } else {
            holder.nameText.setText(name);
        }
        return convertView;
    }

    static class DeviceViewHolder {
        TextView nameText;
        TextView stateText;

    }
}
