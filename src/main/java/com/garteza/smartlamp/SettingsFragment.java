/*
 * Shows a settings screen whose icons each hand off to the hosting activity. Password,
 * association, group, information, export and import clicks call matching MainActivity methods
 * directly. The reset icon instead opens a dialog and resets all devices only when the typed text
 * equals the controller's network key phrase. onAttach must run before any click, since it stores
 * the activity as listener, controller and MainActivity; onCreateView then wires each icon to its
 * listener field.
 */
package com.garteza.smartlamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SettingsFragment extends Fragment {

	/**
	 * Set in onAttach and cleared in onDetach; onButtonPressed skips the callback while it is
	 * null.
	 */
	private OnFragmentInteractionListener mListener;
	/**
	 * Supplies the network key phrase that the reset dialog checks the typed input against.
	 */
	private DeviceController mController;

	private final String TAG = "SettingsFragment";
	/**
	 * Receives every icon listener's call below; assigned only in onAttach.
	 */
	private MainActivity mMainActivity = null;

	private LinearLayout mBackground = null;
	private FrameLayout mPasswordIcon = null;
	private FrameLayout mAddLightsIcon = null;
	private FrameLayout mGroupPlusIcon = null;
	private FrameLayout mInfoIcon = null;
	private FrameLayout mExportIcon = null;
	private FrameLayout mImportIcon = null;
	private FrameLayout mResetIcon = null;

	public SettingsFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_fragment, container,
				false);
		
		mBackground = (LinearLayout) view.findViewById(R.id.background);
		// Registering a listener makes the background clickable, so taps on empty parts of the
		// layout are consumed here instead of passing through to views behind it.
		mBackground.setOnClickListener(donothing);

		// The listener fields are created when the fragment is constructed, so they already exist
		// when they are assigned here even though they are declared further down.
		mPasswordIcon = (FrameLayout) view.findViewById(R.id.password_icon);
		mPasswordIcon.setOnClickListener(goPassword);
		mAddLightsIcon = (FrameLayout) view.findViewById(R.id.addlights_icon);
		mAddLightsIcon.setOnClickListener(goAssociate);
		mGroupPlusIcon = (FrameLayout) view.findViewById(R.id.grouplus_icon);
		mGroupPlusIcon.setOnClickListener(goGroup);
		mInfoIcon = (FrameLayout) view.findViewById(R.id.information_icon);
		mInfoIcon.setOnClickListener(goInformation);
		mExportIcon = (FrameLayout) view.findViewById(R.id.export_icon);
		mExportIcon.setOnClickListener(goExport);
		mImportIcon = (FrameLayout) view.findViewById(R.id.import_icon);
		mImportIcon.setOnClickListener(goImport);
		mResetIcon = (FrameLayout) view.findViewById(R.id.reset_icon);
		mResetIcon.setOnClickListener(resetAll);

		return view;
	}

	/**
	 * Forwards a navigation request to the host only while attached; after onDetach the call does
	 * nothing.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onSettingNavSelected(uri);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts sit in one try, so a host lacking either interface fails attach with a
		// message naming both.
		try {
			mListener = (OnFragmentInteractionListener) activity;
			mController = (DeviceController) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					activity.toString()
							+ " must implement OnFragmentInteractionListener and DeviceController callback interface");
		}
		// This cast is outside the try, so a host that implements both interfaces but is not a
		// MainActivity fails here with the plain ClassCastException.
		mMainActivity = (MainActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	protected OnClickListener goPassword = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainActivity.showSecurityFragment();
		}
	};;
	protected OnClickListener goAssociate = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainActivity.showAssociationFragment();
		}
	};;
	protected OnClickListener goGroup = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainActivity.showGroupAssignmentFragment();
		}
	};;
	protected OnClickListener goInformation = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainActivity.showInformationFragment();
		}
	};;
	protected OnClickListener goExport = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainActivity.exportDatabase();
		}
	};;
	protected OnClickListener goImport = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainActivity.importDatabase();
		}
	};;
	protected OnClickListener donothing = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Intentially empty
		}
	};

	protected OnClickListener resetAll = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "reset clicked");
			AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);

			String dialogMsg = getString(R.string.reset_all_prompt);

			// Final so the dialog listener below can read the typed text when a button is pressed.
			final EditText input = new EditText(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			input.setLayoutParams(lp);

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// Exact, case-sensitive comparison; any mismatch shows the key_wrong toast
						// and resets nothing.
						if (input.getText().toString()
								.equals(mController.getNetworkKeyPhrase())) {
							resetAll();
						} else {
							Toast.makeText(getActivity(),getString(R.string.key_wrong),Toast.LENGTH_SHORT).show();
						}
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;
					}
					// Runs for both buttons, so the dialog also closes after a wrong key and must
					// be reopened to try again.
					dialog.dismiss();
				}
			};
			builder.setMessage(dialogMsg)
					.setView(input)
					.setPositiveButton(getString(R.string.ok),
							dialogClickListener)
					.setNegativeButton(getString(R.string.cancel),
							dialogClickListener).show();
		}
	};

	/**
	 * Reached only from the reset dialog's positive button, after the key check passes.
	 */
	private void resetAll() {
		mMainActivity.resetAllDevices();
	}

	/**
	 * Host activities must implement this, which onAttach enforces.
	 */
	public interface OnFragmentInteractionListener {
		public void onSettingNavSelected(Uri uri);
	}

}
