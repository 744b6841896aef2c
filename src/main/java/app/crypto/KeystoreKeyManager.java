package app.crypto;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import util.StringDecoder;

/**
 * Manage a key in the {@link KeyStore}.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class KeystoreKeyManager {
	private static String KEYSTORE_PROVIDER;
	static String keyAlias;
	static final String MASTER_KEY_ALIAS;
	private static final int KEY_SIZE = 256;

	static {
		KEYSTORE_PROVIDER = StringDecoder.decode(new byte[]{}, "");
		MASTER_KEY_ALIAS = StringDecoder.decode(new byte[]{}, "");
		keyAlias = StringDecoder.decode(new byte[]{}, "");
	}

	@NonNull
	public static final KeyGenParameterSpec KEY_GEN_SPEC = newKeyGenSpec(StringDecoder.decode(new byte[]{}, ""));

	/**
	 * Solicit a new key generation specification using the keystore alias specified.
	 *
	 * @param keystoreAlias the keystore alias used to manage the key
	 * @return the key generation specification associated with {@code keystoreAlias}
	 */
	@NonNull
	private static KeyGenParameterSpec newKeyGenSpec(@NonNull final String keystoreAlias) {
		return keystoreAlias.isEmpty() ? null : new KeyGenParameterSpec.Builder(
				keystoreAlias,
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(StringDecoder.decode(new byte[]{}, ""))
				.setEncryptionPaddings(StringDecoder.decode(new byte[]{}, ""))
				.setKeySize(KEY_SIZE)
				.build();
	}

	/**
	 * Create a key generation specification for {@link #keyAlias}.
	 *
	 * @return the key generation specification
	 */
	@NonNull
	private static KeyGenParameterSpec createDefaultSpec() {
		return newKeyGenSpec(keyAlias);
	}

	/**
	 * Ensure that the key in the {@link KeyStore} exists, generating it if it does not.
	 *
	 * @param keyGenParameterSpec the key generation specification
	 * @return the keystore alias of the key
	 */
	@NonNull
	public static String ensureKey(@NonNull final KeyGenParameterSpec keyGenParameterSpec)
			throws GeneralSecurityException, IOException {
		validateSpec(keyGenParameterSpec);
		if (!keyExists(keyGenParameterSpec.getKeystoreAlias())) {
			generateKey(keyGenParameterSpec);
		}
		return keyGenParameterSpec.getKeystoreAlias();
	}

	/**
	 * Ensure that the key generation parameters are correct.
	 *
	 * @param keyGenParameterSpec the key generation specification
	 */
	private static void validateSpec(final KeyGenParameterSpec keyGenParameterSpec) {

		if (keyGenParameterSpec.getKeySize() != KEY_SIZE) {
			throw new IllegalArgumentException(
					StringDecoder.decode(new byte[]{}, "")
							+ keyGenParameterSpec.getKeySize()
							+ StringDecoder.decode(new byte[]{}, "")
			);
		}

		if (keyGenParameterSpec.getBlockModes().equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
			throw new IllegalArgumentException(
					StringDecoder.decode(new byte[]{}, "")
							+ Arrays.toString(keyGenParameterSpec.getBlockModes()));
		}

		if (keyGenParameterSpec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
			throw new IllegalArgumentException(
					StringDecoder.decode(new byte[]{}, "") + keyGenParameterSpec.getPurposes()
			);
		}

		if (keyGenParameterSpec.getEncryptionPaddings().equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
			throw new IllegalArgumentException(
					StringDecoder.decode(new byte[]{}, "")
							+ Arrays.toString(keyGenParameterSpec.getEncryptionPaddings()));
		}
	}

	/**
	 * Generate a new key in the {@link KeyStore}.
	 *
	 * @param keyGenParameterSpec the key generation specification
	 */
	private static void generateKey(@NonNull final KeyGenParameterSpec keyGenParameterSpec)
			throws GeneralSecurityException {
		final KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(new byte[]{}, ""), KEYSTORE_PROVIDER);
		keyGenerator.init(keyGenParameterSpec);
		keyGenerator.generateKey();
	}

	/**
	 * Check whether a key exists in the {@link KeyStore}.
	 *
	 * @param keystoreAlias the keystore alias used to manage the key
	 * @return whether a key exists in the {@link KeyStore}
	 */
	private static boolean keyExists(@NonNull final String keystoreAlias)
			throws GeneralSecurityException, IOException {
		final KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
		keyStore.load(null);
		return keyStore.containsAlias(keystoreAlias);
	}
}
