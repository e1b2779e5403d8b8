/*
 * Builds OAuth 1.0 request signatures. generateSignature collects the URL's query pairs and the
 * oauth_* protocol parameters, percent-encodes and sorts them, joins them with the HTTP method and
 * a normalized base URL into one base string, and signs that with HMAC-SHA1 keyed by the consumer
 * and token secrets. generateNonce supplies values for the nonce argument. The only shared state
 * is the SecureRandom.
 */
package com.belnono.security;

import android.util.Base64;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth 1.0 request signing (RFC 5849): nonces and HMAC-SHA1 signatures.
 */
public class OAuthBase {

	public enum SignatureTypes { HMACSHA1 }

	private static final SecureRandom random = new SecureRandom();

	public String generateNonce() {
		// Two random 64-bit values in unpadded hex, so the nonce is 2 to 32 characters long.
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	/**
	 * Base64 HMAC-SHA1 of the signature base string (RFC 5849, 3.4.1) made of the method, the
	 * base URL and the sorted query and oauth parameters; a null token is left out.
	 */
	public String generateSignature(URI url, String consumerKey, String consumerSecret, String token, String tokenSecret,
			String httpMethod, String timeStamp, String nonce, SignatureTypes signatureType) throws Exception {
		List<String[]> parameters = new ArrayList<String[]>();
		if (url.getRawQuery() != null) {
			for (String pair : url.getRawQuery().split("&")) {
				if (pair.length() > 0) {
					int eq = pair.indexOf('=');
					String name = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					// Each query name and value is decoded and then re-encoded with encode, so
					// spellings such as %7E and ~ give the same parameter; a pair with no '=' gets
					// an empty value.
					parameters.add(new String[] { encode(URLDecoder.decode(name, "UTF-8")), encode(URLDecoder.decode(value, "UTF-8")) });
				}
			}
		}
		parameters.add(new String[] { "oauth_consumer_key", encode(consumerKey) });
		parameters.add(new String[] { "oauth_nonce", encode(nonce) });
		parameters.add(new String[] { "oauth_signature_method", "HMAC-SHA1" });
		parameters.add(new String[] { "oauth_timestamp", encode(timeStamp) });
		// An empty token is treated like a null one and leaves oauth_token out.
		if (token != null && token.length() > 0) {
			parameters.add(new String[] { "oauth_token", encode(token) });
		}
		parameters.add(new String[] { "oauth_version", "1.0" });
		// Sorts by encoded name, and by value when names are equal; for example size=original and
		// file=vacation.jpg come out with file first.
		Collections.sort(parameters, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				int byName = a[0].compareTo(b[0]);
				return byName != 0 ? byName : a[1].compareTo(b[1]);
			}
		});
		StringBuilder normalized = new StringBuilder();
		for (String[] parameter : parameters) {
			normalized.append(normalized.length() > 0 ? "&" : "").append(parameter[0]).append('=').append(parameter[1]);
		}

		String scheme = url.getScheme().toLowerCase();
		int port = url.getPort();
		boolean defaultPort = port == -1 || (scheme.equals("http") && port == 80) || (scheme.equals("https") && port == 443);
		// An empty path becomes "/".
		String path = url.getRawPath() == null || url.getRawPath().length() == 0 ? "/" : url.getRawPath();
		String baseUrl = scheme + "://" + url.getHost().toLowerCase() + (defaultPort ? "" : ":" + port) + path;

		String signatureBase = httpMethod.toUpperCase() + "&" + encode(baseUrl) + "&" + encode(normalized.toString());
		// A null token secret leaves the key as the encoded consumer secret followed by a bare
		// "&".
		String key = encode(consumerSecret) + "&" + (tokenSecret == null ? "" : encode(tokenSecret));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return Base64.encodeToString(mac.doFinal(signatureBase.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/** RFC 3986 percent-encoding: all but letters, digits and "-._~". */
	private static String encode(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
