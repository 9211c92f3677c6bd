/*
 * Registers a layout of three named fields for code bytes 0x12 0x34 and checks that dispatch turns
 * a matching packet into one handler Message. That Message carries what 7, the source device, the
 * request id and each decoded field. It also checks that a packet one byte too short and an
 * unregistered code are refused and post nothing.
 */
package com.calterex.mesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class McpMessageTest {

    @Test
    public void dispatchDeliversRegisteredFields() {
        final List<Message> received = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        // The last field ends at byte 14, and a 13-byte packet is expected to be refused.
        McpMessage.register((byte) 0x12, (byte) 0x34, 7)
                .addField(McpMessage.FieldType.INT, 8, 2, "LEVEL")
                .addField(McpMessage.FieldType.BYTE_ARRAY, 10, 3, "DATA")
                .addField(McpMessage.FieldType.BOOLEAN, 13, 1, "ON");
        // Source device 0x0102 at offset 3, little-endian like every field.
        byte[] bytes = {0, 0, 0, 0x02, 0x01, 0, 0, 0, (byte) 0xE8, 0x03, 9, 8, 7, 1};

        // 0x1234 joins the two registered code bytes. The fields decode as E8 03 to 1000, as bytes
        // 9, 8, 7 unchanged, and as 1 to true.
        assertTrue(McpMessage.dispatch(0x1234, handler, 42, new Packet(bytes)));
        // Messages are posted to the main looper, so nothing arrives until it is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals(7, received.get(0).what);
        Bundle b = received.get(0).getData();
        assertEquals(0x0102, b.getInt("DEVICEID"));
        assertEquals(42, b.getInt("MESHREQUESTID"));
        assertEquals(1000, b.getInt("LEVEL"));
        assertArrayEquals(new byte[] {9, 8, 7}, b.getByteArray("DATA"));
        assertTrue(b.getBoolean("ON"));

        byte[] tooShort = new byte[13];
        assertFalse(McpMessage.dispatch(0x1234, handler, 43, new Packet(tooShort)));
        assertFalse(McpMessage.dispatch(0x4321, handler, 44, new Packet(bytes)));
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
    }
}
