/*
 * Provides two standalone helpers: a bitwise CRC-16 over a byte array and a SHA-1 digest rendered
 * as lowercase hex.
 */
package com.obdevo.chailv.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtils {
    public static int crcBuypass(byte[] bytes){
        int crc = 0x0000;          // initial value
        int polynomial = 0x8005;   // poly value
        // Feeds each byte most-significant bit first, with polynomial 0x8005, initial value 0, no
        // reflection and no final XOR.
        for (byte b : bytes) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
            }
        }
        // Left shifts let crc grow past 16 bits, so this mask keeps only the 16-bit result.
        crc &= 0xffff;
        return crc;
    }

    public static String sha1(String input){
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.update(input.getBytes());
            byte[] resultByte = mDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aResultByte : resultByte) {
                int temp = aResultByte & 0xFF;
                // Pads values below 16 with a leading 0, so the output is always 40 characters.
                if (temp < 16) {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(temp));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return input;
        }
    }
}
