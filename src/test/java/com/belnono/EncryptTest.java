/*
 * Checks the Encrypt plugin's encryptHmacSHA1 action through the bridge, and OAuthBase against a
 * known request. The bridge test rebuilds the expected signature on its own in signature(),
 * reusing the timestamp and nonce the plugin returned, so only the signing rule has to agree and
 * not the random values.
 */
package com.belnono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.belnono.security.OAuthBase;

import java.net.URI;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OAuth 1.0 signing, through the page's bridge and against RFC 5849's example. */
@RunWith(RobolectricTestRunner.class)
public class EncryptTest {

    /** HMAC-SHA1 of RFC 5849's base string for GET url, with its parameters already encoded twice. */
    private static String signature(String encodedUrl, JSONObject oauth, String encodedParameters) throws Exception {
        // The oauth_* keys appear in sorted order. Extra parameters go after oauth_version because
        // page and q sort after it. The key is the consumer secret with an empty token secret
        // after the "&".
        String base = "GET&" + encodedUrl + "&oauth_consumer_key%3Duser%26oauth_nonce%3D" + oauth.getString("oauth_nonce")
                + "%26oauth_signature_method%3DHMAC-SHA1%26oauth_timestamp%3D" + oauth.getString("oauth_timestamp")
                + "%26oauth_version%3D1.0" + encodedParameters;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("YOUR_OAUTH_CONSUMER_SECRET&".getBytes("UTF-8"), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8")));
    }

    @Test
    public void encryptHmacSHA1SignsTheRequest() throws Exception {
        MainActivity activity = Bridge.start(new Intent());
        // The base URL encoded once, as it stands in the base string.
        String url = "http%3A%2F%2Fapi.example.com%2Fv1%2Fitems";

        JSONObject result = Bridge.exec(activity, "Encrypt", "encryptHmacSHA1",
                "[{\"url\":\"http://api.example.com/v1/items\",\"parameters\":\"q=café con leche&page=2\"}]");
        assertEquals("OK", result.getString("status"));
        JSONObject oauth = new JSONObject(result.getString("message"));
        assertEquals("user", oauth.getString("oauth_consumer_key"));
        assertEquals("HMAC-SHA1", oauth.getString("oauth_signature_method"));
        assertEquals("1.0", oauth.getString("oauth_version"));
        // The timestamp is in seconds and may differ from the test clock by up to 60.
        assertEquals(System.currentTimeMillis() / 1000, oauth.getLong("oauth_timestamp"), 60);
        // The query is encoded twice: é becomes %C3%A9 and then %25C3%25A9, and a space becomes
        // %20 and then %2520.
        assertEquals(signature(url, oauth, "%26page%3D2%26q%3Dcaf%25C3%25A9%2520con%2520leche"), oauth.getString("oauth_signature"));

        JSONObject plain = new JSONObject(Bridge.exec(activity, "Encrypt", "encryptHmacSHA1",
                "[{\"url\":\"http://api.example.com/v1/items\"}]").getString("message"));
        assertEquals(signature(url, plain, ""), plain.getString("oauth_signature"));
        // Two calls must not reuse a nonce.
        assertNotEquals(oauth.getString("oauth_nonce"), plain.getString("oauth_nonce"));

        // An empty argument array gives JSON_EXCEPTION, while a URL with a space in it gives
        // ERROR.
        assertEquals("JSON_EXCEPTION", Bridge.exec(activity, "Encrypt", "encryptHmacSHA1", "[]").getString("status"));
        assertEquals("ERROR", Bridge.exec(activity, "Encrypt", "encryptHmacSHA1", "[{\"url\":\"ht tp://x\"}]").getString("status"));
    }

    @Test
    public void signatureMatchesRfc5849() throws Exception {
        String signature = new OAuthBase().generateSignature(new URI("http://photos.example.net/photos?file=vacation.jpg&size=original"),
                "dpf43f3p2l4k3l03", "kd94hf93k423kf44", "nnch734d00sl2jdk", "pfkkdhi9sl3r4s00", "GET", "1191242096",
                "kllo9940pd9333jh", OAuthBase.SignatureTypes.HMACSHA1);
        // Here the token, the token secret and the query parameters all enter the signature,
        // unlike the bridge test, which signs without a token.
        assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=", signature);
    }
}
