/*
 * Checks whether a server's X.509 certificate covers the host that a TLS connection targets. The
 * session form takes the first peer certificate. The certificate form sends IP literals to a
 * case-insensitive text comparison with iPAddress alternative names. It sends other hosts,
 * lowercased, through matches against each dNSName entry. Both paths read names via
 * getSubjectAltNames, so a certificate without usable alternative names matches nothing.
 */
package okhttp3.internal.tls;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

public final class OkHostnameVerifier implements HostnameVerifier {
  /**
   * The constructor is private and the class keeps no state, so this one shared instance serves
   * every caller.
   */
  public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

  private OkHostnameVerifier() {
  }

  @Override
  public boolean verify(String host, SSLSession ssl) {
    try {
      // The first peer certificate is the server's own; an SSLException, such as one for an
      // unverified peer, becomes a plain false.
      return verify(host, (X509Certificate) ssl.getPeerCertificates()[0]);
    } catch (SSLException e) {
      return false;
    }
  }

  public boolean verify(String host, X509Certificate certificate) {
    if (Util.verifyAsIpAddress(host)) {
      return verifyIpAddress(host, certificate);
    }
    return verifyDnsName(host, certificate);
  }

  private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
    // 7 = iPAddress subject alternative name
    List<String> altNames = getSubjectAltNames(certificate, 7);
    int i = 0;
    int size = altNames.size();
    while (i < size) {
      if (ipAddress.equalsIgnoreCase(altNames.get(i))) {
        return true;
      }
      i++;
    }
    return false;
  }

  private boolean verifyDnsName(String hostName, X509Certificate certificate) {
    // Lowercasing here is what makes DNS matching case-insensitive, because matches lowercases
    // only the pattern.
    hostName = hostName.toLowerCase(Locale.US);
    // 2 = dNSName subject alternative name
    for (String altName : getSubjectAltNames(certificate, 2)) {
      if (matches(hostName, altName)) {
        return true;
      }
    }
    return false;
  }

  public boolean matches(String hostName, String pattern) {
    if (hostName == null || hostName.length() == 0 || hostName.startsWith(".") || hostName.endsWith("..")) {
      return false;
    }
    if (pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith("..")) {
      return false;
    }
    if (!hostName.endsWith(".")) {
      hostName += '.';
    }
    if (!pattern.endsWith(".")) {
      pattern = pattern + '.';
    }
    pattern = pattern.toLowerCase(Locale.US);
    if (pattern.contains("*")) {
      // The wildcard must be the first label and appear only once, and the host must be at least
      // as long as the pattern; a bare "*" pattern, by now "*.", is refused.
      if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) != -1 || hostName.length() < pattern.length() || "*.".equals(pattern)) {
        return false;
      }
      String suffix = pattern.substring(1);
      if (!hostName.endsWith(suffix)) {
        return false;
      }
      int suffixStartIndexInHostName = hostName.length() - suffix.length();
      // The wildcard may not span a dot. For pattern "*.example.com" and host "a.example.com", the
      // suffix ".example.com." starts at index 1 with no dot before it, so the result is true. For
      // "b.a.example.com" the suffix starts at 3 and a dot sits at index 1, so the result is
      // false.
      if (suffixStartIndexInHostName <= 0 || hostName.lastIndexOf('.', suffixStartIndexInHostName - 1) == -1) {
        return true;
      }
      return false;
    }
    if (hostName.equals(pattern)) {
      return true;
    }
    return false;
  }

  public static List<String> allSubjectAltNames(X509Certificate certificate) {
    List<String> altIpaNames = getSubjectAltNames(certificate, 7);
    List<String> altDnsNames = getSubjectAltNames(certificate, 2);
    List<String> result = new ArrayList<>(altIpaNames.size() + altDnsNames.size());
    result.addAll(altIpaNames);
    result.addAll(altDnsNames);
    return result;
  }

  private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
    List<String> result = new ArrayList<>();
    try {
      Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
      // A missing extension or a parse failure both yield an empty list, so verification returns
      // false instead of throwing.
      if (subjectAltNames == null) {
        return Collections.emptyList();
      }
      for (List<?> subjectAltName : subjectAltNames) {
        if (subjectAltName != null && subjectAltName.size() >= 2) {
          Integer altNameType = (Integer) subjectAltName.get(0);
          if (altNameType != null && altNameType.intValue() == type) {
            String altName = (String) subjectAltName.get(1);
            if (altName != null) {
              result.add(altName);
            }
          }
        }
      }
      return result;
    } catch (CertificateParsingException e) {
      return Collections.emptyList();
    }
  }
}
