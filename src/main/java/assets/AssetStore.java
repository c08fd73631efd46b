/*
 * Chooses and copies bundled filler assets. pickAsset scans the fill asset folder and asks
 * getAssetSize for each file; getAssetSize reads a file once and caches its byte count. copyAsset
 * streams the chosen file into the storage manager's getIxnoVelDir folder. The cache is shared by
 * all callers and is never cleared.
 */
package assets;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import storage.DefaultStorageManager;

/**
 * The files the app ships in assets/fill, copied into the fill folder to take up space.
 */
public final class AssetStore {
    private static final String FOLDER = "fill";

    private final Context context;
    private final DefaultStorageManager storageManager;
    /**
     * Maps each asset name to its byte count; being a concurrent map, parallel lookups may both
     * count the same file and store the same value.
     */
    private final Map<String, Long> sizes = new ConcurrentHashMap<>();

    public AssetStore(Context context, DefaultStorageManager storageManager) {
        this.context = context;
        this.storageManager = storageManager;
    }

    /** The largest asset of at most remainingBytes, or null when none is that small. */
    public String pickAsset(long remainingBytes) throws IOException {
        String picked = null;
        long pickedSize = -1;
        for (String name : context.getAssets().list(FOLDER)) {
            long size = getAssetSize(name);
            // The strict > keeps the first-listed asset on a size tie, and pickedSize starting at
            // -1 lets a 0-byte asset qualify. For example, sizes 30, 80 and 120 with 100 bytes
            // left pick the 80-byte one, and a negative remainder picks nothing.
            if (size <= remainingBytes && size > pickedSize) {
                picked = name;
                pickedSize = size;
            }
        }
        return picked;
    }

    /** Copies the asset into the fill folder as destName. */
    public void copyAsset(String asset, String destName) throws IOException {
        try (InputStream in = context.getAssets().open(FOLDER + "/" + asset);
             OutputStream out = new FileOutputStream(new File(storageManager.getIxnoVelDir(), destName))) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** The asset's size in bytes, counted once by reading it. */
    public Long getAssetSize(String asset) throws IOException {
        Long size = sizes.get(asset);
        if (size == null) {
            try (InputStream in = context.getAssets().open(FOLDER + "/" + asset)) {
                byte[] buffer = new byte[64 * 1024];
                long count = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    count += read;
                }
                size = count;
            }
            sizes.put(asset, size);
        }
        return size;
    }
}
