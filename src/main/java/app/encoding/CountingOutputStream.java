/*
 * Counts the bytes written to it without storing them; the total is read through getCount, and
 * each write overload adds its own byte count.
 */
package app.encoding;

import java.io.OutputStream;

final class CountingOutputStream extends OutputStream {
    private long count = 0;

    long getCount() {
        return this.count;
    }

    @Override // java.io.OutputStream
    public void write(int b) {
        this.count++;
    }

    @Override // java.io.OutputStream
    public void write(byte[] bytes) {
        this.count += (long) bytes.length;
    }

    @Override // java.io.OutputStream
    public void write(byte[] bytes, int offset, int length) {
        // This rejects ranges that fall outside the array. The end check below also catches int
        // overflow: offset 2 with length Integer.MAX_VALUE wraps end to a negative number and
        // throws.
        if (offset < 0 || offset > bytes.length || length < 0) {
            throw new IndexOutOfBoundsException();
        }
        int end = offset + length;
        if (end > bytes.length || end < 0) {
            throw new IndexOutOfBoundsException();
        }
        this.count += (long) length;
    }
}
