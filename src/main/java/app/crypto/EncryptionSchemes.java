/*
 * Pairs one scheme for keys with one for values. AES256_GCM carries the Tink template its keyset
 * is made from, and getKeyTemplate is visible only inside this package.
 */
package app.crypto;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.aead.AesGcmKeyManager;

/**
 * The encryption schemes of an encrypted store: one for its keys, one for its values.
 */
public final class EncryptionSchemes {

	/** The scheme of the keys. */
	public enum KeyScheme {
		AES256_SIV
	}

	/** The scheme of the values, with the Tink key template of its keyset. */
	public enum ValueScheme {
		AES256_GCM(AesGcmKeyManager.aes256GcmTemplate());

		private final KeyTemplate keyTemplate;

		ValueScheme(KeyTemplate keyTemplate) {
			this.keyTemplate = keyTemplate;
		}

		KeyTemplate getKeyTemplate() {
			return keyTemplate;
		}
	}
}
