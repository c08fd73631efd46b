/*
 * Shows the stored media records as a two-column grid and lets the user select, share and delete
 * them. The view model's live list flows into updateItems, which creates the adapter on the first
 * data and updates it after that; the adapter lives on the fragment and is reattached in
 * onViewCreated when the view is recreated. Selection mode swaps the activity's toolbar and tabs
 * for a selection bar whose menu is routed to handleMenuItem, and each switch posts a
 * MainShowMenuEvent. Deleting removes files and their matching records in the injected box, which
 * the view model observes, so the grid refreshes from that store rather than from the fragment
 * itself.
 */
package gallery

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.TransactionTooLargeException
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brabetia.abh.AbhApp
import com.brabetia.abh.BuildConfig
import com.brabetia.abh.R
import com.brabetia.abh.model.entities.ListItem
import com.brabetia.abh.model.entities.QatMedia
import com.brabetia.abh.model.entities.QatMedia_
import com.brabetia.abh.model.events.main.MainShowMenuEvent

import extensions.isImageFast
import extensions.isVideoFast
import media.findMediaUri
import app.overlay.hide
import app.overlay.show
import app.prefs.showAlertDialog
import app.viewmodel.CreatorViewModelFactory

import io.objectbox.Box
import io.objectbox.query.QueryBuilder

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.lang.ref.WeakReference
import javax.inject.Inject

class GalleryFragment : Fragment()
{

    /**
     * Must be injected before onCreate asks ViewModelProvider for the view model.
     */
    @Inject
    lateinit var viewModelFactory: CreatorViewModelFactory

    lateinit var viewmodel: GalleryViewModel
    /**
     * Null until the first non-empty list arrives; it is held by the fragment rather than the
     * view, so it outlives view recreation.
     */
    var adapter: GalleryAdapter? = null
        private set
    /**
     * Queried in deleteSelected to drop the records of files that were deleted.
     */
    @Inject
    lateinit var qatMediaBox: Box<QatMedia>

    private val logTag = "GalleryFragment"

    /**
     * Shows the empty-state group for an empty list, and empties the adapter. Otherwise it feeds
     * the adapter, creating and attaching it on the first non-empty list and updating it in place
     * after that.
     */
    fun updateItems(items: MutableList<ListItem>) {
        if (items.isEmpty()) {
            view?.findViewById<LinearLayout>(R.id.textWarning)?.hide()
            view?.findViewById<Group>(R.id.textEmpty)?.show()
            adapter?.updateItems(ArrayList())
        } else {
            // The list is copied so the adapter does not hold the view model's list: its
            // updateItems clears its own list before it fills it from the new one.
            val newList: ArrayList<ListItem> = ArrayList(items)
            adapter?.updateItems(newList)
                ?: run {
                    adapter = GalleryAdapter(
                        newList, WeakReference(this)
                    )
                    // If the view does not exist yet, the adapter is still created here, and
                    // onViewCreated attaches it later.
                    view?.findViewById<RecyclerView>(R.id.r)?.adapter = adapter
                }
            view?.findViewById<Group>(R.id.textEmpty)?.hide()
            view?.findViewById<LinearLayout>(R.id.textWarning)?.show()
        }
    }

    /**
     * Returns true for the delete and share items, even when nothing is selected, and false for
     * any other id or a null item.
     */
    fun handleMenuItem(menuItem: MenuItem?): Boolean = when (menuItem?.itemId) {
        R.id.action_delete -> {
            activity?.let {
                // Deletion waits for the dialog's OK button, and cancel leaves the selection as it
                // is; nothing is shown while the fragment has no activity.
                showAlertDialog(
                    it,
                    getString(R.string.warning),
                    null,
                    getString(R.string.ok),
                    {
                        deleteSelected()
                    },
                    getString(R.string.cancel),
                    null,
                    true
                )
            }
            true
        }

        R.id.action_share -> {
            val selected = adapter?.getSelectedItems()?.map {
                it.path
            }

            if (!selected.isNullOrEmpty()) {
                val files = selected.map { selectedFilePath ->
                    val selectedUri = Uri.parse(selectedFilePath)
                    val selectedFile = File(
                        if (selectedUri.toString()
                                .startsWith("/")
                        ) selectedUri.toString() else selectedUri.path
                    )

                    // The MediaStore collection is chosen by file type: images, videos, or the
                    // external Files collection for everything else. When findMediaUri gives null,
                    // the file is shared through the FileProvider authority "<application
                    // id>.fileprovider".
                    val realUri = activity?.let { context ->
                        val mediaUri = when {
                            selectedFile.absolutePath.isImageFast() -> findMediaUri(
                                context, selectedFile.absolutePath, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            )
                            selectedFile.absolutePath.isVideoFast() -> findMediaUri(
                                context, selectedFile.absolutePath, MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            )
                            selectedFile.absolutePath.endsWith(".gif", true)
                                    || arrayOf(".dng", ".orf", ".nef", ".arw", ".rw2", ".cr2", ".cr3")
                                .any { extension -> selectedFile.absolutePath.endsWith(extension, true) }
                                    || selectedFile.absolutePath.endsWith(".svg", true) -> {
                                findMediaUri(
                                    context, selectedFile.absolutePath,
                                    MediaStore.Files.getContentUri("external")
                                )
                            }
                            else -> findMediaUri(
                                context, selectedFile.absolutePath,
                                MediaStore.Files.getContentUri("external")
                            )
                        }
                        mediaUri ?: FileProvider.getUriForFile(
                            context, "${BuildConfig.APPLICATION_ID}.fileprovider", selectedFile
                        )
                    }

                    // A detached fragment yields null for every file, and filterNotNull drops
                    // those entries.
                    realUri
                }.filterNotNull()


                val uris = ArrayList<Uri>(files)

                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND_MULTIPLE
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    type = "*/*"
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                // Too many URIs can exceed the binder transaction limit. startActivity then throws
                // a RuntimeException whose cause is TransactionTooLargeException, and that case
                // gets its own message.
                try {
                    // resolveActivity returns null when no installed app accepts this intent.
                    if (shareIntent.resolveActivity(activity!!.packageManager) != null) {
                        startActivity(
                            Intent.createChooser(
                                shareIntent,
                                getString(R.string.share_files)
                            )
                        )
                    } else {
                        Toast.makeText(requireActivity(), R.string.no_activity_found, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: RuntimeException) {
                    if (e.cause is TransactionTooLargeException) {
                        Toast.makeText(
                            requireActivity(),
                            R.string.log_share_transaction_too_large,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            String.format(getString(R.string.an_error_occurred), e.message),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Selection ends after any share attempt, including a failed one; with nothing
                // selected this whole branch is skipped and the selection stays.
                setSelectionMode(false)
                adapter?.clearSelection()
            }
            true
        }
        else -> false
    }

    /**
     * Each path gets up to three attempts: the path itself, its canonical form, then
     * Context.deleteFile with the bare name, which only reaches the app's private files directory.
     * A path whose file is absent afterwards counts as deleted, including one that was already
     * missing. For deleted /a.jpg and /b.mp4 the query becomes path == "/a.jpg" OR path ==
     * "/b.mp4", and a single remove drops both records, which the view model's subscription turns
     * into a new list.
     */
    private fun deleteSelected() {
        val selected = adapter?.getSelectedItems()?.map {
            it.path
        }

        if (!selected.isNullOrEmpty()) {
            var qatMediaQuery: QueryBuilder<QatMedia>? = null

            val deletedFiles = selected.mapNotNull { path ->
                val file = File(path)
                try {
                    if (file.exists()) {
                        file.delete()
                    }
                    if (file.exists()) {
                        file.canonicalFile.delete()
                        if (file.exists()) {
                            val hostActivity = activity
                            hostActivity?.applicationContext?.deleteFile(file.name)
                        }
                    }

                } catch (e: java.lang.Exception) {
                    // A failure is logged and reported but does not stop the loop; the existence
                    // check below still decides whether the path counts as deleted.
                    Log.e(logTag, e.message ?: e.toString())
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                if (!file.exists()) {
                    // Each deleted path is added as an alternative condition
                    if (qatMediaQuery == null) {
                        qatMediaQuery = qatMediaBox.query()
                    } else {
                        qatMediaQuery?.or()
                    }
                    qatMediaQuery?.equal(QatMedia_.path, file.absolutePath, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    return@mapNotNull file
                }
                return@mapNotNull null
            }

            // No query is built when nothing was deleted, so no records are removed.
            qatMediaQuery?.build()?.remove()

            if (deletedFiles.isNotEmpty()) {
                context?.let {
                    Toast.makeText(
                        it,
                        it.getString(R.string.deleted_files) ?: "Files was deleted",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // Selection mode ends even when nothing was selected or deleted.
        setSelectionMode(false)
        adapter?.clearSelection()
    }


    /** The selection bar's close icon: ServiceClickListener's kind for this fragment. */
    companion object {
        @JvmStatic
        fun onGalleryControlClick(fragment: GalleryFragment, view: View) = fragment.clearSelection(view)
    }

    private fun clearSelection(view: View) {
        setSelectionMode(false)
        adapter?.clearSelection()
    }

    /**
     * Injection must happen before ViewModelProvider reads viewModelFactory, or the lateinit
     * access throws. The view model is scoped to this fragment, so it and its box subscription
     * survive configuration changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(logTag, "onCreate")
        super.onCreate(savedInstanceState)
        ((activity?.application) as AbhApp).appComponent.inject(this)
        viewmodel = ViewModelProvider(this, viewModelFactory).get(GalleryViewModel::class.java)
    }


    override fun onResume() {
        super.onResume()
        // Records whose files vanished while the fragment was paused are removed, and that change
        // reaches the grid through the view model's box subscription.
        viewmodel.removeMissingFiles()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The selection bar's menu items go to handleMenuItem, and its close icon ends selection
        // mode.
        view.findViewById<MaterialToolbar>(com.brabetia.abh.R.id.selectionActionBar)?.let {
            SupportMenuInflater(it.context).inflate(
                com.brabetia.abh.R.menu.action_mode_select,
                it.menu
            )
            it.setOnMenuItemClickListener(this::handleMenuItem)
            it.setNavigationIcon(ContextCompat.getDrawable(it.context, com.brabetia.abh.R.drawable.ic_close))
            it.setNavigationOnClickListener { clickedView -> clearSelection(clickedView) }
            it.setTitleTextAppearance(it.context, com.brabetia.abh.R.style.ItemSelection)
            it.setSubtitleTextAppearance(it.context, com.brabetia.abh.R.style.ItemTextSelection)
        }
        val manager = GridLayoutManager(context, 2)
        manager.spanSizeLookup = GallerySpanSizeLookup(this, manager)
        // Change animations are turned off, which stops the cross-fade when an item is rebound in
        // place, for example on a selection toggle; the cast expects the default animator.
        view.findViewById<RecyclerView>(R.id.r)?.apply {
            layoutManager = manager
            // Reattaches an adapter kept from a previous view; it is null on the first creation.
            adapter = this@GalleryFragment.adapter
            (this.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not add a second one.
        viewmodel.getLiveItems().observe(viewLifecycleOwner, Observer { updateItems(it) })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    /**
     * Enabling shows the selection bar and hides the activity's toolbar and tabs, and disabling
     * does the reverse. The posted event carries !enable, so entering selection posts false.
     */
    fun setSelectionMode(enable: Boolean) {
        view?.findViewById<MaterialToolbar>(com.brabetia.abh.R.id.selectionActionBar)
            ?.let {
                it.visibility = if (enable) View.VISIBLE else View.GONE
            }

        activity?.let {

            it.findViewById<Toolbar>(com.brabetia.abh.R.id.toolbar)?.let { toolbar ->
                toolbar.visibility =
                    if (enable) View.GONE else View.VISIBLE
            }

            it.findViewById<TabLayout>(com.brabetia.abh.R.id.sliding_tabs)?.let { tabLayout ->
                tabLayout.visibility =
                    if (enable) View.GONE else View.VISIBLE
            }
        }

        EventBus.getDefault().post(
            MainShowMenuEvent(
                !enable
            )
        )
    }



    /**
     * The singular string is used only for exactly one item, so zero uses the plural; the literal
     * fallbacks apply only when there is no context. allSize is printed as a float with "mb"
     * appended, so 2.5 gives "2.5mb".
     */
    fun updateSelectionTitle(selectedCount: Int, allSize: Float) {
        val title = String.format(
            if (selectedCount == 1) context?.getString(com.brabetia.abh.R.string.selectedObject)
                ?: "Selected %d object"
            else context?.getString(com.brabetia.abh.R.string.selectedObjects)
                ?: "Selected %d objects"
            , selectedCount)
        view?.findViewById<MaterialToolbar>(com.brabetia.abh.R.id.selectionActionBar)?.let {
            it.title = title
            it.subtitle = "$allSize" + "mb"
        }
    }
}
