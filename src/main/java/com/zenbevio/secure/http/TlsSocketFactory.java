/*
 * Supplies an SSLSocketFactory whose sockets come from a TLS SSLContext set up with
 * PinningTrustManager. A server must pass the platform's default certificate check and also an
 * issuer pin. The pin compares the hashCode of each chain certificate's issuer CN component
 * against a fixed list, and the handshake fails unless at least one matches. Each createSocket
 * overload forwards to the context's own socket factory.
 */
package com.zenbevio.secure.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * The field initializer runs before the constructor body; its NoSuchAlgorithmException is
	 * covered by the constructor's throws clause.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException,
			CertificateException, IOException {

		// Null key managers mean no client certificate is offered; a null SecureRandom lets the
		// provider choose its default.
		sslContext.init(null, new TrustManager[] { new PinningTrustManager() }, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return (SSLSocket) sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return sslContext.getSocketFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket(Socket ss, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(ss, host, port, autoClose);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return null;
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return null;
	}

	/**
	 * Holds two managers. delegate is built from an empty keystore and serves client checks and
	 * getAcceptedIssuers. systemTrustManager uses the platform's default trust anchors and serves
	 * server checks.
	 */
	static class PinningTrustManager implements X509TrustManager {

		// 允许的证书签发者 CN 字段的 hashCode
		private static final int pinnedIssuerHashes[] = new int[] { 943410953, -370598622, 955279878, 379081966, 1842888066, 494681940,
				1419151147, -159746311, 1417123947, -118953413, -2104797486, -362026088 };

		private X509TrustManager delegate = null;

		// 系统默认信任库，用于校验证书链
		private X509TrustManager systemTrustManager = null;

		public PinningTrustManager() throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null stream and password creates an empty keystore.
			keyStore.load(null, null);

			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);

			TrustManager[] managers = trustManagerFactory.getTrustManagers();

			if (managers.length == 0) {
				throw new NoSuchAlgorithmException("no trust manager found");
			}

			this.delegate = (X509TrustManager) managers[0];

			TrustManagerFactory systemTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore tells the factory to use the system's default trust anchors.
			systemTrustManagerFactory.init((KeyStore) null);
			TrustManager[] systemManagers = systemTrustManagerFactory.getTrustManagers();
			if (systemManagers.length > 0) {
				this.systemTrustManager = (X509TrustManager) systemManagers[0];
			}
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			this.delegate.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

			// A null or empty chain is rejected before any other check.
			if (chain == null || chain.length <= 0) {
				throw new CertificateException();
			}

			// This throws if the chain does not lead to a trusted root. Without a system manager,
			// only the pin check below applies.
			if (this.systemTrustManager != null) {
				this.systemTrustManager.checkServerTrusted(chain, authType);
			}

			boolean pinned = false;
			// Stops at the first certificate whose issuer CN matches.
			for (int i = 0; i < chain.length && pinned == false; i++) {
				X509Certificate cert = chain[i];

				// getName gives RFC 2253 form, for example "CN=Example CA,O=Example,C=US". The
				// first component containing "CN=", here "CN=Example CA" with its prefix, is
				// hashed. With no CN component the hash stays 0.
				String[] parts = cert.getIssuerX500Principal().getName().split(",");
				int subjectHash = 0;

				for (int j = 0; j < parts.length; j++) {
					if (parts[j].contains("CN=")) {
						subjectHash = parts[j].hashCode();
						break;
					}
				}

				for (int aHash : pinnedIssuerHashes) {
					if (aHash == subjectHash) {
						pinned = true;
						break;
					}
				}
			}

			if (pinned == false) {
				throw new CertificateException();
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return this.delegate.getAcceptedIssuers();
		}

	}

}
