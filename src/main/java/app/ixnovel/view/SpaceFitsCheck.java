package app.ixnovel.view;

import io.reactivex.functions.Function3;

public final class SpaceFitsCheck implements Function3 {

    @Override
    public final Object apply(Object gigabytesValue, Object megabytesValue, Object maxStorageValue) {
        long maxStorage = ((Number) maxStorageValue).longValue();
        int megabytes = ((Number) megabytesValue).intValue();
        long requested = (long) ((Number) gigabytesValue).intValue();
        long megabytesInBytes = (long) megabytes * 1048576L;
        // Binary units: 1 GB and 512 MB give 1610612736 bytes. Zero is rejected, as are sizes
        // above maxStorage.
        requested = requested * 1073741824L + megabytesInBytes;
        return requested <= maxStorage && requested != 0L;
    }
}
