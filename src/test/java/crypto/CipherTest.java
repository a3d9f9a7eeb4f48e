/*
 * Checks that the cipher helpers return null or throw on input they can't handle, and that
 * HexAesCipher.fromHex turns hex text into bytes, for example "01ab7f" into 1, 0xab and 0x7f.
 */
package crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.HexAesCipher;

/** The cipher and key names are hidden strings, so only what does not rest on them is asserted (see README). */
@RunWith(RobolectricTestRunner.class)
public class CipherTest {

    @Test
    public void ciphersRefuseWhatTheyCannotDo() throws Exception {
        assertNull(AesUtil.encrypt("secret", ""));
        assertNull(AesUtil.encrypt("secret", "0123456789abcdefXYZ"));
        // Decryption with a key as short as "short" must give null, not throw.
        assertNull(AesUtil.decrypt("c2VjcmV0", "short"));
        assertArrayEquals(new byte[]{1, (byte) 0xab, 0x7f}, HexAesCipher.fromHex("01ab7f"));
        assertThrows(Exception.class, () -> new HexAesCipher("pass"));
        // TinkAeadCipher fails while its class is being initialized, so getInstance throws
        // ExceptionInInitializerError.
        assertThrows(ExceptionInInitializerError.class, () -> TinkAeadCipher.getInstance(RuntimeEnvironment.getApplication()));
    }
}
