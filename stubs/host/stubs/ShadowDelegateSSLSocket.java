/*
 * Plays the Android platform socket's part for NetCipher on the JVM: NetCipher sets SNI through
 * a setHostname(String) that only Android's SSL socket has. The host name already reaches the
 * JVM's socket through createSocket, so this only returns the socket. Registered in
 * robolectric.properties.
 */
package stubs;

import info.guardianproject.netcipher.client.TlsOnlySocketFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(TlsOnlySocketFactory.DelegateSSLSocket.class)
public class ShadowDelegateSSLSocket {

	@RealObject
	private TlsOnlySocketFactory.DelegateSSLSocket realObject;

	@Implementation
	protected TlsOnlySocketFactory.DelegateSSLSocket setHostname(String host) {
		return realObject;
	}
}
