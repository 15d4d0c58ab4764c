package com.zenbevio.secure.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of request bodies with the server's public key.
 */
public class RsaUtil {

    private RsaUtil() {
    }

    /**
     * Encrypts the UTF-8 text with the Base64 X.509 public key (PKCS#1 padding, in blocks) and
     * returns Base64; "" when the key or text is unusable.
     */
    public static String encrypt(String data, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] input = data.getBytes("UTF-8");
            // With a 2048-bit key, PKCS#1 padding takes up to 245 bytes per block (256 - 11), and
            // each block encrypts to 256 bytes.
            int block = 245;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < input.length; off += block) {
                // Blocks are encrypted separately and joined. With a 2048-bit key, 500 bytes
                // become 245 + 245 + 10, which gives three 256-byte blocks.
                out.write(cipher.doFinal(input, off, Math.min(block, input.length - off)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null data or key, is logged and gives "".
            LogUtil.error("RsaUtil", "encrypt failed", e);
            return "";
        }
    }
}
