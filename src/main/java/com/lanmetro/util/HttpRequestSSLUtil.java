/*
 * Configures one HttpsURLConnection with its own TLS context and host-name check; both the trust
 * manager and the host-name verifier call acceptsUntrusted during the handshake, so
 * setVerifierState called after setConnectionInfo but before connecting still changes the outcome,
 * and the white-list lookup is made again on each check.
 */
package com.lanmetro.util;

import android.content.Context;

import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.debugtools.DebugLog;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Sets up an HTTPS connection to a NAS. A certificate the system trusts is always accepted; one it
 * does not trust (a NAS's own, self-signed certificate) is accepted when the user allowed it for
 * this server (certificatePass) or the server is on CertificateHelper's white list, and refused
 * otherwise. With verifier state VERIFIER_PASS every certificate and host name is accepted.
 */
public class HttpRequestSSLUtil {

	public static final int VERIFIER_PASS = 0;
	public static final int VERIFIER_CHECK = 1;

	private final Context context;
	private final String serverId;
	private final boolean certificatePass;
	/**
	 * Starts at VERIFIER_CHECK; only VERIFIER_PASS is tested for, so any other number behaves as
	 * checking.
	 */
	private int verifierState = VERIFIER_CHECK;

	public HttpRequestSSLUtil(Context context, String serverId, boolean certificatePass) {
		this.context = context;
		this.serverId = serverId;
		this.certificatePass = certificatePass;
	}

	public void setVerifierState(int state) {
		verifierState = state;
	}

	private boolean acceptsUntrusted() {
		return verifierState == VERIFIER_PASS || certificatePass || CertificateHelper.isInWhiteList(serverId);
	}

	public void setConnectionInfo(HttpsURLConnection connection) {
		if (connection == null)
			return;
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[]{new ServerTrustManager()}, null);
			connection.setSSLSocketFactory(sslContext.getSocketFactory());
			// The platform's default verifier is read once here, so a later change of the default
			// does not reach this connection.
			final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
			connection.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					// When untrusted certificates are accepted, any host name passes; otherwise
					// the platform's default check decides.
					return acceptsUntrusted() || defaultVerifier.verify(hostname, session);
				}
			});
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	private class ServerTrustManager implements X509TrustManager {
		private X509TrustManager systemTrustManager = null;

		ServerTrustManager() {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the platform's default trusted CA
				// certificates.
				factory.init((KeyStore) null);
				// If several X509 managers are returned, the last one is kept.
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager)
						systemTrustManager = (X509TrustManager) manager;
				}
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (systemTrustManager != null)
				systemTrustManager.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			try {
				// Without a system trust manager every chain is treated as untrusted, so only
				// acceptsUntrusted can let it through.
				if (systemTrustManager == null)
					throw new CertificateException("no system trust store");
				systemTrustManager.checkServerTrusted(chain, authType);
			} catch (CertificateException e) {
				// Rethrowing the system's exception fails the handshake; swallowing it accepts the
				// chain without further checks.
				if (!acceptsUntrusted())
					throw e;
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// An empty array when no system trust manager was found.
			return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
		}
	}
}
