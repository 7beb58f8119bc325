/*
 * Checks that DefaultTrustSocketFactory still checks the certificate's host name when it lays TLS
 * over an already connected socket, as through a proxy tunnel, and not only its trust chain. The
 * test builds a self-signed certificate for other.example and serves it from a loopback TLS server
 * thread. It then connects twice: once claiming localhost, which must fail, and once claiming
 * other.example, which must succeed.
 */
package com.daltalix.sdk.core.rest.client;

import static org.junit.Assert.fail;

import org.bouncycastle.x509.X509V1CertificateGenerator;
import org.junit.Test;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

public class HttpsRestTemplateFactoryTest {

    /** through a proxy the TLS layer is laid over the tunnel's socket; the certificate must name the host */
    @Test
    public void tlsOverATunnelChecksTheHostName() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509V1CertificateGenerator generator = new X509V1CertificateGenerator();
        generator.setSerialNumber(BigInteger.ONE);
        generator.setIssuerDN(new X500Principal("CN=other.example"));
        generator.setSubjectDN(new X500Principal("CN=other.example"));
        // The certificate is valid from a minute ago to an hour ahead, so small clock differences
        // cannot reject it during the handshake.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
        generator.setPublicKey(pair.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        // The same PKCS12 store supplies the server's key and, further down, the client's trust.
        // The chain is therefore always trusted, and only the name can fail.
        store.setKeyEntry("server", pair.getPrivate(), "pw".toCharArray(), new Certificate[]{generator.generate(pair.getPrivate())});

        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "pw".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        // The server is bound to loopback with a backlog of 2, matching the two clients below.
        final SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0, 2, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Two iterations match the two connections. The rejected client's handshake failure is
            // swallowed so that the loop still serves the second client.
            for (int i = 0; i < 2; i++) {
                try (SSLSocket accepted = (SSLSocket) server.accept()) {
                    accepted.startHandshake();
                } catch (Exception ignored) {
                }
            }
        }).start();

        // the certificate is trusted
        HttpsRestTemplateFactory.DefaultTrustSocketFactory factory = new HttpsRestTemplateFactory.DefaultTrustSocketFactory(store);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        // Reinitialising the factory's sslContext with a trust manager over the store makes the
        // self-signed certificate trusted.
        factory.sslContext.init(null, trust.getTrustManagers(), null);
        int port = server.getLocalPort();
        try {
            // A plain connected socket with autoClose true is wrapped in TLS, and the host
            // argument is the name checked against the certificate.
            factory.createSocket(new Socket(InetAddress.getLoopbackAddress(), port), "localhost", port, true).close();
            fail("a certificate for other.example was taken for localhost");
        } catch (SSLException expected) {
        }
        factory.createSocket(new Socket(InetAddress.getLoopbackAddress(), port), "other.example", port, true).close();
        // Both connections have been handled by this point, so the server socket can be closed.
        server.close();
    }
}
