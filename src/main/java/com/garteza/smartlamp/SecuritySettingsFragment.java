/*
 * When OK is tapped, reads the phrase from the text field and hands any non-empty phrase to
 * MainActivity, which stores it and opens navigation. An empty field only shows the key_required
 * toast.
 */
package com.garteza.smartlamp;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The network settings screen: takes the network key phrase. An empty phrase is refused.
 */
public class SecuritySettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.security_settings_fragment, container, false);
        // Final so that the click listener can read the field.
        final EditText phrase = (EditText) view.findViewById(R.id.network_pass);
        view.findViewById(R.id.network_assocoiation_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the empty string is refused; a phrase of spaces passes as it stands,
                // untrimmed.
                if (phrase.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.key_required), Toast.LENGTH_SHORT).show();
                } else {
                    ((MainActivity) getActivity()).setNetworkKeyPhrase(phrase.getText().toString());
                }
            }
        });
        return view;
    }
}
