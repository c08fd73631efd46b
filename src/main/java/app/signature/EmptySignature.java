/*
 * A single shared Key whose digest update writes nothing, so the cache key is left unchanged. The
 * private constructor makes getInstance the only way to obtain it.
 */
package app.signature;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Signature that adds nothing to the key digest.
 */
public final class EmptySignature implements Key {
    private static final EmptySignature instance = new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature getInstance() {
        return instance;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        //no signature
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
