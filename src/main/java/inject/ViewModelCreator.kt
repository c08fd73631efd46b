package inject

import androidx.lifecycle.ViewModel
import javax.inject.Provider

/** What CreatorViewModelFactory calls to make a view model: Dagger's provider of it. */
typealias ViewModelCreator = Provider<ViewModel>
