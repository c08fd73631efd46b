package gallery;

import com.brabetia.abh.model.entities.QatMedia;

import dagger.internal.Factory;
import io.objectbox.Box;
import javax.inject.Provider;

public final class GalleryViewModelProvider implements Factory<GalleryViewModel> {
    private final Provider<Box<QatMedia>> boxStoreProvider;

    public GalleryViewModelProvider(Provider<Box<QatMedia>> boxStoreProvider) {
        this.boxStoreProvider = boxStoreProvider;
    }

    @Override
    public GalleryViewModel get() {
        // Each get() builds a new GalleryViewModel on the store taken from the wrapped provider.
        Box<QatMedia> boxStore = this.boxStoreProvider.get();
        return new GalleryViewModel(boxStore);
    }
}
