/*
 * Encrypts and decrypts bytes with AES, using a key taken from a string's bytes, and converts the
 * results to and from uppercase hex text. The string overloads chain these steps: encrypt runs the
 * cipher and then byte2hex, and decrypt runs hex2byte and then the cipher. Both string overloads
 * take the key first and turn any failure into an empty string.
 */
package cn.drabevex.easyjni;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    public static byte[] encrypt(byte[] data, String key) throws Throwable {

        Cipher cipher = Cipher.getInstance("AES");
        // The key is the string's bytes in the platform default charset, so it must come to 16, 24
        // or 32 bytes or init throws.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");

        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String key) throws Throwable {
        Cipher cipher = Cipher.getInstance("AES");
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        return cipher.doFinal(data);

    }

    public static String byte2hex(byte[] buffer) {

        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" and not "ffffffff".
            // 0x0A gives "a", which is padded to "0A" below.
            String temp = Integer.toHexString(b & 0xFF);
            if (temp.length() == 1) {
                sb.append("0").append(temp);
            } else {
                sb.append(temp);
            }

        }

        return sb.toString().toUpperCase(Locale.US);

    }

    public static byte[] hex2byte(byte[] b) {

        if ((b.length % 2) != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        }

        byte[] b2 = new byte[b.length / 2];

        for (int n = 0; n < b.length; n += 2) {
            String item = new String(b, n, 2);

            // Each pair of ASCII hex characters parses to a value from 0 to 255 and is then
            // narrowed, so "FF" becomes 255 and then byte -1. Non-hex pairs throw
            // NumberFormatException.
            b2[n / 2] = (byte) Integer.parseInt(item, 16);

        }
        return b2;
    }

    public static String encrypt(String key, String data) {
        try {
            return byte2hex(encrypt(data.getBytes(), key));
        } catch (Throwable e) {
        }
        return "";
    }

    public static String decrypt(String key, String data) {
        try {
            return new String(decrypt(hex2byte(data.getBytes()), key));
        } catch (Throwable e) {
        }
        return "";
    }

}
