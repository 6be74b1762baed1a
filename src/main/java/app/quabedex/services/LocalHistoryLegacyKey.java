/*
 * Exposes a legacy secret key for local history and a way to retire it; both calls can fail with
 * keystore, I/O or certificate errors.
 */
package app.quabedex.services;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.SecretKey;

public interface LocalHistoryLegacyKey {
   SecretKey key() throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException;

   void retire() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException;
}
