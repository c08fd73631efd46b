package app.callbacks;

import Z3.a_2;

import java.io.File;
import java.util.Comparator;

/**
 * Orders File objects by lastModified. Non-File elements throw ClassCastException.
 */
public final class FileModifiedOrderComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return a_2.a(((File) first).lastModified(), ((File) second).lastModified());
    }
}
