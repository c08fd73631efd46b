package gallery;

public final class BoxStoreProvider implements B3.c_2 {
    private final W3.a_2 boxStoreProvider;

    public BoxStoreProvider(W3.a_2 boxStoreProvider) {
        this.boxStoreProvider = boxStoreProvider;
    }

    @Override // B3.c_2
    public Object get() {
        // Each get() builds a new GalleryViewModel on the store taken from the wrapped provider.
        io.objectbox.a_2 boxStore = (io.objectbox.a_2) this.boxStoreProvider.get();
        return new GalleryViewModel(boxStore);
    }
}
