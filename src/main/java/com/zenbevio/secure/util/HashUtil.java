/*
 * hash gives 64 hex characters, two per digest byte, or "" if SHA-256 is unavailable.
 */
package com.zenbevio.secure.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of bytes as lower-case hex; used for the machine id.
 */
public class HashUtil {

    public String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 makes a byte such as -1 print as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
