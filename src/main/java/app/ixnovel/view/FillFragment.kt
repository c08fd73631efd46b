/*
 * Shows the memory-fill screen: it displays the free, total and filled space, speed and a circular
 * percentage, and turns the start and clear buttons and the two digit inputs into Rx streams for
 * the injected presenter. The presenter is injected through the hosting FillActivity's component
 * and attached in onViewCreated, after the input filters, watchers and initial values are set,
 * then detached in onDestroy. Views are looked up through a cache that is emptied whenever the
 * view is destroyed. Storage permissions are checked on every start and requested through
 * EasyPermissions, with a settings dialog offered once a denial is permanent.
 */
package app.ixnovel.view

import android.Manifest
import android.animation.TimeAnimator
import android.graphics.drawable.ClipDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseFragment
import at.grabner.circleprogress.CircleProgressView
import com.jakewharton.rxbinding2.view.RxView
import com.brabetia.abh.R
import com.brabetia.abh.ui.main.fill_memory.feature.main.FillActivity
import com.brabetia.abh.ui.main.fill_memory.feature.main.TouchInterceptor
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import pub.devrel.easypermissions.helper.PermissionHelper

class FillFragment : BaseFragment(), FillView, TimeAnimator.TimeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Current clip level, stepped by increment up to maxProgress: 0, 400, 800 and so on reaches
     * 10000 after 25 updates.
     */
    private var progress = 0
    private val increment = 400
    private val maxProgress = 10000
    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    @Inject
    lateinit var presenter: FillPresenter

    /**
     * Fed with INITIAL in onViewCreated and exposed as freeSpaceObservable; the second subject is
     * exposed as totalSpaceObservable.
     */
    private val firstInputSubject = PublishSubject.create<Int>()
    private val secondInputSubject = PublishSubject.create<Int>()

    private val clipDrawable: ClipDrawable? = null
    private val timeAnimator: TimeAnimator? = null

    /**
     * Request code 123 matches the annotation, so after the user grants both permissions
     * EasyPermissions calls this again and the check finds nothing left to request.
     */
    @AfterPermissionGranted(123)
    fun checkAndRequestPermission() {
        val perms = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (!EasyPermissions.hasPermissions(requireActivity(), *perms)) {
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(this, 123, *perms)
                    .setRationale(getString(R.string.necessary_permissions))
                    .build()
            )
        }
    }

    override fun setStarted(started: Boolean) {
        (findCachedView(R.id.start) as Button).isEnabled = started
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun injectComponent() {
        (requireActivity() as FillActivity).component.inject(this)
    }

    override fun setFillSpace(space: String) {
        (findCachedView(R.id.fillSpace) as TextView).text = resources.getString(R.string.fill)
        // When the given unit equals the megabyte string, a prompt replaces the formatted amount.
        if (space == resources.getString(R.string.megabyte)) {
            (findCachedView(R.id.memoryUnit) as TextView).text =
                resources.getString(R.string.enter_more)
        } else {
            (findCachedView(R.id.memoryUnit) as TextView).text =
                requireActivity().getString(R.string.space, space)
        }
    }

    /**
     * Takes a fraction and scales it to the view's 0 to 100 value, so 0.42 shows as 42.
     */
    override fun setPercentage(percentage: Double) {
        (findCachedView(R.id.circleView) as CircleProgressView).setValue(percentage.toFloat() * 100)
    }

    override fun setFreeSpace(space: String) {
        (findCachedView(R.id.freeSpace) as TextView).text = space
    }

    override fun freeSpaceObservable(): Observable<*> = firstInputSubject

    override fun totalSpaceObservable(): Observable<*> = secondInputSubject

    override fun startEvents(): Observable<*> {
        return RxView.clicks(findCachedView(R.id.start) as Button)
    }

    override fun clearEvents(): Observable<*> =
        RxView.clicks(findCachedView(R.id.clearFill) as AppCompatTextView)

    override fun setSpeed(text: String) {
        (findCachedView(R.id.speedFillText) as TextView).text = text
    }

    override fun setFilledSize(space: String) {
        (findCachedView(R.id.filledSize) as TextView).text = space
    }

    override fun setTotalSpace(space: String) {
        (findCachedView(R.id.totalSpace) as TextView).text = space
    }

    /**
     * Returns early if the clear view cannot be found; otherwise clear is disabled during filling,
     * the switcher flips to its other child on each call, and the activity intercepts touches only
     * while filling.
     */
    override fun setFillState(isFilling: Boolean, isShowed: Boolean) {
        ((findCachedView(R.id.clearFill) as AppCompatTextView?) ?: return).isEnabled = !isFilling
        (findCachedView(R.id.fillDataLayout) as ViewSwitcher).showNext()
        (activity as TouchInterceptor).setInterceptEnabled(isFilling)
    }

    override fun getLayoutId(): Int = R.layout.fragment_memory

    /**
     * Hides the permission button.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        (findCachedView(R.id.openPermissionLayout) as Button).visibility = View.GONE
    }

    /**
     * Opens the app settings dialog if any denied permission no longer has a rationale to show;
     * the loop stops at the first such permission.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        val permissionHelper = PermissionHelper.newInstance(this)
        var show = false
        for (perm in perms) {
            // a permission without rationale to show has been denied permanently
            show = !permissionHelper.shouldShowRequestPermissionRationale(perm)
            if (show) {
                break
            }
        }
        if (show) {
            AppSettingsDialog.Builder(this)
                .build()
                .show()
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or finds it under the fragment's root and caches it; gives null
     * when the root view does not exist yet or no view has that id, and null is never cached.
     */
    fun findCachedView(id: Int): View? {
        return when (val cachedView = viewCache[id]) {
            null -> {
                view?.findViewById<View>(id)?.apply {
                    viewCache[id] = this
                }
            }
            else -> {
                cachedView
            }
        }
    }

    /**
     * Forwarding is what lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
     * rerun the annotated method.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this
        )
    }

    override fun onStart() {
        super.onStart()
        val perms = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Checked on each start so the button reflects permissions changed while the fragment was
        // stopped, for example from the settings screen.
        if (!EasyPermissions.hasPermissions(requireActivity(), *perms)) {
            (findCachedView(R.id.openPermissionLayout) as Button).visibility = View.VISIBLE
            (findCachedView(R.id.openPermissionLayout) as Button).setOnClickListener {
                checkAndRequestPermission()
            }
        } else {
            (findCachedView(R.id.openPermissionLayout) as Button).visibility = View.GONE
        }
    }

    /**
     * Each tick applies the current level before advancing it, so the final tick sets 10000 and
     * the next one cancels the animator.
     */
    override fun onTimeUpdate(animation: TimeAnimator?, totalTime: Long, deltaTime: Long) {
        clipDrawable!!.level = progress
        if (progress >= maxProgress) {
            timeAnimator!!.cancel()
        } else {
            progress = Math.min(maxProgress, progress + increment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One filter array is shared by both inputs: digits only and at most 3 characters, so
        // entries run 0 to 999.
        val list = mutableListOf<InputFilter>(DigitsOnlyFilter.instance)
        list.add(InputFilter.LengthFilter(3))
        firstInputSubject.onNext(INITIAL)
        (findCachedView(R.id.spaceEditText) as AppCompatEditText).also {
            it.filters = list.toTypedArray()
            // Index 0 ties this field's watcher to the first subject; the second field below uses
            // index 1.
            it.addTextChangedListener(InputValueWatcher(this, 0))
        }
        secondInputSubject.onNext(INITIAL)
        (findCachedView(R.id.freeSpaceAmount) as AppCompatEditText).also {
            it.filters = list.toTypedArray()
            it.addTextChangedListener(InputValueWatcher(this, 1))
        }

        // Attached last so the presenter subscribes only after the inputs are configured.
        presenter.attach(this)
    }

    companion object {
        const val INITIAL = 0

        /**
         * Static accessors give other classes the private subjects of a given fragment.
         */
        @JvmStatic
        fun getFirstInputSubject(fragment: FillFragment): PublishSubject<Int> = fragment.firstInputSubject

        @JvmStatic
        fun getSecondInputSubject(fragment: FillFragment): PublishSubject<Int> = fragment.secondInputSubject
    }
}
