package app.ixnovel.view;

import io.reactivex.functions.Function3;

public final class SpaceFitsCheck implements Function3 {

    @Override
    public final Object apply(Object gigabytesValue, Object megabytesValue, Object maxStorageValue) {
        long maxStorage = ((Number) maxStorageValue).longValue();
        int megabytes = ((Number) megabytesValue).intValue();
        long requested = (long) ((Number) gigabytesValue).intValue();
        long megabytesInBytes = (long) megabytes * 1000000L;
        // Decimal units, as the fill's limit: 1 GB and 512 MB give 1512000000 bytes. Zero is
        // rejected, as are sizes above maxStorage.
        requested = requested * 1000000000L + megabytesInBytes;
        return requested <= maxStorage && requested != 0L;
    }
}
