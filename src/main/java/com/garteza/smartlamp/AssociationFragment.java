/*
 * Inflates the association layout without attaching it to the container, because the fragment
 * manager adds the returned view itself.
 */
package com.garteza.smartlamp;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The association screen. The association flow itself is not part of this source: the screen
 * shows its heading.
 */
public class AssociationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.association_fragment, container, false);
    }
}
