/*
 * Lists tips and opens one in detail. onCreate injects the factory, gets a TipsViewModel scoped to
 * this fragment, starts load() and observes result through a Callbacks built on this fragment.
 * When a tip is chosen, showTipsDetail shows the activity's details container and adds a
 * TipsDetailFragment there, carrying the tip under tips_detail, the key that fragment reads.
 */
package app.tips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.overlay.show
import app.tips.viewmodel.TipsViewModel
import app.viewmodel.CreatorViewModelFactory
import callbacks.Callbacks
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.entities.CardTipsModel
import com.brabetia.abh.ui.main.MainActivity
import javax.inject.Inject

class TipsListFragment : Fragment(), TipsListener {
    @Inject
    lateinit var viewModelFactory: CreatorViewModelFactory

    lateinit var viewmodel: TipsViewModel

    // Views looked up by id; Callbacks keeps the tips list here once found
    val viewCache = LinkedHashMap<Int, View>()

    /**
     * Adds rather than replaces, so the list stays beneath the detail. addToBackStack lets back,
     * or the detail toolbar's back button, remove it again. Does nothing when the fragment has no
     * activity.
     */
    override fun showTipsDetail(cardTipsModel: CardTipsModel) {
        (activity as MainActivity?)?.apply {
            (findViewCached(R.id.details_fragment) as FrameLayout?)?.apply {
                show()
            }
            val transaction = supportFragmentManager.beginTransaction()

            val bundle = Bundle()
            val fragment = TipsDetailFragment()

            bundle.putParcelable("tips_detail", cardTipsModel)
            fragment.arguments = bundle

            transaction.add(R.id.details_fragment, fragment, "TipsDetailFragment")
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireActivity().application as AbhApp).appComponent.inject(this)
        // Uses this fragment's own store, so it is a separate instance from the one
        // TipsDetailFragment gets.
        viewmodel = ViewModelProvider(viewModelStore, viewModelFactory).get(TipsViewModel::class.java)

        viewmodel.load()
        // The observer is bound to this fragment's lifecycle, so it receives results only while
        // the fragment is active.
        viewmodel.result.observe(this, Callbacks(this))
    }

    override fun onDestroyView() = super.onDestroyView()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.tips_list_fragment, container, false)

    companion object{
        const val DEFAULT_VALUE = 0
    }

}
