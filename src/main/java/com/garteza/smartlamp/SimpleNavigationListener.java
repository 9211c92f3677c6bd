/*
 * Maps action-bar list navigation positions to content fragments, replacing whatever occupies the
 * activity's content view with a fresh fragment for the chosen position. A flag set through
 * setNavigationEnabled gates this. While the flag is off, only the network settings position is
 * honoured; any other choice shows a key-required toast and steers the selection back to network
 * settings. The last requested position is kept for getCurrentPosition.
 */
package com.garteza.smartlamp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.Toast;

public class SimpleNavigationListener implements
        ActionBar.OnNavigationListener
{
    /**
     * Positions as reported by the action bar; POSITION_NETWORK_SETTINGS is the one page reachable
     * while navigation is disabled.
     */
    public static final int  POSITION_LIGHT_CONTROL = 0;
    public static final int  POSITION_RAW_LIGHT_CONTROL = 1;
    public static final int  POSITION_ASSOCIATION = 2;
    public static final int  POSITION_GROUP_CONFIG = 3;
    public static final int  POSITION_NETWORK_SETTINGS = 4;
    public static final int  POSITION_ABOUT = 5;
    public static final int  POSITION_TRANSFER_DATA = 6;

    /**
     * The fragment manager used to manage fragments.
     */
    private FragmentManager mFragmentManager;
    
    private int currentPosition = 0;

    /**
     * Flag indicating whether or not navigation is enabled
     */
    private boolean mEnableNavigation;
    
    private Activity mActivity;

    public SimpleNavigationListener(FragmentManager fragmentManager, Activity activity)
    {
        this.mFragmentManager = fragmentManager;
        // Navigation starts enabled; the owner turns it off with setNavigationEnabled(false).
        this.mEnableNavigation = true;
        mActivity = activity;

    }

    /**
     * Enables or disables navigation.
     *
     * @param enable
     *            True to enable navigation, false to disable navigation.
     */
    public void setNavigationEnabled(boolean enable)
    {
        mEnableNavigation = enable;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId)
    {
    	Fragment fragment = null;
    	// Recorded before the enable check, so a refused position still becomes the current one.
    	currentPosition = itemPosition;
    	if(mEnableNavigation || (itemPosition == POSITION_NETWORK_SETTINGS)) {
	        switch (itemPosition)
	        {
		        case POSITION_LIGHT_CONTROL:
		        	fragment = new LightControlFragment();
		        	break;
		        case POSITION_RAW_LIGHT_CONTROL:
			        // Obtained through getInstance rather than constructed like the other pages.
			        fragment = LightControlFragmentRaw.getInstance();
			        break;
		        case POSITION_ASSOCIATION:
		        	fragment = new AssociationFragment();
		        	break;
		        case POSITION_GROUP_CONFIG:
		        	fragment = new GroupAssignFragment();
		        	break;
		        case POSITION_NETWORK_SETTINGS:
		        	fragment = new SecuritySettingsFragment();
		            break;
		        case POSITION_ABOUT:
		        	fragment = new AboutFragment();
		        	break;
		        case POSITION_TRANSFER_DATA:
		            fragment = new TransferDataFragment();
		            break;
	        }
	
			// A position outside 0 to 6 leaves fragment null, so nothing is replaced, but true is
			// still returned.
			if(fragment != null) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				// No back stack entry is added, so Back does not return to the replaced page.
				ft.replace(android.R.id.content, fragment);
				ft.commit();
			}
        } else {
	        Toast.makeText(mActivity,
                    mActivity.getResources().getString(R.string.key_required), Toast.LENGTH_SHORT).show();
	        // Moves the action bar back to the network settings item; if the action bar reports
	        // that change through this listener, the enable check lets it through.
	        mActivity.getActionBar().setSelectedNavigationItem(POSITION_NETWORK_SETTINGS);
    	}

        // Always claims the event, whether a fragment was shown, refused or not matched.
        return true;
    }
    
    public int getCurrentPosition() {
    	return currentPosition;
    }
}
