/*
 * Drives a lamp from a screen with a colour slider, a brightness slider, power controls and four
 * preset mode buttons. The host activity must be both a DeviceController and a MainActivity;
 * commands go out through mController and navigation goes through mMainActivity. onAttach stores
 * the host, onCreateView wires the views to the listener fields, onStart creates the device
 * adapter, onResume fills it and reloads the presets, and onStop empties it. The shared flag
 * mOnPower, set only by the power images, gates the slider, mode and long-press handlers. Preset
 * slider positions live both in fields and in the activity's SharedPreferences.
 */
package com.garteza.smartlamp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calterex.mesh.PowerModelApi;

import java.util.List;

/**
 * Sliders and mode buttons are turned into setLightColor calls, which pair a colour with a
 * brightness. Presets are saved with a long press and applied with a tap.
 */
public class LightControlFragmentRaw extends Fragment {

    public static final String TAG = "LightControlFragment";
    /**
     * SharedPreferences keys, one brightness key and one colour key per mode. Long presses and
     * resetValues write them, and updateModeValues reads them back.
     */
    private static final String DAYLIGHT_BRIGHTNESS_PROGRESS =
            "daylightBrightnessProgress";
    private static final String DAYLIGHT_COLORTEMP_PROGRESS =
            "daylightColortempProgress";
    private static final String NATURELIGHT_BRIGHTNESS_PROGRESS =
            "naturelightBrightnessProgress";
    private static final String NATURELIGHT_COLORTEMP_PROGRESS =
            "naturelightColortempProgress";
    private static final String WARMLIGHT_BRIGHTNESS_PROGRESS =
            "warmlightBrightnessProgress";
    private static final String WARMLIGHT_COLORTEMP_PROGRESS =
            "warmlightColortempProgress";
    private static final String RELAX_BRIGHTNESS_PROGRESS =
            "relaxBrightnessProgress";
    private static final String RELAX_COLORTEMP_PROGRESS =
            "relaxColortempProgress";
    /**
     * Default preset positions, in slider progress units. A brightness of 70 reaches the device as
     * 70 + MIN_BRIGHTNESS = 90. Through the colour formula, an offset of 255 gives rgb(255, 0,
     * 255) and an offset of 0 gives rgb(0, 255, 255).
     */
    private static final int DAYLIGHTMODE_BRIGHTNESS = 70;
    private static final int DAYLIGHTMODE_OFFSET = 255;
    private static final int NATURELIGHTMODE_BRIGHTNESS = 70;
    private static final int NATURELIGHTMODE_OFFSET = 170;
    private static final int WARMLIGHTMODE_BRIGHTNESS = 70;
    private static final int WARMLIGHTMODE_OFFSET = 0;
    private static final int RELAXMODE_BRIGHTNESS = 21;
    private static final int RELAXMODE_OFFSET = 0;

    /**
     * Holds the object that getInstance creates on its first call and returns on every later call.
     */
    private static LightControlFragmentRaw mInstance = null;

    private View mRootView;

    private DeviceAdapter mDeviceListAdapter;
    private DeviceController mController;
    private SeekBar mColorSlider = null;
    private SeekBar mRedSlider = null;
    private SeekBar mGreenSlider = null;
    private SeekBar mBlueSlider = null;
    private SeekBar mBrightSlider = null;
    private Spinner mDeviceSpinner = null;
    private TextView BrightText = null;
    /**
     * Last colour built from the sliders. The mode handlers send it right after moving the
     * sliders, so it has to be kept up to date by the slider listeners.
     */
    private int mCurrentColor = Color.rgb(0, 0, 0);
    private FrameLayout mDayLightModeButton = null;
    private FrameLayout mNatureLightModeButton = null;
    private FrameLayout mWarmLightModeButton = null;
    private FrameLayout mRelaxModeButton = null;
    private ToggleButton mPowerSwitch = null;
    private ImageView mPowerOn;
    private ImageView mPowerOff;

    /**
     * True after powerOn and false after powerOff. While false, the slider listeners, mode taps
     * and long presses do nothing, but powerChange still sends power commands. The toggle does not
     * change this flag.
     */
    private boolean mOnPower = true;

    /**
     * In-memory preset positions, applied when a mode is tapped. updateModeValues replaces them
     * from preferences on each resume, long presses overwrite them, and resetValues restores the
     * defaults.
     */
    private int mDayLightModeBrightness = DAYLIGHTMODE_BRIGHTNESS;
    private int mDayLightModeColorOffset = DAYLIGHTMODE_OFFSET;
    private int mNatureLightModeBrightness = NATURELIGHTMODE_BRIGHTNESS;
    private int mNatureLightModeColorOffset = NATURELIGHTMODE_OFFSET;
    private int mWarmLightModeBrightness = WARMLIGHTMODE_BRIGHTNESS;
    private int mWarmLightModeColorOffset = WARMLIGHTMODE_OFFSET;
    private int mRelaxModeBrightness = RELAXMODE_BRIGHTNESS;
    private int mRelaxModeColorOffset = RELAXMODE_OFFSET;

    private MainActivity mMainActivity = null;

    private ImageView mSelectGroupButton = null;
    private ImageView mSettingsButton = null;
    private ImageView mCurrentGroupIcon = null;
    private TextView mCurrentGroupText = null;

    private ImageView mBackButton = null;
	/**
	 * Added to the brightness slider's progress before sending, so progress 0 reaches the device
	 * as 20 and progress 50 as 70.
	 */
	private final int MIN_BRIGHTNESS = 20;

	private Handler mHandler =new android.os.Handler();
    private Switch mMoodSwitch;
    private Switch mRandomSwitch;
    private Switch mSequenceSwitch;
	private int[] Bright = new int[]{0, 26, 51, 77, 102, 128, 153, 179, 204, 230, 255};
	private boolean mRandomStarted = false;
    private boolean mMoodStarted = false;
	private boolean mSequenceStarted = false;
    private ImageView offView;


    /**
     * While power is on, the first progress change on each of these sliders only clears its flag
     * and sends nothing. fromUser is not checked, so a change made in code counts as that first
     * event too.
     */
    private boolean mFirstBrightness = true;
    private boolean mFirstColor = true;
	private boolean mFirstPower = true;


    /**
     * Lazily creates one shared instance. Android may still create other instances itself, for
     * example when it recreates fragments.
     */
    public static LightControlFragmentRaw getInstance() {
        if (mInstance == null) {
            mInstance = new LightControlFragmentRaw();
        }

        return mInstance;
    }


	protected SeekBar.OnSeekBarChangeListener colorChange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mOnPower) {
                // Blue stays at 255, and red and green split the progress. For example, progress
                // 100 gives rgb(100, 155, 255). The colour is stored even on the swallowed first
                // event, which lets the mode handlers read it afterwards.
                mCurrentColor = Color.rgb(progress, 255 - progress, 255);
                if (mFirstColor) {
                    mFirstColor = false;
                } else {

                    // Brightness comes from the other slider plus the floor. With brightness
                    // progress 50, the device gets 70 together with the new colour.
                    mController.setLightColor(mCurrentColor,
                            mBrightSlider.getProgress() + MIN_BRIGHTNESS);
                    Log.e("color progress", Integer.toString(progress));
                    Log.e("color get progress", Integer.toString(mColorSlider.getProgress()));
                }
            }

		}
	};

	protected SeekBar.OnSeekBarChangeListener RGBChange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mOnPower) {
                // Rebuilds the colour from all three RGB sliders whichever one moved, and sends
                // the brightness progress unchanged.
                mCurrentColor = Color.rgb(mRedSlider.getProgress(), mGreenSlider.getProgress(), mBlueSlider.getProgress());
                mController.setLightColor(mCurrentColor, mBrightSlider.getProgress());
            }
		}
	};

	protected SeekBar.OnSeekBarChangeListener brightChange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (mOnPower) {
                if (mFirstBrightness) {
                    mFirstBrightness = false;
                } else {

                    // Local power is marked ON before every forwarded brightness change. The
                    // colour is recomputed from the colour slider so the brightness is never
                    // paired with a colour that is out of date. Progress 30 is sent as 50.
                    mController.setLocalLightPower(PowerModelApi.PowerState.ON);
                    mCurrentColor = Color.rgb(mColorSlider.getProgress(), 255 - mColorSlider.getProgress(), 255);
                    Log.e("bright progress", String.valueOf(progress));
                    Log.e("mini bright progress", String.valueOf(MIN_BRIGHTNESS));
                    mController.setLightColor(mCurrentColor, (progress + MIN_BRIGHTNESS));
                }
            }
		}
	};

    private AdapterView.OnItemSelectedListener deviceSelect = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Forwards the adapter position; deviceSelected turns it into a device id.
            deviceSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


	/**
	 * Saves the current slider positions as the daylight preset, both in the fields and in
	 * preferences. commit writes synchronously before the toast appears. Returning true consumes
	 * the long press, so the tap handler for the same button does not also run. When power is off
	 * nothing is saved, but the press is still consumed.
	 */
	protected View.OnLongClickListener setDayLightModeValues = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (mOnPower) {
                mDayLightModeBrightness = mBrightSlider.getProgress();
                mDayLightModeColorOffset = mColorSlider.getProgress();
                SharedPreferences activityPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
                Editor editor = activityPrefs.edit();
                editor.putInt(DAYLIGHT_BRIGHTNESS_PROGRESS, mBrightSlider.getProgress());
                editor.putInt(DAYLIGHT_COLORTEMP_PROGRESS, mColorSlider.getProgress());
                editor.commit();
                Toast.makeText(mMainActivity, getString(R.string.mode_setting_changed), Toast.LENGTH_LONG).show();
            }
            return true;
        }
    };
	/**
	 * Same save path as the daylight preset, stored under the nature-light keys.
	 */
	protected View.OnLongClickListener setNatureLightModeValues = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (mOnPower) {
                mNatureLightModeBrightness = mBrightSlider.getProgress();
                mNatureLightModeColorOffset = mColorSlider.getProgress();
                SharedPreferences activityPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
                Editor editor = activityPrefs.edit();
                editor.putInt(NATURELIGHT_BRIGHTNESS_PROGRESS, mBrightSlider.getProgress());
                editor.putInt(NATURELIGHT_COLORTEMP_PROGRESS, mColorSlider.getProgress());
                editor.commit();
                Toast.makeText(mMainActivity, getString(R.string.mode_setting_changed), Toast.LENGTH_LONG).show();
            }
            return true;
        }
    };
	/**
	 * Same save path as the daylight preset, stored under the warm-light keys.
	 */
	protected View.OnLongClickListener setWarmLightModeValues = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (mOnPower) {
                mWarmLightModeBrightness = mBrightSlider.getProgress();
                mWarmLightModeColorOffset = mColorSlider.getProgress();
                SharedPreferences activityPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
                Editor editor = activityPrefs.edit();
                editor.putInt(WARMLIGHT_BRIGHTNESS_PROGRESS, mBrightSlider.getProgress());
                editor.putInt(WARMLIGHT_COLORTEMP_PROGRESS, mColorSlider.getProgress());
                editor.commit();
                Toast.makeText(mMainActivity, getString(R.string.mode_setting_changed), Toast.LENGTH_LONG).show();
            }
            return true;
        }
    };
	/**
	 * Same save path as the daylight preset, stored under the relax keys. Its default brightness
	 * of 21 reaches the device as 41.
	 */
	protected View.OnLongClickListener setRelaxModeValues = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (mOnPower) {
                mRelaxModeBrightness = mBrightSlider.getProgress();
                mRelaxModeColorOffset = mColorSlider.getProgress();
                SharedPreferences activityPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
                Editor editor = activityPrefs.edit();
                editor.putInt(RELAX_BRIGHTNESS_PROGRESS, mBrightSlider.getProgress());
                editor.putInt(RELAX_COLORTEMP_PROGRESS, mColorSlider.getProgress());
                editor.commit();
                Toast.makeText(mMainActivity, getString(R.string.mode_setting_changed), Toast.LENGTH_LONG).show();
            }
            return true;
        }
    };
	protected CompoundButton.OnCheckedChangeListener powerChange = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sends power from the toggle and enables or disables both sliders to match. It
			// changes neither mOnPower nor the power or mode icons, so it is independent of the
			// powerOn and powerOff images.
			mController.setLightPower(isChecked ? PowerModelApi.PowerState.ON :
					PowerModelApi.PowerState.OFF);
            if (isChecked) {
                mColorSlider.setEnabled(true);
                mBrightSlider.setEnabled(true);
            } else {
                mColorSlider.setEnabled(false);
                mBrightSlider.setEnabled(false);
            }
		}
	};

    protected View.OnClickListener powerOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the off overlay and restores the normal mode icons before sending power ON.
            offView.setVisibility(View.INVISIBLE);
            mRelaxModeButton.setBackgroundResource(R.drawable.icon_relax);
            mDayLightModeButton.setBackgroundResource(R.drawable.icon_day_light);
            mNatureLightModeButton.setBackgroundResource(R.drawable.icon_nature_light);
            mWarmLightModeButton.setBackgroundResource(R.drawable.icon_warm_light);
            Animation animFadein = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.fade_in);
            mPowerOn.startAnimation(animFadein);
            // The flag is set before the sliders are enabled, so any later slider or mode events
            // are forwarded again.
            mOnPower = true;
            mController.setLightPower(PowerModelApi.PowerState.ON);
            mPowerOn.setImageResource(R.drawable.power_on_01);
            mPowerOff.setImageResource(R.drawable.power_off_02);
            mColorSlider.setEnabled(true);
            mBrightSlider.setEnabled(true);
        }
    };

    protected View.OnClickListener powerOff = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the off overlay and switches the mode buttons to their pressed icons.
            offView.setVisibility(View.VISIBLE);
            mRelaxModeButton.setBackgroundResource(R.drawable.icon_relax_pressed);
            mDayLightModeButton.setBackgroundResource(R.drawable.icon_day_light_pressed);
            mNatureLightModeButton.setBackgroundResource(R.drawable.icon_nature_light_pressed);
            mWarmLightModeButton.setBackgroundResource(R.drawable.icon_warm_light_pressed);
            Animation animFadein = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.fade_in);
            mPowerOff.startAnimation(animFadein);
            // Once this is false, the slider and mode handlers ignore input until powerOn runs.
            mOnPower = false;
            mController.setLightPower(PowerModelApi.PowerState.OFF);
            mPowerOn.setImageResource(R.drawable.power_on_02);
            mPowerOff.setImageResource(R.drawable.power_off_01);
            mColorSlider.setEnabled(false);
            mBrightSlider.setEnabled(false);
        }
    };

    protected View.OnClickListener setDayLightMode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnPower) {
                // Moving the sliders runs their listeners only if the progress actually changes.
                // colorChange refreshes mCurrentColor, and brightChange may already send a
                // command. The explicit send below makes sure the preset reaches the device even
                // when both sliders were already in place. With the defaults, this sends rgb(255,
                // 0, 255) at brightness 90.
                mColorSlider.setProgress(mDayLightModeColorOffset);
                mBrightSlider.setProgress(mDayLightModeBrightness);
            mController.setLightColor(mCurrentColor,mBrightSlider.getProgress() + MIN_BRIGHTNESS);}
        }
    };
    protected View.OnClickListener setNatureLightMode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnPower) {
                // Same as daylight mode, using the nature-light preset. Its default colour offset
                // of 170 gives rgb(170, 85, 255).
                mColorSlider.setProgress(mNatureLightModeColorOffset);
                mBrightSlider.setProgress(mNatureLightModeBrightness);
            mController.setLightColor(mCurrentColor,mBrightSlider.getProgress() + MIN_BRIGHTNESS);}
        }
    };
    protected View.OnClickListener setWarmLightMode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnPower) {
                // Same as daylight mode, using the warm-light preset. Its default colour offset of
                // 0 gives rgb(0, 255, 255).
                mColorSlider.setProgress(mWarmLightModeColorOffset);
                mBrightSlider.setProgress(mWarmLightModeBrightness);
            mController.setLightColor(mCurrentColor,mBrightSlider.getProgress() + MIN_BRIGHTNESS);}
        }
    };
    protected View.OnClickListener setRelaxMode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnPower) {
                // Same as daylight mode, using the relax preset. Its default brightness of 21 is
                // sent as 41.
                mColorSlider.setProgress(mRelaxModeColorOffset);
                mBrightSlider.setProgress(mRelaxModeBrightness);
            mController.setLightColor(mCurrentColor,mBrightSlider.getProgress() + MIN_BRIGHTNESS);}
        }
    };


    protected View.OnClickListener selectGroupListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Used by both the group icon and the group name text, so tapping either one opens the
            // group selector.
            mMainActivity.showGroupSelectorFragment();
        }
    };

    protected View.OnClickListener settingsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mMainActivity.showSettingsFragment();
        }
    };

    protected View.OnClickListener goBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Delegates to the activity's back handling rather than popping this fragment
            // directly.
            mMainActivity.onBackPressed();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and then cached. Later calls return the same
        // view with the same listeners and slider state, so the layout keeps its state across view
        // recreation.
        if (mRootView == null) {
            // Inflate the layout for this fragment
            mRootView = inflater.inflate(R.layout.light_control_raw, container, false);
            mColorSlider = (SeekBar)mRootView.findViewById(R.id.seekcolor);
            mColorSlider.setOnSeekBarChangeListener(colorChange);

            mBrightSlider = (SeekBar)mRootView.findViewById(R.id.seekBright);
            mBrightSlider.setOnSeekBarChangeListener(brightChange);

            mPowerSwitch = (ToggleButton) mRootView.findViewById(R.id.powerSwitch);
            mPowerSwitch.setOnCheckedChangeListener(powerChange);

            mDayLightModeButton = (FrameLayout) mRootView.findViewById(R.id.daylightmode_button);
            mDayLightModeButton.setOnClickListener(setDayLightMode);
            mDayLightModeButton.setOnLongClickListener(setDayLightModeValues);

            mNatureLightModeButton = (FrameLayout) mRootView.findViewById(R.id.naturelightmode_button);
            mNatureLightModeButton.setOnClickListener(setNatureLightMode);
            mNatureLightModeButton.setOnLongClickListener(setNatureLightModeValues);

            mWarmLightModeButton = (FrameLayout) mRootView.findViewById(R.id.warmlightmode_button);
            mWarmLightModeButton.setOnClickListener(setWarmLightMode);
            mWarmLightModeButton.setOnLongClickListener(setWarmLightModeValues);

            mRelaxModeButton = (FrameLayout) mRootView.findViewById(R.id.relaxmode_button);
            mRelaxModeButton.setOnClickListener(setRelaxMode);
            mRelaxModeButton.setOnLongClickListener(setRelaxModeValues);

            // Uses the same view id as mCurrentGroupIcon below, so the icon that shows the current
            // group also opens the selector.
            mSelectGroupButton = (ImageView) mRootView.findViewById(R.id.current_group_icon);
            mSelectGroupButton.setOnClickListener(selectGroupListener);

            mSettingsButton = (ImageView) mRootView.findViewById(R.id.nav_setting_button);
            mSettingsButton.setOnClickListener(settingsListener);

            mCurrentGroupIcon = (ImageView) mRootView.findViewById(R.id.current_group_icon);
            mCurrentGroupText = (TextView) mRootView.findViewById(R.id.current_group_text);
            mCurrentGroupText.setOnClickListener(selectGroupListener);

            mPowerOn = (ImageView) mRootView.findViewById(R.id.powerOn);
            mPowerOn.setOnClickListener(powerOn);

            mPowerOff = (ImageView) mRootView.findViewById(R.id.powerOff);
            mPowerOff.setOnClickListener(powerOff);

            offView = (ImageView) mRootView.findViewById(R.id.off_view);
        }

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Both casts must succeed. If either fails, the exception is rethrown with a message
        // naming the activity. mController is assigned before the MainActivity cast is tried.
        super.onAttach(activity);
        try {
            mController = (DeviceController)activity;
            mMainActivity = (MainActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DeviceController callback interface.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Initialize a new Adapter
        if (mDeviceListAdapter == null) {
            // Created only once per instance. Because onCreateView has already run, the colour
            // slider exists and can seed mCurrentColor with the same formula as colorChange.
            mDeviceListAdapter = new DeviceAdapter(getActivity());
            mCurrentColor = Color.rgb(mColorSlider.getProgress(), 255 - mColorSlider.getProgress(), 255);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Empties the list so that onResume can refill it without keeping stale entries from the
        // last visit.
        mDeviceListAdapter.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Add devices to the adapter
        List<Device> groups = mController.getGroups();
        for (Device dev : groups) {
            mDeviceListAdapter.addDevice(dev);
        }
        for (Device dev : mController.getDevices(20)) {
            mDeviceListAdapter.addDevice(dev);
        }

        // Refreshes the header for the host's current device, then reloads the presets, which long
        // presses or resetValues may have changed while this fragment was away.
        updateGroupIcon();
        updateModeValues();
    }

    /**
     * Shows the current selection in the header. Null means all lights. A group uses its icon id
     * wrapped into the icon table: for example, id 7 with 5 icons picks index 2. Any other device
     * gets the single-device icon.
     */
    public void updateGroupIcon(){
        Device currentDevice = mMainActivity.getCurrentDevice();

        if(currentDevice == null){
            mCurrentGroupIcon.setImageResource(R.drawable.white_icon_1_all_lights);
            mCurrentGroupText.setText(getString(R.string.group_all_lights));
        }
        else{
            int index;
            if(currentDevice instanceof GroupDevice){
                index = ((GroupDevice)currentDevice).getIconId();
                index = index%CommonData.WHITE_ICON_RESOURCE_IDS.length;
                mCurrentGroupIcon.setImageResource(CommonData.WHITE_ICON_RESOURCE_IDS[index]);
            }
            else{
                mCurrentGroupIcon.setImageResource(R.drawable.white_icon_single);
            }

            mCurrentGroupText.setText(currentDevice.getName());
        }
    }
	
	/**
	 * Reads all eight preset values, falling back to the defaults for any key never saved. Only
	 * the fields change; the sliders are not moved.
	 */
	private void updateModeValues() {
		SharedPreferences activityPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        mDayLightModeBrightness = activityPrefs.getInt(DAYLIGHT_BRIGHTNESS_PROGRESS,
				DAYLIGHTMODE_BRIGHTNESS);
		mDayLightModeColorOffset = activityPrefs.getInt(DAYLIGHT_COLORTEMP_PROGRESS,
				DAYLIGHTMODE_OFFSET);
		mNatureLightModeBrightness = activityPrefs.getInt(NATURELIGHT_BRIGHTNESS_PROGRESS,
				NATURELIGHTMODE_BRIGHTNESS);
        mNatureLightModeColorOffset = activityPrefs.getInt(NATURELIGHT_COLORTEMP_PROGRESS,
                NATURELIGHTMODE_OFFSET);
        mWarmLightModeBrightness = activityPrefs.getInt(WARMLIGHT_BRIGHTNESS_PROGRESS,
                WARMLIGHTMODE_BRIGHTNESS);
        mWarmLightModeColorOffset = activityPrefs.getInt(WARMLIGHT_COLORTEMP_PROGRESS,
                WARMLIGHTMODE_OFFSET);
        mRelaxModeBrightness = activityPrefs.getInt(RELAX_BRIGHTNESS_PROGRESS,
                RELAXMODE_BRIGHTNESS);
        mRelaxModeColorOffset = activityPrefs.getInt(RELAX_COLORTEMP_PROGRESS,
                RELAXMODE_OFFSET);

	}

    /** Called when an item in the device list is selected */
    protected void deviceSelected(int position) {
        // Position 0 is mapped straight to device id 0 without asking the adapter. Any other
        // position uses the id the adapter stores for that row.
        if (position == 0) {
            mController.setSelectedDeviceId(0);
            updateControls(0);
        } else {
            int deviceId = mDeviceListAdapter.getItemDeviceId(position);
            mController.setSelectedDeviceId(deviceId);
            updateControls(deviceId);
        }
    }

    protected void updateControls(int selectedDeviceId) {
        Device dev = mController.getDevice(selectedDeviceId);
        if (dev != null) {
            LightState lightState = (LightState)dev.getState(DeviceState.StateType.LIGHT);
            PowState powerState = (PowState)dev.getState(DeviceState.StateType.POWER);
            if (lightState.isStateKnown()) {
            }
        }
    }

    protected void selectSpinnerDevice() {
        // Only a SingleDevice that supports model 20 gets moved to in the spinner. For any other
        // id except 65536, the spinner stays where it is.
        int selectedDeviceId = mController.getSelectedDeviceId();
        if (selectedDeviceId != 65536) {
            Device dev = mController.getDevice(selectedDeviceId);
            if (dev instanceof SingleDevice) {
                SingleDevice singleDevice = (SingleDevice)dev;
                if (singleDevice.isModelSupported(20)) {
                    mDeviceSpinner.setSelection(mDeviceListAdapter.getDevicePosition(selectedDeviceId), true);
                }
            }
        } else if (mDeviceListAdapter.getCount() > 0) {
            // When the list is not empty and the id is 65536, the first entry is shown. The
            // existing comments below explain the two branches.
            if (mDeviceSpinner.getSelectedItemPosition() == 0) {
                // Need to trigger selection event
                updateControls(mDeviceListAdapter.getItemDeviceId(0));
            } else {
                // Select the first entry, which will generate a selection event
                mDeviceSpinner.setSelection(0);
            }
        }
    }
    public int getCurrentColortempProgress() {
        return mColorSlider.getProgress();

    }
    public int getCurrentBrightnessProgress() {
        return mBrightSlider.getProgress();

    }
	/* Returns the brightness slider progress */
	public int loadCurrentStatus() {
		return mBrightSlider.getProgress();
	}

    /**
     * setProgress runs colorChange when the value changes. While power is on and the first event
     * has passed, that sends a colour command to the device.
     */
    public void setCurrentColortempProgress(int progress){
        mColorSlider.setProgress(progress);
    }

    /**
     * setProgress runs brightChange when the value changes. While power is on and the first event
     * has passed, that marks local power ON and sends the colour with progress + 20.
     */
    public void setCurrentBrightnessProgress(int progress){
        mBrightSlider.setProgress(progress);
    }

    /**
     * Writes all eight defaults to preferences with a synchronous commit, then sets the fields to
     * the same values. The sliders and the lamp are left unchanged until a mode is tapped. It
     * calls getActivity, so it needs the fragment to be attached.
     */
    public void resetValues() {
        SharedPreferences activityPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        Editor editor = activityPrefs.edit();
        editor.putInt(DAYLIGHT_BRIGHTNESS_PROGRESS, DAYLIGHTMODE_BRIGHTNESS);
        editor.putInt(DAYLIGHT_COLORTEMP_PROGRESS, DAYLIGHTMODE_OFFSET);
        editor.putInt(NATURELIGHT_BRIGHTNESS_PROGRESS, NATURELIGHTMODE_BRIGHTNESS);
        editor.putInt(NATURELIGHT_COLORTEMP_PROGRESS, NATURELIGHTMODE_OFFSET);
        editor.putInt(WARMLIGHT_BRIGHTNESS_PROGRESS, WARMLIGHTMODE_BRIGHTNESS);
        editor.putInt(WARMLIGHT_COLORTEMP_PROGRESS, WARMLIGHTMODE_OFFSET);
        editor.putInt(RELAX_BRIGHTNESS_PROGRESS, RELAXMODE_BRIGHTNESS);
        editor.putInt(RELAX_COLORTEMP_PROGRESS, RELAXMODE_OFFSET);
        editor.commit();
        mDayLightModeBrightness = DAYLIGHTMODE_BRIGHTNESS;
        mDayLightModeColorOffset = DAYLIGHTMODE_OFFSET;
        mNatureLightModeBrightness = NATURELIGHTMODE_BRIGHTNESS;
        mNatureLightModeColorOffset = NATURELIGHTMODE_OFFSET;
        mWarmLightModeBrightness = WARMLIGHTMODE_BRIGHTNESS;
        mWarmLightModeColorOffset = WARMLIGHTMODE_OFFSET;
        mRelaxModeBrightness = RELAXMODE_BRIGHTNESS;
        mRelaxModeColorOffset = RELAXMODE_OFFSET;
    }
    	
}
