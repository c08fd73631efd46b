/*
 * Checks that ObjectKey writes its object's text into a cache digest and that EmptySignature adds
 * nothing to it. Keys with equal objects are equal and hash alike, and keys with different objects
 * are not equal.
 */
package app.signature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class SignatureTest {
    @Test
    public void keysWriteTheirDigestAndCompareByValue() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        new ObjectKey(42).updateDiskCacheKey(digest);
        EmptySignature.getInstance().updateDiskCacheKey(digest);
        // The result matches the SHA-256 of the UTF-8 text 42 alone, so ObjectKey(42) wrote
        // exactly those bytes and EmptySignature wrote none.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("42".getBytes(StandardCharsets.UTF_8)), digest.digest());
        assertEquals(new ObjectKey("a"), new ObjectKey("a"));
        assertEquals(new ObjectKey("a").hashCode(), new ObjectKey("a").hashCode());
        assertNotEquals(new ObjectKey("a"), new ObjectKey("b"));
    }
}
