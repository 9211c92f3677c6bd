/*
 * Shows the about layout with the installed package's version name. It falls back to the unknown
 * string when the package manager cannot find this package.
 */
package com.garteza.smartlamp;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The about screen: the app's name and version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_fragment, container, false);
        TextView version = (TextView) view.findViewById(R.id.textVersion);
        try {
            // Asks the package manager for this app's own package with flags 0 and shows its
            // versionName.
            version.setText(getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            version.setText(R.string.unknown);
        }
        return view;
    }
}
