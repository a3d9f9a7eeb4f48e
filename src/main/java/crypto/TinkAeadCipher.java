/*
 * Builds one process-wide AEAD on first use. It registers Tink, makes sure the keystore master key
 * exists, then opens or creates a keyset in shared preferences under names derived from the
 * package name. encrypt and decrypt turn strings into Base64 AEAD ciphertext and back, and both
 * must be given the same associated data.
 */
package crypto;

import android.content.Context;
import android.text.TextUtils;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadFactory;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import app.util.StringDecoder;

/**
 * Encrypts and decrypts strings with a Tink AEAD whose keyset is kept by AndroidKeysetManager
 * in shared preferences, wrapped by an Android Keystore master key.
 */
public class TinkAeadCipher {

    private static final String keysetPrefName = StringDecoder.decode(new byte[]{}, "");
    private static final String keysetKeyName = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created lazily by the synchronized getInstance, so the Context of the first call fixes the
     * package name and preference names for the whole process.
     */
    private static TinkAeadCipher instance; // singleton
    private final Aead aead;
    private final String packageName;

    public static synchronized TinkAeadCipher getInstance(Context context) throws GeneralSecurityException, IOException {

        if (instance == null) {
            instance = new TinkAeadCipher(context);
        }
        return instance;
    }

    private TinkAeadCipher(Context context) throws GeneralSecurityException, IOException {

        // Registration has to happen before the keyset manager is built and the primitive is
        // obtained.
        TinkConfig.register();
        packageName = context.getPackageName();

        // Make sure that the keystore is set up
        String keystoreAlias = KeystoreKeys.ensureKey(KeystoreKeys.keySpec);
        EncryptionSchemes.KeyScheme keyScheme = EncryptionSchemes.KeyScheme.DEFAULT;

        // If the shared preference holds no keyset, the manager creates one from the value
        // scheme's template. Otherwise it reads the stored keyset and unwraps it with the master
        // key at the given URI.
        AndroidKeysetManager manager = new AndroidKeysetManager.Builder()
                .withKeyTemplate(EncryptionSchemes.ValueScheme.DEFAULT.getKeyTemplate())
                .withSharedPref(context,
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName(),
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName())
                .withMasterKeyUri(StringDecoder.decode(new byte[]{}, "") + keystoreAlias)
                .build();

        this.aead = AeadFactory.getPrimitive(manager.getKeysetHandle());
    }

    public String encrypt(String plaintext, String associatedData) throws GeneralSecurityException {
        byte[] plaintextBytes = plaintext.getBytes(StandardCharsets.UTF_8);
        // An empty associated-data string is passed as null, so empty and null give the same
        // ciphertext binding.
        byte[] associatedDataBytes = TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8);

        return Base64.encode(aead.encrypt(plaintextBytes, associatedDataBytes));
    }

    public String decrypt(String ciphertext, String associatedData) throws GeneralSecurityException {
        byte[] ciphertextBytes = Base64.decode(ciphertext, Base64.DEFAULT);
        byte[] associatedDataBytes = TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8);

        // Throws GeneralSecurityException if the ciphertext was altered or the associated data
        // differs from what was used to encrypt.
        ByteBuffer decrypted = ByteBuffer.wrap(aead.decrypt(ciphertextBytes, associatedDataBytes));

        return StandardCharsets.UTF_8.decode(decrypted).toString();
    }
}
