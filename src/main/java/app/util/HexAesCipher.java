package app.util;

import android.util.Log;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HexAesCipher {

    /**
     * Converts byte array to hex string format.
     * @param bytes raw bytes
     * @return hex string
     */
    public static String toHex(byte[] bytes) throws Exception {
        int len = bytes.length;
        StringBuffer sb = new StringBuffer(len * 2);
        int i, val;
        for( i = 0; i < len; i++ ) {
            val = bytes[i];
            if( val<0 ) val=val+256;
            if( val<16 ) sb.append(StringDecoder.decode(new byte[]{},""));
            sb.append( Integer.toString( val, 16 ) );
        }
        return sb.toString();
    }

    /**
     * Converts hex string encoding to byte array
     * @param codeHex hex string
     * @return byte array retrieved from string
     * @throws Exception if the string is not valid hex
     */
    public static byte[] fromHex(String codeHex) throws Exception {
        byte[] bts = codeHex.getBytes();
        int len = bts.length;
        byte[] bytes = new byte[len/2];
        String val;
        int i;
        for ( i=0; i<len; i+=2) {
            val = new String( bts, i, 2 );
            bytes[i/2] = (byte) Integer.parseInt( val, 16 );
        }
        return bytes;
    }

    /**
     * Passphrase used by the no-argument constructor.
     */
    private static String defaultKey = StringDecoder.decode(new byte[]{}, "");

    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    public HexAesCipher() throws Exception {
        this(defaultKey);
    }

    /**
     * Initializes the encrypt and decrypt ciphers.
     * @param passPhrase passphrase the key is made from
     * @throws Exception if the cipher could not be created
     */
    public HexAesCipher(String passPhrase) throws Exception {
        Key key = makeKey(passPhrase.getBytes());
        encryptCipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""));
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        decryptCipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""));
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    /**
     * Encrypts raw bytes.
     * @param bytes input bytes
     * @return encrypted byte array
     * @throws Exception if the cipher could not make solution
     */
    public byte[] encrypt(byte[] bytes) throws Exception {
        return encryptCipher.doFinal(bytes);
    }

    public String encryptToHex(String str) throws Exception {
        return toHex(encrypt(str.getBytes()));
    }

    public byte[] decrypt(byte[] bytes) throws Exception {
        synchronized(decryptCipher) {
            return decryptCipher.doFinal(bytes);
        }
    }

    public String decryptFromHex(String hex) throws Exception {
        try {
            return new String(decrypt(fromHex(hex)));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(StringDecoder.decode(new byte[]{}, ""),e.getMessage());
            return "";
        }
    }

    // Uses at most the first 8 bytes of the passphrase, zero-padded.
    private Key makeKey(byte[] raw) throws Exception {
        byte[] keyBytes = new byte[8];
        int i = 0;
        while (i < raw.length && i < keyBytes.length) {
            keyBytes[i] = raw[i];
            ++i;
        }
        return new SecretKeySpec(keyBytes, StringDecoder.decode(new byte[]{}, ""));
    }
}
