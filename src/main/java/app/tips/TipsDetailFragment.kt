/*
 * Shows one tip in full: the tip model passed in the fragment arguments fills a title, a summary,
 * an optional HTML description and note, an optional developer-options notice, and up to five
 * numbered media slots. onCreate injects the factory, gets the view model and reads the model.
 * onViewCreated then fills the views, copies each slot's URL into a field, shows the slots that
 * have one and loads their images with Glide. Tapping a slot opens its URL, with that slot's MIME
 * type, in whatever app the system chooses. Every view lookup goes through findCachedView, whose
 * cache lives only as long as the fragment's view.
 */
package app.tips

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.tips.viewmodel.TipsViewModel
import app.viewmodel.CreatorViewModelFactory
import com.bumptech.glide.Glide
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.entities.CardTipsModel
import javax.inject.Inject

class TipsDetailFragment : Fragment() {
    @Inject
    lateinit var viewModelFactory: CreatorViewModelFactory

    lateinit var viewmodel: TipsViewModel
    private lateinit var cardTipsModel: CardTipsModel

    /**
     * Slot URLs, copied from details.bodyImage1 to bodyImage5 in onViewCreated. A null or empty
     * value means the slot is not loaded and keeps the visibility the layout gave it.
     */
    private var videoUrl1: String? = null
    private var videoUrl2: String? = null
    private var videoUrl3: String? = null
    private var videoUrl4: String? = null
    private var videoUrl5: String? = null

    // Views looked up by id, kept until the fragment's view is destroyed
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * Opens slot 1 with ACTION_VIEW, pairing the stored URL with mediaType1 so the system picks an
     * app for that MIME type. openVideo2 to openVideo5 do the same for their own slot.
     */
    fun openVideo1(v: View) {
        val uri = Uri.parse(videoUrl1)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, cardTipsModel.details?.mediaType1)
        startActivity(intent)
    }

    fun openVideo2(v: View) {
        val uri = Uri.parse(videoUrl2)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, cardTipsModel.details?.mediaType2)
        startActivity(intent)
    }

    fun openVideo3(v: View) {
        val uri = Uri.parse(videoUrl3)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, cardTipsModel.details?.mediaType3)
        startActivity(intent)
    }

    fun openVideo4(v: View) {
        val uri = Uri.parse(videoUrl4)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, cardTipsModel.details?.mediaType4)
        startActivity(intent)
    }

    fun openVideo5(v: View) {
        val uri = Uri.parse(videoUrl5)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, cardTipsModel.details?.mediaType5)
        startActivity(intent)
    }

    /**
     * For each slot that has a URL, shows its play icon only when that slot's media type is
     * exactly video/mp4 and hides it otherwise. A slot without a URL leaves its icon unchanged, so
     * before onViewCreated has set the URLs this does nothing.
     */
    fun updateVideoIcons() {
        if (!videoUrl1.isNullOrEmpty()) {
            if (cardTipsModel.details?.mediaType1 == "video/mp4")
                (findCachedView(R.id.iv_play_video) as ImageView).visibility = View.VISIBLE
            else (findCachedView(R.id.iv_play_video) as ImageView).visibility = View.GONE
        }

        if (!videoUrl2.isNullOrEmpty()) {
            if (cardTipsModel.details?.mediaType2 == "video/mp4")
                (findCachedView(R.id.iv_play_video2) as ImageView).visibility = View.VISIBLE
            else (findCachedView(R.id.iv_play_video2) as ImageView).visibility = View.GONE
        }
        if (!videoUrl3.isNullOrEmpty()) {
            if (cardTipsModel.details?.mediaType3 == "video/mp4")
                (findCachedView(R.id.iv_play_video3) as ImageView).visibility = View.VISIBLE
            else (findCachedView(R.id.iv_play_video3) as ImageView).visibility = View.GONE
        }
        if (!videoUrl4.isNullOrEmpty()) {
            if (cardTipsModel.details?.mediaType4 == "video/mp4")
                (findCachedView(R.id.iv_play_video4) as ImageView).visibility = View.VISIBLE
            else (findCachedView(R.id.iv_play_video4) as ImageView).visibility = View.GONE
        }
        if (!videoUrl5.isNullOrEmpty()) {
            if (cardTipsModel.details?.mediaType5 == "video/mp4")
                (findCachedView(R.id.iv_play_video5) as ImageView).visibility = View.VISIBLE
            else (findCachedView(R.id.iv_play_video5) as ImageView).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireActivity().application as AbhApp).appComponent.inject(this)
        viewmodel = ViewModelProvider(this, viewModelFactory).get(TipsViewModel::class.java)

        // Falls back to an empty CardTipsModel when nothing was stored under tips_detail, so
        // cardTipsModel is always set before onViewCreated reads it.
        this.cardTipsModel = this.arguments?.getParcelable("tips_detail") ?: CardTipsModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache must be emptied here, or a recreated view would be handed views from the
        // destroyed one.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedView(R.id.tipsDetails_toolbar) as Toolbar?)?.apply {
            navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_back)
        }

        (findCachedView(R.id.tipsDetails_toolbar) as Toolbar?)?.apply {
            setNavigationOnClickListener { activity?.onBackPressed() }
        }

        (findCachedView(R.id.tips_detail_title) as TextView).text = cardTipsModel.title
        (findCachedView(R.id.tips_detail_main_body) as TextView).text = cardTipsModel.summary

        val details = cardTipsModel.details
        var description = details?.description
        var note = details?.note

        // The description is rendered as HTML. When it is empty, the sub-body keeps the visibility
        // and text the layout set.
        if (!description.isNullOrEmpty()) {
            (findCachedView(R.id.tips_detail_sub_body1) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.tips_detail_sub_body1) as TextView).text = Html.fromHtml(details?.description)
        }

        if (!note.isNullOrEmpty()) {
            (findCachedView(R.id.tips_detail_sub_body) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.tips_detail_sub_body) as TextView).text = details?.note
        }

        // Reads the system developer-settings flag, using 0 as the default. Any nonzero value
        // hides both notice views. A value of 0, meaning off or not found, shows them with the
        // HTML from tips_from_err_message.
        if (details?.devOptions == true) {
            val enabled = Settings.Secure.getInt(
                requireContext().contentResolver,
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, DEFAULT_VALUE)
            when (enabled != DEFAULT_VALUE) {
                true -> {
                    (findCachedView(R.id.tips_detail_dev_option_text) as TextView).visibility = View.GONE
                    (findCachedView(R.id.tips_detail_dev_option_textblock) as TextView).visibility = View.GONE
                }

                false -> {
                    (findCachedView(R.id.tips_detail_dev_option_text) as TextView).visibility = View.VISIBLE
                    (findCachedView(R.id.tips_detail_dev_option_textblock) as TextView).visibility = View.VISIBLE
                    (findCachedView(R.id.tips_detail_dev_option_textblock) as TextView).text = Html.fromHtml(resources.getString(R.string.tips_from_err_message))
                }
            }
        }

        // These fields feed both the image slots below and openVideoN when a slot is tapped.
        videoUrl1 = details?.bodyImage1
        videoUrl2 = details?.bodyImage2
        videoUrl3 = details?.bodyImage3
        videoUrl4 = details?.bodyImage4
        videoUrl5 = details?.bodyImage5

        (findCachedView(R.id.body_image1) as ImageView).setOnClickListener { openVideo1(it) }
        (findCachedView(R.id.body_image2) as ImageView).setOnClickListener { openVideo2(it) }
        (findCachedView(R.id.body_image3) as ImageView).setOnClickListener { openVideo3(it) }
        (findCachedView(R.id.body_image4) as ImageView).setOnClickListener { openVideo4(it) }
        (findCachedView(R.id.body_image5) as ImageView).setOnClickListener { openVideo5(it) }

        // Keyed by slot view, so slots that share a URL each get their own load.
        val imageUrls = mutableMapOf<ImageView, String>()
        if (!videoUrl1.isNullOrEmpty()) {
            imageUrls.put((findCachedView(R.id.body_image1) as ImageView), videoUrl1.toString())
            (findCachedView(R.id.body_image1) as ImageView).visibility = View.VISIBLE
        }
        if (!videoUrl2.isNullOrEmpty()) {
            imageUrls.put((findCachedView(R.id.body_image2) as ImageView), videoUrl2.toString())
            (findCachedView(R.id.body_image2) as ImageView).visibility = View.VISIBLE
        }
        if (!videoUrl3.isNullOrEmpty()) {
            imageUrls.put((findCachedView(R.id.body_image3) as ImageView), videoUrl3.toString())
            (findCachedView(R.id.body_image3) as ImageView).visibility = View.VISIBLE
        }
        if (!videoUrl4.isNullOrEmpty()) {
            imageUrls.put((findCachedView(R.id.body_image4) as ImageView), videoUrl4.toString())
            (findCachedView(R.id.body_image4) as ImageView).visibility = View.VISIBLE
        }
        if (!videoUrl5.isNullOrEmpty()) {
            imageUrls.put((findCachedView(R.id.body_image5) as ImageView), videoUrl5.toString())
            (findCachedView(R.id.body_image5) as ImageView).visibility = View.VISIBLE
        }

        // mutableMapOf keeps insertion order, so loads start in slot order from 1 upward.
        // Glide.with(this) ties each request to the fragment's lifecycle, and each request gets an
        // ImageLoadListener built on this fragment.
        for (key in imageUrls.keys) {
            val preload = Glide
                .with(this)
                .load(imageUrls[key])
            preload.listener(ImageLoadListener(this))
            preload.into(key)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.tips_detail_fragment, container, false)

    /**
     * Returns the cached view for this id, or else looks it up in the fragment's view and caches
     * it. Returns null without caching when there is no view yet or no match, so a later call can
     * still find it.
     */
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    companion object{
        /**
         * Default for Settings.Secure.getInt and the value compared against; 0 is treated as the
         * flag being off or absent.
         */
        const val DEFAULT_VALUE = 0
    }

}
