/*
 * Turns bytes into lower-case hex text by looking up each four-bit half of a byte in a
 * sixteen-character table.
 */
package com.dorroren.utils;

public class Codecs {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private Codecs() {
    }

    /**
     * @return the bytes as lower-case hex, two characters per byte
     */
    public static String encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask drops the sign bits the shift copies in for negative bytes: -1 (0xff)
            // shifts to -1, masks to 15, giving 'f'.
            out[2 * i] = HEX_DIGITS[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = HEX_DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }
}
