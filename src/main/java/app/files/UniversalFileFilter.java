package app.files;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import app.types.FileType;

/**
 * FileFilter to accept all valid files for viewing.
 */
public final class UniversalFileFilter implements FileFilter {
    static final String TAG = "UniversalFileFilter";
    private final boolean enabled;
    private boolean useCustomEnum;
    private List<String> customExtensions;
    private FileType fileType;

    public UniversalFileFilter(FileType fileType) {
        enabled = true;
        this.fileType = fileType;
    }

    public UniversalFileFilter(boolean useEnum, List<String> enumValues) {
        enabled = true;
        this.useCustomEnum = useEnum;
        this.customExtensions = enumValues;
    }

    @Override
    public boolean accept(File f) {
        if (f.isHidden() || !f.canRead()) return false;
        // A directory is accepted only when it, or some directory below it, holds a matching file.
        return f.isDirectory() ? findInDirectory(f) : matchesExtension(f);
    }

    private boolean matchesExtension(File f) {
        String name = f.getName();
        int lastIndexOfDot = name.lastIndexOf('.');
        // Requiring the dot past index 0 gives a name like ".nomedia", or a name with no dot, no
        // extension. "photo.jpg" yields "jpg", and "a." yields an empty string.
        String ext = lastIndexOfDot > 0 ? name.substring(lastIndexOfDot + 1) : null;
        if (ext == null) return false;
        try {
            if (useCustomEnum) {
                // The custom list is compared exactly, with no upper-casing, so "JPG" does not
                // match "jpg".
                return customExtensions.contains(ext);
            }
            //resolve requested type and check if ext matches
            Object enumConstant = resolveEnum(ext);
            if (enumConstant != null) return true;
        } catch (IllegalArgumentException ignored) {
        }
        return false;
    }

    private Object resolveEnum(String ext) {
        //FileType constants in declaration order
        switch (fileType.ordinal()) {
            // Any change to the order of the FileType constants changes which enum is consulted.
            // An ordinal above 4 returns null, which counts as no match.
            case 0:
                return ImageType.valueOf(ext.toUpperCase());
            case 1:
                return AudioType.valueOf(ext.toUpperCase());
            case 2:
                return VideoType.valueOf(ext.toUpperCase());
            case 3:
                return DocumentType.valueOf(ext.toUpperCase());
            case 4:
                return ArchiveType.valueOf(ext.toUpperCase());
            default:
        }
        return null;
    }

    /**
     * Examines all files inside the {@param dir} and its subdirectories
     * to determine if at least one valid entry is found.
     *
     * @param dir start directory to examine
     * @return <code>true</code> if at least one file is found having valid extension
     */
    private boolean findInDirectory(File dir) {
        if (!enabled) return false;
        //check files inside this directory
        ArrayList<File> sub = new ArrayList<>();
        // The listing filter returns only matching files, and it collects subdirectories into sub
        // as a side effect. So files holds matches only.
        File[] files = dir.listFiles((f) -> {
            boolean accept = false;
            if (f.isFile()) {
                //exclude .nomedia
                if (!f.getName().equals(".nomedia")) accept = matchesExtension(f);
            } else if (f.isDirectory()) {
                //subdirectories should be checked recursively
                sub.add(f);
            }
            return accept;
        });
        //directory could not be listed
        if (files == null) return false;
        // One match at this level ends the search before any subdirectory is visited.
        if (files.length > 0) {
            Log.i(TAG, "findInDirectory => " + dir.getName() + " return true for => " + files.length);
            return true;
        }
        //no valid file found checked recursively
        for (File subDirectory : sub) {
            // Subdirectories are searched without the hidden and readable checks that accept
            // applies.
            if (findInDirectory(subDirectory)) {
                Log.i(TAG, "findInDirectory => " + subDirectory);
                return true;
            }
        }
        return false;
    }

}
