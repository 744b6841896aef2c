/*
 * Encrypts and decrypts strings with a Tink AEAD primitive whose keyset is kept in app shared
 * preferences, named with the package name, and wrapped by an Android Keystore master key.
 * getInstance builds one shared instance on first use. The constructor registers the AEAD key
 * types, makes sure the Keystore key exists through KeystoreKeyManager.ensureKey, and then loads
 * or creates the keyset. encrypt turns UTF-8 text into Base64 ciphertext and decrypt reverses it;
 * both must be given the same associated data.
 */
package app.crypto;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import util.StringDecoder;

@RequiresApi(api = Build.VERSION_CODES.M)
public class AeadCrypter {

	private static final String KEYSET_NAME = StringDecoder.decode(new byte[]{}, "");
	private static final String PREF_FILE_NAME = StringDecoder.decode(new byte[]{}, "");
	private final Aead aead;
	private final String packageName;

	private static AeadCrypter instance;

	/**
	 * Synchronized so that two threads cannot both see null and build two instances. Only the
	 * Context from the first call is used; later contexts are ignored.
	 */
	public static  synchronized AeadCrypter getInstance(Context context) throws GeneralSecurityException, IOException {
		if (instance == null){
			instance = new AeadCrypter(context);
		}
		return instance;
	}

	private AeadCrypter(Context context) throws GeneralSecurityException, IOException {
		// Must run before the keyset manager is built, so that Tink knows the AEAD key types.
		AeadConfig.register();
		this.packageName = context.getPackageName();
		String masterKeyUri = KeystoreKeyManager.ensureKey(KeystoreKeyManager.KEY_GEN_SPEC);
		EncryptionSchemes.KeyScheme keyScheme = EncryptionSchemes.KeyScheme.AES256_SIV;
		// New keysets use the AES256_GCM template. The master key URI joins a prefix with the
		// Keystore alias that ensureKey returned.
		this.aead = new AndroidKeysetManager.Builder()
				.withKeyTemplate(EncryptionSchemes.ValueScheme.AES256_GCM.getKeyTemplate())
				.withSharedPref(
						context,
						StringDecoder.decode(new byte[]{}, "") + context.getPackageName(),
						StringDecoder.decode(new byte[]{}, "") + context.getPackageName())
				.withMasterKeyUri(StringDecoder.decode(new byte[]{}, "") + masterKeyUri)
				.build().getKeysetHandle().getPrimitive(Aead.class);
	}

	public String encrypt(final String plaintext, final String associatedData)
			throws GeneralSecurityException {
		byte[] plaintextBytes = plaintext.getBytes(StandardCharsets.UTF_8);
		// Null and "" both become null, so text encrypted with "" decrypts with null and the
		// reverse.
		byte[] associatedBytes = TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8);
		final byte[] ciphertext = aead.encrypt(plaintextBytes, associatedBytes);
		return Base64.encode(ciphertext);
	}

	public String decrypt(final String cipher_text, final String associatedData)
			throws GeneralSecurityException {
		byte[] ciphertext = Base64.decode(cipher_text, 0);
		byte[] associatedBytes = TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8);
		// Throws GeneralSecurityException if the ciphertext was altered or the associated data
		// differs from the data used to encrypt.
		byte[] decryptedText = aead.decrypt(ciphertext, associatedBytes);
		ByteBuffer result = ByteBuffer.wrap(decryptedText);
		// Charset.decode replaces malformed UTF-8 sequences instead of throwing.
		return StandardCharsets.UTF_8.decode(result).toString();
	}
}
