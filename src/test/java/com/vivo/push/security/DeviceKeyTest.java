/*
 * Builds the key-store-backed RSA signer and AES key holder under Robolectric and checks that
 * neither ends up with a key: signing and the public key both return null, verification against a
 * freshly generated RSA key is false, and the holder's private secretKey field stays null.
 */
package com.vivo.push.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device-bound keys: with the key store, alias and algorithm names all "", no key comes to be. */
@RunWith(RobolectricTestRunner.class)
public class DeviceKeyTest {
    @Test
    public void rsaSignerSignsNothingAndVerifiesNothing() throws Exception {
        Signer signer = new KeyStoreRsaSigner(RuntimeEnvironment.getApplication());
        assertNull(signer.sign("hello"));
        assertNull(signer.getPublicKey2());
        PublicKey key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        // The RSA key is freshly generated, so verification fails for a key of the right kind too.
        assertFalse(signer.verify("hello".getBytes("UTF-8"), key, new byte[256]));
    }

    @Test
    public void aesKeyHolderEndsWithoutAKey() throws Exception {
        KeyHolder holder = new KeyStoreAesKeyHolder();
        // secretKey has no accessor, so the test reads it by reflection.
        Field key = KeyStoreAesKeyHolder.class.getDeclaredField("secretKey");
        key.setAccessible(true);
        assertNull(key.get(holder));
    }
}
