/*
 * Turns a hex string into plain bytes, using a key and IV that the constructor reads once from
 * string resources.
 */
package com.cyreno.freeluckwheel;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Decrypts the server's answers: AES-128, CBC, PKCS5 padding, the cipher text as hex. */
public class MCrypt {

    private final SecretKeySpec keyspec;
    private final IvParameterSpec ivspec;

    public MCrypt(Context context) {
        keyspec = new SecretKeySpec(context.getString(R.string.mcrypt_key).getBytes(), "AES");
        ivspec = new IvParameterSpec(context.getString(R.string.mcrypt_iv).getBytes());
    }

    public byte[] decrypt(String code) throws Exception {
        // Two hex digits make one byte, so "0a1f" gives {0x0a, 0x1f}; with an odd length, the
        // integer division drops the last digit.
        byte[] encrypted = new byte[code.length() / 2];
        for (int i = 0; i < encrypted.length; i++) {
            encrypted[i] = (byte) Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16);
        }
        // Each call builds a fresh Cipher, so no state carries over between decrypts; a bad key,
        // IV or padding makes init or doFinal throw to the caller.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
        return cipher.doFinal(encrypted);
    }
}
