/*
 * A Dagger factory for GalleryViewModel whose only input is the provider of the QatMedia entity
 * box; it caches nothing.
 */
package gallery;

import com.brabetia.abh.model.entities.QatMedia;

import dagger.internal.Factory;
import io.objectbox.Box;
import javax.inject.Provider;

public final class GalleryViewModelProvider implements Factory<GalleryViewModel> {
    /**
     * Asked for a box at each get, not when the factory is built.
     */
    private final Provider<Box<QatMedia>> qatMediaBoxProvider;

    public GalleryViewModelProvider(Provider<Box<QatMedia>> qatMediaBoxProvider) {
        this.qatMediaBoxProvider = qatMediaBoxProvider;
    }

    @Override
    public GalleryViewModel get() {
        // Each get() builds a new GalleryViewModel on the box taken from the wrapped provider.
        Box<QatMedia> qatMediaBox = this.qatMediaBoxProvider.get();
        return new GalleryViewModel(qatMediaBox);
    }
}
