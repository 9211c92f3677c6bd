/*
 * Robolectric test of the transfer-data screen, which reads each input, encodes it into messages
 * and sends them through MeshBridge. Each call to send clears every input, fills the given ones,
 * presses OK and returns the bridge lines logged for that press. The checks cover how each input
 * is encoded, that bad input sends nothing, and that the spinner picks the target device.
 */
package com.garteza.smartlamp;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransferDataTest {

    /**
     * Set by the test before send is used; send reads its views.
     */
    private MainActivity activity;

    /**
     * All six inputs are emptied first so text from an earlier call does not go out again. values
     * must hold at least as many entries as ids.
     */
    private List<String> send(int[] ids, String... values) {
        for (int id : new int[] {R.id.data_value, R.id.editTime, R.id.editSleep, R.id.editMajor,
                R.id.editMinor, R.id.editUUID}) {
            ((EditText) activity.findViewById(id)).setText("");
        }
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        ShadowLog.clear();
        LightControlTest.click(activity, R.id.data_transfer_ok);
        return LightControlTest.bridgeLog();
    }

    /** The turn-off interval in microseconds: message bytes 7 to 9, then 1 to 3 of the next one. */
    private static long turnOffMicros(String first, String second) {
        // The first part is the last 3 bytes of the first message. The second skips "bytes=" plus
        // the 2 hex digits of the next message's first byte, then takes 3 bytes.
        String hex = first.substring(first.length() - 6) + second.substring(second.indexOf("bytes=") + 8,
                second.indexOf("bytes=") + 14);
        long value = 0;
        // Byte pairs are read from the last to the first, so the last byte becomes the most
        // significant (low byte first). For example, "00403a690d00" gives 0x0d693a4000, which is
        // 57,600,000,000, or 16 hours.
        for (int i = 5; i >= 0; i--) {
            value = (value << 8) | Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return value;
    }

    @Test
    public void eachInputReachesThePickedDevice() throws Exception {
        activity = MainActivityTest.startWithKey("k");
        MainActivityTest.importDb(activity, MainActivityTest.DB_JSON);
        MainActivityTest.select(activity, SimpleNavigationListener.POSITION_TRANSFER_DATA);
        MainActivityTest.screen(activity);

        // Free text goes out as its ASCII bytes to device 0: "hi" is 68 69.
        assertEquals(List.of("data device=0 ack=false bytes=6869"), send(new int[] {R.id.data_value}, "hi"));
        // Surrounding spaces are trimmed. 258 appears as 02 01 and 3 as 03 00, low byte first.
        assertEquals(List.of("data device=0 ack=false bytes=0702010300c500"),
                send(new int[] {R.id.editMajor, R.id.editMinor}, " 258 ", "3"));
        // A minor value that is not a number sends nothing, not even the major.
        assertEquals(List.of(), send(new int[] {R.id.editMajor, R.id.editMinor}, "258", "3x"));
        // The 16-byte UUID is split into two 8-byte messages, with first bytes 08 and 09.
        assertEquals(List.of("data device=0 ack=false bytes=080011223344556677",
                "data device=0 ack=false bytes=098899aabbccddeeff"),
                send(new int[] {R.id.editUUID}, " 00112233445566778899aabbccddeeff "));
        assertEquals(List.of(), send(new int[] {R.id.editUUID}, "zz112233445566778899aabbccddeeff"));
        // A time that does not parse stops both time messages.
        assertEquals(List.of(), send(new int[] {R.id.editTime, R.id.editSleep}, "7h", "23:00"));

        List<String> times = send(new int[] {R.id.editTime, R.id.editSleep}, "07:00", "23:00");
        assertEquals(2, times.size());
        // The first time message carries 10 bytes (20 hex digits).
        assertEquals(20, times.get(0).length() - times.get(0).indexOf("bytes=") - 6);
        assertEquals("0a", times.get(0).substring(times.get(0).indexOf("bytes=") + 6).substring(0, 2));
        assertEquals("0b", times.get(1).substring(times.get(1).indexOf("bytes=") + 6).substring(0, 2));
        // From 23:00 to 07:00 the next day is 16 hours, given in microseconds.
        assertEquals(16L * 3600 * 1000 * 1000, turnOffMicros(times.get(0), times.get(1)));

        // Clearing toasts first means the check below sees only a toast raised by this press.
        ShadowToast.reset();
        assertEquals(List.of(), send(new int[0]));
        assertEquals(activity.getString(R.string.key_required), ShadowToast.getTextOfLatestToast());

        // Lamp B: all lights, Kitchen, Bar, Lamp A, Lamp B
        ((Spinner) activity.findViewById(R.id.spinnerTrans)).setSelection(4);
        // Idling lets the spinner's selection reach the activity before the next press.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("data device=2 ack=false bytes=6869"), send(new int[] {R.id.data_value}, "hi"));
    }
}
