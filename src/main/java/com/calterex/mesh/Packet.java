/*
 * Wraps a received byte array and reads single bytes, unsigned numbers and byte runs at given
 * offsets. Each multi-byte read picks its byte order through the littleEndian flag.
 */
package com.calterex.mesh;

/**
 * A packet of bytes received from the mesh. Multi-byte reads take a flag: true reads the bytes
 * little-endian, the mesh's order, and false big-endian.
 */
public class Packet {

    private final byte[] mData;

    public Packet(byte[] data) {
        // Keeps the caller's array itself, not a copy, so later changes to it show in every read.
        mData = data;
    }

    /** The packet's length in bytes. */
    public int length() {
        return mData.length;
    }

    /** One byte at offset. */
    public byte getByte(int offset) {
        return mData[offset];
    }

    /** An unsigned int read from length bytes at offset. */
    public int getInt(int offset, int length, boolean littleEndian) {
        return (int) getLong(offset, length, littleEndian);
    }

    /** An unsigned long read from length bytes at offset. */
    public long getLong(int offset, int length, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            // Little-endian walks from the last byte back to the first, so the most significant
            // byte is shifted in first. For bytes E8 03 at offset 8 with length 2, it takes 0x03
            // and then 0xE8, giving 0x03E8 = 1000.
            int index = littleEndian ? offset + length - 1 - i : offset + i;
            value = (value << 8) | (mData[index] & 0xFF);
        }
        return value;
    }

    /** The length bytes at offset: as they stand when little-endian, reversed when big-endian. */
    public byte[] getBytes(int offset, int length, boolean littleEndian) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = mData[littleEndian ? offset + i : offset + length - 1 - i];
        }
        return out;
    }
}
