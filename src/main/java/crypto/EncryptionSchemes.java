/*
 * Maps each enum constant to a Tink key template name. ValueScheme.getKeyTemplate looks the name
 * up through KeyTemplates.get. That call throws GeneralSecurityException when the template is not
 * registered with Tink.
 */
package crypto;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeyTemplates;

import java.security.GeneralSecurityException;

/**
 * The Tink key templates of the encrypted values: deterministic AES-SIV for keys, AES-GCM for values.
 */
public final class EncryptionSchemes {

    public enum KeyScheme {
        DEFAULT("AES256_SIV");

        private final String templateName;

        KeyScheme(String templateName) {
            this.templateName = templateName;
        }
    }

    public enum ValueScheme {
        DEFAULT("AES256_GCM");

        private final String templateName;

        ValueScheme(String templateName) {
            this.templateName = templateName;
        }

        public KeyTemplate getKeyTemplate() throws GeneralSecurityException {
            return KeyTemplates.get(templateName);
        }
    }
}
