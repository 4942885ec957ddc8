/*
 * Checks OkHostnameVerifier in two ways: through an HTTPS call to a MockWebServer whose
 * certificate names a single host, and through direct calls to verify and matches with
 * certificates built by HeldCertificate. The direct tests cover wildcard depth, IP literals,
 * trailing dots and letter case. certificate and fetchFromServerNamed build the fixtures, and each
 * network call starts and shuts down its own server.
 */
package okhttp3.internal.tls;

import org.junit.Test;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Host name check, through OkHttp itself and then the rules. */
public class OkHostnameVerifierTest {

    private final OkHostnameVerifier verifier = OkHostnameVerifier.INSTANCE;

    @Test
    public void okHttpAcceptsTheNamedHostAndRefusesAnother() throws Exception {
        // The client trusts exactly the server's certificate, so chain checks pass and only the
        // host name can fail; a certificate naming localhost matches the request host.
        assertEquals("ok", fetchFromServerNamed("localhost"));
        try {
            fetchFromServerNamed("other.example");
            fail();
        } catch (SSLPeerUnverifiedException expected) {
            // The message lists the certificate's names, which shows that the host check, not
            // trust, refused the call.
            assertTrue(expected.getMessage(), expected.getMessage().contains("subjectAltNames: [other.example]"));
        }
    }

    @Test
    public void wildcardOnlyAsTheWholeLeftmostLabelOneLabelDeep() {
        assertTrue(verifier.verify("a.example.com", certificate("*.example.com")));
        // *.example.com spans one label only: a.example.com matches, while a.b.example.com and
        // bare example.com do not.
        assertFalse(verifier.verify("a.b.example.com", certificate("*.example.com")));
        assertFalse(verifier.verify("example.com", certificate("*.example.com")));
        // A wildcard inside a label, two wildcards, or a bare star are all refused.
        assertFalse(verifier.matches("ab.example.com", "a*.example.com"));
        assertFalse(verifier.matches("a.b.com", "*.*.com"));
        assertFalse(verifier.matches("com", "*"));
    }

    @Test
    public void ipLiteralsOnlyAgainstIpEntries() {
        assertTrue(verifier.verify("127.0.0.1", certificate("127.0.0.1")));
        assertFalse(verifier.verify("127.0.0.2", certificate("127.0.0.1")));
        // A certificate holding only an IP entry never matches a name, not even localhost.
        assertFalse(verifier.verify("localhost", certificate("127.0.0.1")));
    }

    @Test
    public void trailingDotsAndCase() {
        assertTrue(verifier.verify("example.com.", certificate("example.com")));
        assertTrue(verifier.verify("example.com", certificate("example.com.")));
        assertTrue(verifier.verify("WWW.Example.COM", certificate("www.example.com")));
        assertTrue(verifier.verify("www.example.com", certificate("WWW.EXAMPLE.COM")));
        // A single trailing dot on either side is ignored and case is ignored, but a doubled
        // trailing dot or a leading dot is refused.
        assertFalse(verifier.matches("example.com..", "example.com"));
        assertFalse(verifier.matches(".example.com", ".example.com"));
    }

    private static java.security.cert.X509Certificate certificate(String name) {
        return new HeldCertificate.Builder().addSubjectAlternativeName(name).build().certificate();
    }

    private static String fetchFromServerNamed(String name) throws Exception {
        HeldCertificate serverCertificate = new HeldCertificate.Builder().addSubjectAlternativeName(name).build();
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(serverCertificate).build();
        HandshakeCertificates client = new HandshakeCertificates.Builder().addTrustedCertificate(serverCertificate.certificate()).build();
        MockWebServer web = new MockWebServer();
        web.useHttps(server.sslSocketFactory(), false);
        web.enqueue(new MockResponse().setBody("ok"));
        web.start();
        try {
            OkHttpClient http = new OkHttpClient.Builder().sslSocketFactory(client.sslSocketFactory(), client.trustManager()).build();
            // The host is forced to localhost whatever web.url reports, so only the certificate's
            // name differs between calls.
            return http.newCall(new Request.Builder().url(web.url("/").newBuilder().host("localhost").build()).build())
                    .execute().body().string();
        } finally {
            // Runs both on success and on the expected exception, so no server is left listening.
            web.shutdown();
        }
    }
}
