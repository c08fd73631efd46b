/*
 * Wraps one non-null object as a cache Key. The digest receives the bytes of the object's toString
 * in the Key charset, while equals and hashCode delegate to the wrapped object's own equals and
 * hashCode.
 */
package app.signature;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * Key based on the string form of an object.
 */
public final class ObjectKey implements Key {

    private final Object object;

    public ObjectKey(Object signature) {
        // A null argument throws NullPointerException with this message, so object is never null
        // afterwards.
        this.object = Objects.requireNonNull(signature, "Argument must not be null");
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(this.object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ObjectKey)) {
            return false;
        } else {
            ObjectKey other = (ObjectKey) o;
            return this.object.equals(other.object);
        }
    }

    @Override
    public int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }
}
