/*
 * Maps MCP opcodes to rules for unpacking packets into Android Handler messages. register stores a
 * rule in a shared static map, and addField chains field layouts onto it. dispatch looks up an
 * incoming opcode, checks the packet length and calls deliver, which copies each field into a
 * Bundle and sends it to the Handler.
 */
package com.calterex.mesh;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

final class McpMessage {
	
	private int messageWhat;
	private int minLength;
	private ArrayList<Field> fields = new ArrayList<Field>();
	
	private static HashMap<Integer, McpMessage> messages = new HashMap<Integer, McpMessage>();
    
    static McpMessage register(byte opcode0, int messageWhat)
    {
    	McpMessage nm = new McpMessage();
    	nm.messageWhat = messageWhat;
    	nm.minLength = 8;
        // Single-byte opcodes are keyed by the unsigned byte value, and registering the same key
        // again replaces the earlier rule.
        messages.put(opcode0 & 0xFF, nm);
        return nm;
    }
    
    static McpMessage register(byte opcode0, byte opcode1, int messageWhat)
    {
    	McpMessage nm = new McpMessage();
    	nm.messageWhat = messageWhat;
    	nm.minLength = 8;
        // The two opcode bytes form a 16-bit key, high byte first, so 0x12 and 0x34 give 0x1234.
        messages.put(((opcode0 & 0xFF) << 8) | (opcode1 & 0xFF), nm);
        return nm;
    }
	
	static McpMessage get(int opcode16)
	{
		return messages.get(opcode16);
	}
    
    /**
     * Returns false when no rule is registered or the packet is shorter than minLength; in either
     * case nothing is sent.
     */
    static boolean dispatch(int opcode16, Handler h, int meshRequestId, Packet p)
    {
    	if (messages.containsKey(opcode16))
    	{
			// we have a processor for this message
			McpMessage m = messages.get(opcode16);
			if (p.length() >= m.minLength)
			{
				m.deliver(h, meshRequestId, p);
				return true;
			}
			else
			{
				Log.e("Mesh: McpMessageProcessor", "MCP packet with opcode "+String.format("0x%x", opcode16)+" is too short");
				return false;
			}
    	}
    	return false;
    }
	
	
	enum FieldType { UNKNOWN, INT, LONG, BYTE_ARRAY, BYTE, BOOLEAN };
	
	private class Field
	{
		public FieldType type;
		public int offset;
		public int length;
		public String key;
		public boolean littleEndian = true;
		
		public Field(FieldType type, int offset, int length, String key)
		{
			this.type = type;
			this.offset = offset;
			this.length = length;
			this.key = key;
		}
	}
	
	McpMessage addField(FieldType type, int offset, int length, String key)
	{
		fields.add(new Field(type, offset, length, key));
		// minLength starts at 8 and grows by each field's length, so two 2-byte INT fields give
		// 12. Offsets do not enter the sum.
		minLength += length;
		return this;
	}
	
	void deliver(Handler h, int meshRequestId, Packet p)
	{
		Message msg = h.obtainMessage(messageWhat);
		// Without fields, the message carries only its what code, with no Bundle and no device or
		// request ID.
		if (fields.size() > 0)
		{
			Bundle b = new Bundle();
			b.putInt("DEVICEID", p.getInt(3, 2, true)); // all messages start with the source device ID
			b.putInt("MESHREQUESTID", meshRequestId); // ... and the request ID
			for (Field field : fields)
			{
				switch (field.type) {
				case INT:
					b.putInt(field.key, p.getInt(field.offset, field.length, field.littleEndian));
					break;
				case LONG:
					b.putLong(field.key, p.getLong(field.offset, field.length, field.littleEndian));
					break;
				case BYTE:
					b.putByte(field.key, p.getByte(field.offset));
					break;
				case BYTE_ARRAY:
					b.putByteArray(field.key, p.getBytes(field.offset, field.length, field.littleEndian));
					break;
				case BOOLEAN:
					b.putBoolean(field.key, p.getByte(field.offset) > 0);
					break;
				default:
					break;
				}
			}
			msg.setData(b);
		}
		msg.sendToTarget();
	}
	
	int getWhat()
	{
		return messageWhat;
	}
	
}
