/*
 * Checks server certificate chains for TLS. A socket-based check of a one-certificate chain whose
 * issuer equals its subject is checked on its own; every other check goes to the platform's
 * default PKIX trust manager chosen in the constructor. The SSLEngine-based and two-argument
 * server checks and getAcceptedIssuers always delegate, so the self-signed path applies only to
 * the socket overload. Client checks are not supported and throw.
 */
package calc.io;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.security.auth.x500.X500Principal;

/**
 * A custom trust manager that delegates to an existing PKIX trust manager, but
 * accepts self-signed certificates that name the host.
 */

public final class SelfSignedTrustManager extends X509ExtendedTrustManager
{
	private X509ExtendedTrustManager delegate;

	public SelfSignedTrustManager() throws GeneralSecurityException
	{
		// Initialising with a null KeyStore makes the factory use the default trust store; the
		// first X509ExtendedTrustManager it returns becomes the delegate.
		TrustManagerFactory factory = TrustManagerFactory.getInstance("PKIX");
		factory.init((KeyStore) null);
		TrustManager[] trustmanagers = factory.getTrustManagers();
		for (TrustManager trustmanager : trustmanagers)
			if (trustmanager instanceof X509ExtendedTrustManager)
			{
				delegate = (X509ExtendedTrustManager) trustmanager;
				break;
			}
	}

	@Override // X509ExtendedTrustManager
	public void checkServerTrusted(X509Certificate[] certificates, String authType, Socket socket) throws CertificateException
	{
		// Longer chains, and single certificates whose issuer and subject differ, go straight to
		// the delegate.
		if (certificates.length == 1)
		{
			X509Certificate certificate = certificates[0];
			X500Principal issuer = certificate.getIssuerX500Principal();
			X500Principal subject = certificate.getSubjectX500Principal();
			if (issuer.equals(subject))
			{
				// selfsigned; accept when it signed itself, is in date and names the host
				try
				{
					certificate.verify(certificate.getPublicKey());
					certificate.checkValidity();
					// A fresh in-memory store holding only this certificate makes it the sole
					// trust anchor, so the PKIX check below, given the socket, runs against it
					// alone.
					KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
					keystore.load(null, null);
					keystore.setCertificateEntry("selfsigned", certificate);
					TrustManagerFactory factory = TrustManagerFactory.getInstance("PKIX");
					factory.init(keystore);
					((X509ExtendedTrustManager) factory.getTrustManagers()[0]).checkServerTrusted(certificates, authType, socket);
				}
				catch (GeneralSecurityException | IOException e)
				{
					// Signature, validity, key store and PKIX failures all surface as
					// CertificateException, so callers see one exception type for every rejection.
					throw new CertificateException(e);
				}
				return;
			}
		}
		delegate.checkServerTrusted(certificates, authType, socket);
	}

	@Override // X509ExtendedTrustManager
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException
	{
		delegate.checkServerTrusted(certificates, authType);
	}

	@Override // X509ExtendedTrustManager
	public void checkServerTrusted(X509Certificate[] certificates, String authType, SSLEngine engine) throws CertificateException
	{
		delegate.checkServerTrusted(certificates, authType, engine);
	}

	@Override // X509ExtendedTrustManager
	public X509Certificate[] getAcceptedIssuers()
	{
		return delegate.getAcceptedIssuers();
	}

	@Override // X509ExtendedTrustManager
	public void checkClientTrusted(X509Certificate[] certificates, String authType, Socket socket)
	{
		throw new UnsupportedOperationException(); // never supported
	}

	@Override // X509ExtendedTrustManager
	public void checkClientTrusted(X509Certificate[] certificates, String authType, SSLEngine engine)
	{
		throw new UnsupportedOperationException(); // never supported
	}

	@Override // X509TrustManager
	public void checkClientTrusted(X509Certificate[] certificates, String authType)
	{
		throw new UnsupportedOperationException(); // never supported
	}

}
