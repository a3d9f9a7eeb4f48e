/*
 * Creates and checks a 256-bit encrypt-and-decrypt key in a keystore provider. ensureKey validates
 * a KeyGenParameterSpec, asks the keystore whether the spec's alias already exists, and generates
 * a key only if it does not. Repeated calls therefore reuse the existing key. TinkAeadCipher
 * passes keySpec to ensureKey when it is constructed.
 */
package crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import app.util.StringDecoder;

public final class KeystoreKeys {

    private static String androidKeystore = StringDecoder.decode(new byte[]{}, "");
    static final String keystoreAlias = StringDecoder.decode(new byte[]{}, "");
    static String keyAlias = StringDecoder.decode(new byte[]{}, "");
    /**
     * Built once at class load from its own decoded alias, not from keyAlias.
     */
    public static final KeyGenParameterSpec keySpec = buildKeySpec(StringDecoder.decode(new byte[]{}, ""));

    /**
     * This is the only key size that validateSpec accepts.
     */
    private final static int keySize = 256;

    /**
     * Every spec built here allows both encryption and decryption, with its block mode and padding
     * taken from decoded strings.
     */
    private static KeyGenParameterSpec buildKeySpec(final String alias) {
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringDecoder.decode(new byte[]{}, ""))
                .setEncryptionPaddings(StringDecoder.decode(new byte[]{}, ""))
                .setKeySize(keySize)
                .build();
    }

    private static KeyGenParameterSpec defaultKeySpec() {
        return buildKeySpec(keyAlias);
    }

    /**
     * Validates the spec and generates the key if the keystore has no key under its alias yet.
     *
     * @return the keystore alias of the spec
     */
    public static String ensureKey(final KeyGenParameterSpec spec) throws GeneralSecurityException, IOException {
        validateSpec(spec);

        if (!keyExists(spec.getKeystoreAlias())) {
            generateKey(spec);
        }

        return spec.getKeystoreAlias();
    }

    private static void validateSpec(final KeyGenParameterSpec spec) {
        // The size and purpose checks throw IllegalArgumentException before the keystore is
        // touched, so a 128-bit spec fails here.
        if (spec.getKeySize() != keySize) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + spec.getKeySize() + StringDecoder.decode(new byte[]{}, ""));
        }

        if (spec.getBlockModes().equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + Arrays.toString(spec.getBlockModes()));
        }

        // Purposes must be exactly encrypt plus decrypt; a spec that adds another purpose or drops
        // decryption is rejected.
        if (spec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + spec.getPurposes());
        }

        if (spec.getEncryptionPaddings().equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + Arrays.toString(spec.getEncryptionPaddings()));
        }

    }

    private static void generateKey(final KeyGenParameterSpec spec) throws GeneralSecurityException {
        final KeyGenerator keyGenerator;
        // The generated key is not returned; callers reach it later through the spec's keystore
        // alias.
        keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(new byte[]{}, ""), androidKeystore);
        keyGenerator.init(spec);
        keyGenerator.generateKey();
    }

    private static boolean keyExists(final String aliasName) throws GeneralSecurityException, IOException {
        final KeyStore keyStore = KeyStore.getInstance(androidKeystore);
        // A KeyStore must be loaded before containsAlias can be called; the null parameter loads
        // it without a stream or password.
        keyStore.load(null);

        return keyStore.containsAlias(aliasName);
    }
}
