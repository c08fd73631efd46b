/*
 * A stateless shared instance that accepts only a folder named exactly fill_memory; a plain file
 * with that name is rejected.
 */
package storage;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the fill folder, fill_memory, out of the app's files dir.
 */
public final class FilesDirFilter implements FileFilter {
    public static final FilesDirFilter INSTANCE = new FilesDirFilter();

    private FilesDirFilter() {
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && file.getName().equals("fill_memory");
    }
}
