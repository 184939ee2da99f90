// Stand-in for com.sdk.util.Crypto, the cipher of the upload code in com/zalneren (not a served library).
// The upload server and the key it shares can't be had, so each value is encrypted with AES-GCM under a
// key made for this process, with a fresh IV; the result is Base64 text of IV and ciphertext, as the
// text columns it is stored in expect, and no longer than maxLength. decrypt is the upload server's side
// (the backend stand-in, in the same process, reads the uploaded records with it).
package com.sdk.util;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class Crypto {
    private static SecretKey key;

    public static byte[] encrypt(byte[] data, int maxLength) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(data);
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        byte[] text = Base64.getEncoder().encode(out);
        if (text.length > maxLength) {
            throw new IllegalArgumentException("encrypted value longer than " + maxLength);
        }
        return text;
    }

    public static byte[] decrypt(byte[] text) throws GeneralSecurityException {
        byte[] in = Base64.getDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, 12));
        return cipher.doFinal(in, 12, in.length - 12);
    }

    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (key == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            key = generator.generateKey();
        }
        return key;
    }
}
