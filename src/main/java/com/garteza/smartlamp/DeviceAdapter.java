/*
 * Backs list views with an in-memory device list, showing each name in a one-line text row and
 * reporting the device id as the row id. Adding or clearing notifies observers, so an attached
 * view redraws.
 */
package com.garteza.smartlamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists devices by name, for spinners and lists.
 */
public class DeviceAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Device> mDevices = new ArrayList<Device>();

    public DeviceAdapter(Context context) {
        mContext = context;
    }

    public void addDevice(Device device) {
        mDevices.add(device);
        // Without this notification an attached list would keep its old count and rows.
        notifyDataSetChanged();
    }

    public void clear() {
        mDevices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Device getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Widens the int device id into the long row id that the adapter contract asks for.
        return getItemDeviceId(position);
    }

    public int getItemDeviceId(int position) {
        return mDevices.get(position).getDeviceId();
    }

    /** The position of the device with this id, or -1 when it is not listed. */
    public int getDevicePosition(int deviceId) {
        // Linear scan in list order; when ids repeat, the first match wins.
        for (int i = 0; i < mDevices.size(); i++) {
            if (mDevices.get(i).getDeviceId() == deviceId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it stands. The cast holds because every row comes from
        // simple_list_item_1, whose root is a TextView.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(mContext).inflate(
                    android.R.layout.simple_list_item_1, parent, false);
        }
        view.setText(mDevices.get(position).getName());
        return view;
    }
}
