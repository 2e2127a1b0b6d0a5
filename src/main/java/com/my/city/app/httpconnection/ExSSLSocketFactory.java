package com.my.city.app.httpconnection;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * HTTPS for the Apache client. Certificates are checked against the platform's (the JVM's)
 * trusted authorities, so a server is accepted only when its certificate is trusted there.
 */
public class ExSSLSocketFactory {

	/**
	 * A client with the same settings (timeouts, protocol) as the given one, able to reach both
	 * http and https addresses.
	 */
	public static HttpClient getHttpsClient(HttpClient client) {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// The default factory checks certificates with the default trust managers (the
		// javax.net.ssl.trustStore setting on a JVM) and host names browser-style.
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager connectionManager = new PoolingClientConnectionManager(registry);
		return new DefaultHttpClient(connectionManager, client.getParams());
	}
}
