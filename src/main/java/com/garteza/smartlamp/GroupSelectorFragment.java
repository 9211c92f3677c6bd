/*
 * Fills a list once from the hosting controller: all lights, the groups, then the lamps that
 * support model 20. A tap stores that row's device id as the selection and pops this screen, so
 * the screen underneath shows the new choice.
 */
package com.garteza.smartlamp;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Lists the groups, all lights first, then the lamps. Choosing one makes it the selected device
 * and goes back.
 */
public class GroupSelectorFragment extends Fragment {

    private DeviceController mController;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the host does not implement
        // DeviceController.
        mController = (DeviceController) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_selector_fragment, container, false);
        // Groups or lamps changed later show only when the screen is opened again.
        final DeviceAdapter adapter = new DeviceAdapter(getActivity());
        for (Device dev : mController.getGroups()) {
            adapter.addDevice(dev);
        }
        for (Device dev : mController.getDevices(20)) {
            adapter.addDevice(dev);
        }
        ListView list = (ListView) view.findViewById(R.id.listview);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Looks the id up by position rather than using the id argument, which
                // performItemClick callers can set freely.
                mController.setSelectedDeviceId(adapter.getItemDeviceId(position));
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
