/*
 * Supplies ViewModels to a ViewModelProvider from a class-keyed map of ViewModelCreator instances.
 * It tries the exact class first, then any registered subclass. A missing creator fails with
 * IllegalArgumentException, and exceptions from a creator are rewrapped as RuntimeException.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import inject.ViewModelCreator

class CreatorViewModelFactory(
    private val creators: @JvmSuppressWildcards Map<Class<*>, ViewModelCreator>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T  {
        var creator = creators[modelClass]
        if (creator == null) { // fallback: take a creator registered for a subclass of the requested class
            // If several keys match, the map's iteration order decides which one wins.
            for ((key, value) in creators) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        require(creator != null) { "unknown model class $modelClass" }
        try {
            @Suppress("UNCHECKED_CAST")
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
