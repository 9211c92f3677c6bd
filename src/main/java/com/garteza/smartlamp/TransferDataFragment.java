/*
 * Lets the user pick a target from a spinner of groups and devices and send it one of four
 * commands through the DeviceController: raw text, an on/off schedule, a pair of 16-bit values, or
 * a 16-byte identifier. The OK handler checks the input groups in that order and acts on the first
 * one filled in, so one press sends one command. deviceID, used by every send, is set from the
 * controller's selection in onResume and from the spinner afterwards. The adapter is created once
 * in onStart, filled in onResume and cleared in onStop.
 */
package com.garteza.smartlamp;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class TransferDataFragment extends Fragment {
	private Spinner mDeviceSpinner = null;
    private DeviceAdapter mDeviceListAdapter;
    /**
     * Target for every sendData call; it is 0 for the spinner's first entry or when the controller
     * reports no selection.
     */
    private int deviceID = 0;
    
	private DeviceController mController;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.transfer_data_fragment,
				container, false);
		Button okBtn = (Button) rootView.findViewById(R.id.data_transfer_ok);
		final EditText data = (EditText) rootView.findViewById(R.id.data_value);

		mDeviceSpinner = (Spinner) rootView.findViewById(R.id.spinnerTrans);
		final EditText mTime = (EditText) rootView.findViewById(R.id.editTime);
		final EditText mSleepTime = (EditText) rootView.findViewById(R.id.editSleep);
		
		final EditText mUUID = (EditText) rootView.findViewById(R.id.editUUID);
		final EditText mMajor = (EditText) rootView.findViewById(R.id.editMajor);
		final EditText mMinor = (EditText) rootView.findViewById(R.id.editMinor);
		
		okBtn.setClickable(true);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Raw data takes priority: if this field is not blank, all other inputs are
				// ignored.
				if(data.getText().toString().trim().length() > 0)
				{
					// Hides the soft keyboard opened for the data field before sending.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
					
					imm.hideSoftInputFromWindow(data.getWindowToken(), 0);
					
					// Sends the untrimmed text as bytes in the platform default charset.
					mController.sendData(deviceID,data.getText().toString()
										.getBytes(),false);
				}
				else if((mTime.getText().toString().trim().length() > 0) &&
						(mSleepTime.getText().toString().trim().length() > 0))
				{
					// For example, "07:30" gives hour 7 and minute 30. SimpleDateFormat is lenient
					// by default, so "25:10" yields hour 1. If a parse fails, nothing is sent.
					SimpleDateFormat df = new SimpleDateFormat("HH:mm");
					int hour = 0,minute=0,sleeph=0,sleepm=0;
					try {
						hour = df.parse(mTime.getText().toString()).getHours();
						minute = df.parse(mTime.getText().toString()).getMinutes();
						sleeph = df.parse(mSleepTime.getText().toString()).getHours();
						sleepm = df.parse(mSleepTime.getText().toString()).getMinutes();
					} catch (ParseException e) {
						e.printStackTrace();
						return;
					}
					CaculateTimeLED(hour,minute,sleeph,sleepm);
				}
				else if((mMajor.getText().toString().trim().length() > 0) &&
						(mMinor.getText().toString().trim().length() > 0))
				{
					// Both values must be decimal integers, else nothing is sent. Only the low 16
					// bits of each are sent.
					try {
						SendMajorMinor(Integer.parseInt(mMajor.getText().toString().trim()),
								Integer.parseInt(mMinor.getText().toString().trim()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				else if(mUUID.getText().toString().trim().length() == 32)
				{
					int j=0;
					byte[] uuid = new byte[16];
					// A character that is not a hex digit sends nothing.
					try {
						// Each two-character pair becomes one byte, so a text starting "0a1b"
						// gives uuid[0] = 0x0a and uuid[1] = 0x1b.
						for(int i=0;i<32;i+=2)
						{
							uuid[j] = (byte) Integer.parseInt(
									mUUID.getText().toString().trim().substring(i,i+2),
									16);
							j++;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return;
					}
					
					SendUUID(uuid);
				}
				else
				{
					// Shown when no input group is complete, for example when only one of the two
					// time fields is filled.
					Toast.makeText(getActivity(), getResources().
							getString(R.string.key_required), Toast.LENGTH_SHORT).show();
				}
			}
		});

		return rootView;
	}

	/**
	 * Packs a 7-byte message: command byte 0x07, then major and minor, each with its low byte
	 * first, then the fixed bytes 0xC5 and 0x00. For major 258 (0x0102) the message starts 07 02
	 * 01.
	 */
	private void SendMajorMinor(int major,int minor) {
		byte[] value = new byte[7];
		value[0] = 0x07;
		value[1] = (byte) major;
		value[2] = (byte) (major >> 8);
		value[3] = (byte) minor;
		value[4] = (byte) (minor >> 8);
		value[5] = (byte) 0xC5;
		value[6] = 0x00;
		mController.sendData(deviceID,value,false);
	}

	/**
	 * Splits the 16 identifier bytes across two 9-byte messages sent in order: 0x08 with bytes 0
	 * to 7, then 0x09 with bytes 8 to 15, reusing the same buffer.
	 */
	private void SendUUID(byte[] uuid) {
		byte[] value = new byte[9];
		value[0] = 0x08;
		for(int i=0;i<8;i++)
			value[i+1] = uuid[i];
		mController.sendData(deviceID, value, false);
		
		value[0] = 0x09;
		for(int i=0;i<8;i++)
			value[i+1] = uuid[i+8];
		mController.sendData(deviceID, value, false);
	}

	private void CaculateTime(int hour, int minute, int sleeph, int sleepm) {
		boolean flag = false;
		long turnon = 0, turnoff = 0, nextturnon = 0;
		Calendar cal = Calendar.getInstance();
		Calendar calw = Calendar.getInstance();
		Calendar cals = Calendar.getInstance();
		calw.set(Calendar.HOUR_OF_DAY, hour);
		calw.set(Calendar.MINUTE, minute);
		calw.set(Calendar.SECOND, 0);
		calw.set(Calendar.MILLISECOND, 0);

		cals.set(Calendar.HOUR_OF_DAY, sleeph);
		cals.set(Calendar.MINUTE, sleepm);
		cals.set(Calendar.SECOND, 0);
		cals.set(Calendar.MILLISECOND, 0);

		if (calw.compareTo(cals) == 1) {
			cals.add(Calendar.DAY_OF_MONTH, 1);
		}

		if (cal.compareTo(calw) == 1) {
			if (cal.compareTo(cals) == 1) {
				calw.add(Calendar.DAY_OF_MONTH, 1);
				cals.add(Calendar.DAY_OF_MONTH, 1);
				turnon = calw.getTimeInMillis() - cal.getTimeInMillis();
			} else {
				flag = true;
				turnon = cals.getTimeInMillis() - cal.getTimeInMillis();
				calw.add(Calendar.DAY_OF_MONTH, 1);
				cals.add(Calendar.DAY_OF_MONTH, 1);
			}
		} else {
			turnon = calw.getTimeInMillis() - cal.getTimeInMillis();
		}

		turnoff = cals.getTimeInMillis() - calw.getTimeInMillis();
		calw.add(Calendar.DAY_OF_MONTH, 1);
		nextturnon = calw.getTimeInMillis() - cals.getTimeInMillis();

		turnon = turnon * 1000;
		turnoff = turnoff * 1000;
		nextturnon = nextturnon * 1000;
		byte[] time = new byte[18];
		int i;
		for (i = 0; i < 6; i++) {
			time[i] = (byte) turnon;
			turnon >>= 8;
		}
		byte temp;
		temp = (byte) (calw.get(Calendar.MINUTE) % 10);
		temp += (byte) ((cal.get(Calendar.MINUTE) % 10) << 4);
		time[0] = temp;

		for (i = 6; i < 12; i++) {
			time[i] = (byte) turnoff;
			turnoff >>= 8;
		}

		for (i = 12; i < 18; i++) {
			time[i] = (byte) nextturnon;
			nextturnon >>= 8;
		}

		if (flag)
			time[5] |= 0x80;

		byte[] temparray = new byte[10];
		temparray[0] = 0x05;
		for (i = 0; i < 9; i++) {
			temparray[i + 1] = time[i];
		}
		mController.sendData(deviceID,temparray,false);
		temparray[0] = 0x06;
		for (i = 0; i < 9; i++) {
			temparray[i + 1] = time[i + 9];
		}
		mController.sendData(deviceID,temparray,false);
	}
	
	/**
	 * Turns a daily on time (hour, minute) and off time (sleeph, sleepm) into three durations
	 * measured from the current clock: time to the next switch, length of the on period, and
	 * length of the off period. Each duration is sent in microseconds as 6 little-endian bytes, 18
	 * bytes in all, split across commands 0x0A and 0x0B.
	 */
	private void CaculateTimeLED(int hour, int minute, int sleeph, int sleepm) {
		boolean flag = false;
		long turnon = 0, turnoff = 0, nextturnon = 0;
		Calendar cal = Calendar.getInstance();
		Calendar calw = Calendar.getInstance();
		Calendar cals = Calendar.getInstance();
		calw.set(Calendar.HOUR_OF_DAY, hour);
		calw.set(Calendar.MINUTE, minute);
		calw.set(Calendar.SECOND, 0);
		calw.set(Calendar.MILLISECOND, 0);

		cals.set(Calendar.HOUR_OF_DAY, sleeph);
		cals.set(Calendar.MINUTE, sleepm);
		cals.set(Calendar.SECOND, 0);
		cals.set(Calendar.MILLISECOND, 0);

		// An on time later than the off time means the on period crosses midnight, so the off time
		// moves to tomorrow; equal times stay on the same day and give a zero on period.
		if (calw.compareTo(cals) == 1) {
			cals.add(Calendar.DAY_OF_MONTH, 1);
		}

		// If now is past the on time and also past the off time, both move to tomorrow and turnon
		// counts to the next on. Otherwise now is inside the on period, so flag is set and turnon
		// counts to the off time. Example: on 07:30, off 22:00, now 08:00 sets flag with a turnon
		// of 14 h.
		if (cal.compareTo(calw) == 1) {
			if (cal.compareTo(cals) == 1) {
				calw.add(Calendar.DAY_OF_MONTH, 1);
				cals.add(Calendar.DAY_OF_MONTH, 1);
				turnon = calw.getTimeInMillis() - cal.getTimeInMillis();
			} else {
				flag = true;
				turnon = cals.getTimeInMillis() - cal.getTimeInMillis();
				calw.add(Calendar.DAY_OF_MONTH, 1);
				cals.add(Calendar.DAY_OF_MONTH, 1);
			}
		} else {
			turnon = calw.getTimeInMillis() - cal.getTimeInMillis();
		}

		// Length of the on period; 07:30 to 22:00 gives 52,200,000 ms. The shifts above move both
		// calendars together, so this difference is unchanged by them.
		turnoff = cals.getTimeInMillis() - calw.getTimeInMillis();
		calw.add(Calendar.DAY_OF_MONTH, 1);
		// Length of the off period, from cals to the following on time; 22:00 to 07:30 gives 9.5
		// h, or 34,200,000 ms.
		nextturnon = calw.getTimeInMillis() - cals.getTimeInMillis();

		// Milliseconds become microseconds, so 14 h becomes 50,400,000,000. No duration exceeds a
		// day, so each fits easily in the 6 bytes written below.
		turnon = turnon * 1000;
		turnoff = turnoff * 1000;
		nextturnon = nextturnon * 1000;
		byte[] time = new byte[18];
		int i;
		for (i = 0; i < 6; i++) {
			time[i] = (byte) turnon;
			turnon >>= 8;
		}
		byte temp;
		// Overwrites the lowest byte of turnon: the low nibble is the on minute's last digit and
		// the high nibble is the current minute's last digit, so on 07:30 at 08:47 gives 0x70.
		temp = (byte) (calw.get(Calendar.MINUTE) % 10);
		temp += (byte) ((cal.get(Calendar.MINUTE) % 10) << 4);
		time[0] = temp;

		for (i = 6; i < 12; i++) {
			time[i] = (byte) turnoff;
			turnoff >>= 8;
		}

		for (i = 12; i < 18; i++) {
			time[i] = (byte) nextturnon;
			nextturnon >>= 8;
		}

		// The top bit of byte 5, the highest byte of turnon, marks that turnon counts to the off
		// time rather than to the on time.
		if (flag)
			time[5] |= 0x80;

		// The first message carries bytes 0 to 8, the second bytes 9 to 17.
		byte[] temparray = new byte[10];
		temparray[0] = 0x0A;
		for (i = 0; i < 9; i++) {
			temparray[i + 1] = time[i];
		}
		mController.sendData(deviceID,temparray,false);
		temparray[0] = 0x0B;
		for (i = 0; i < 9; i++) {
			temparray[i + 1] = time[i + 9];
		}
		mController.sendData(deviceID,temparray,false);
	}
	
	/**
	 * Registered in onStart; passes each spinner selection to deviceSelected.
	 */
	private AdapterView.OnItemSelectedListener deviceSelect = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            deviceSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
	
    @Override
    public void onStart() {
        // Call super method
        super.onStart();
        
        // Initialize the adapter for the device list spinner
        if(mDeviceListAdapter == null) {
            mDeviceListAdapter = new DeviceAdapter(getActivity());
            mDeviceSpinner.setAdapter(mDeviceListAdapter);
            mDeviceSpinner.setOnItemSelectedListener(deviceSelect);
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mController = (DeviceController) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DeviceController callback interface.");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mDeviceListAdapter.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Groups are added before devices, so they come first in the spinner.
        List<Device> groups = mController.getGroups();

        for(Device dev : groups) {
            mDeviceListAdapter.addDevice(dev);
        }
        
        List<Device> devs = mController.getDevices(20);

        for(Device dev : devs) {
            mDeviceListAdapter.addDevice(dev);
        }

        // Changes only deviceID, not the spinner's shown entry; a later spinner selection
        // overwrites deviceID.
        selectSpinnerDevice();
    }
    
    /**
     * Position 0 is not looked up in the adapter but mapped straight to 0.
     */
    protected void deviceSelected(int position) {
        if (position == 0) {
        	deviceID = 0;
        } else
            deviceID = mDeviceListAdapter.getItemDeviceId(position);
    }
    
    protected void selectSpinnerDevice() {
        
        int selectedDeviceId = mController.getSelectedDeviceId();
        // 65536 means no device is selected
        if (selectedDeviceId != 65536) {
        	deviceID = selectedDeviceId;
        } else {
        	deviceID = 0;
        }
    }
}
