/*
 * Encrypts strings with a key forced to 16 characters and carries the ciphertext as Base64. Both
 * methods return null instead of throwing on any failure, so callers must check for null.
 */
package crypto;

import android.text.TextUtils;

import com.google.crypto.tink.subtle.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.util.StringDecoder;

public class AesUtil {
    /**
     * 加密
     *
     * @param content    需要加密的字符串
     * @param encryptKey 加密key
     * @return 加密的字符串
     */
    public static String encrypt(String content, String encryptKey) {
        try {
            // An empty or null key prints a message and yields null before any cipher work is
            // done.
            if (TextUtils.isEmpty(encryptKey)) {
                System.out.print(StringDecoder.decode(new byte[]{}, ""));
                return null;
            }
            //判断key是不是16位
            int keyLen = encryptKey.length();
            // Keys longer than 16 characters are cut to their first 16. Shorter keys get the
            // decoded filler appended once per missing character, so a 10-character key gets six
            // appends.
            if (keyLen != 16) {
                if (keyLen > 16) {
                    encryptKey = encryptKey.substring(0, 16);
                } else if (keyLen < 16) {
                    int add = 16 - keyLen;
                    for (int i = 0; i < add; i++) {
                        encryptKey += StringDecoder.decode(new byte[]{}, "");
                    }
                }

            }

            byte[] raw = encryptKey.getBytes(StringDecoder.decode(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecoder.decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // Null content throws here; the exception is caught below and the method returns null.
            byte[] encrypted = cipher.doFinal(content.getBytes(StringDecoder.decode(new byte[]{}, "")));
            return Base64.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 解密
     *
     * @param content    待解密内容
     * @param decryptKey 解密密钥
     */
    public static String decrypt(String content, String decryptKey) {
        try {
            //判断key是不是16位
            int keyLen = decryptKey.length();
            // This applies the same 16-character normalisation as encrypt, so the same input key
            // yields the same key on both sides. Unlike encrypt, there is no empty-key check, and
            // a null key fails here and returns null.
            if (keyLen != 16) {
                if (keyLen > 16) {
                    decryptKey = decryptKey.substring(0, 16);
                } else if (keyLen < 16) {
                    int add = 16 - keyLen;
                    for (int i = 0; i < add; i++) {
                        decryptKey += StringDecoder.decode(new byte[]{}, "");
                    }
                }
            }
            byte[] raw = decryptKey.getBytes(StringDecoder.decode(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecoder.decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // The content must be the Base64 text that encrypt produces.
            byte[] encrypted = Base64.decode(content);//先用base64解密
            try {
                // A wrong key or damaged ciphertext fails here; the error is printed to standard
                // output and null is returned.
                byte[] original = cipher.doFinal(encrypted);
                return new String(original, StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
