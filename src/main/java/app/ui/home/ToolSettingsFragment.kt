/*
 * Wires the settings screen. onAttach injects the settings store that every other method reads,
 * and onViewCreated binds the click codes and switches from it. showSettings repaints the values,
 * both directly after changes and when grid or ruler events arrive over EventBus while the
 * fragment is started. Changes made here go back out as bus events so that the running overlays
 * redraw.
 */
package app.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.overlay.show
import app.prefs.AppSettings
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import com.brabetia.abh.model.events.grid.GridUpdateEvent
import com.brabetia.abh.model.events.main.MainUpdateEvent
import com.brabetia.abh.model.events.ruler.RulerUpdateLineEvent
import com.brabetia.abh.model.events.tools.ToolUpdateGridSettings
import com.brabetia.abh.model.events.tools.ToolUpdateRulerEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import toolinfo.ToolInfoFragment
import javax.inject.Inject

/**
 * The main screen's first tab: which tools the floating bar shows, the grid and ruler settings,
 * the capture settings and the links. Each clickable view gets the MainClickListener code of
 * its job.
 */
class ToolSettingsFragment : Fragment() {

    @Inject
    lateinit var prefHelper: AppSettings

    /**
     * Injection runs here, before onViewCreated reads prefHelper; reading prefHelper earlier
     * throws UninitializedPropertyAccessException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as AbhApp).appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tool_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The code is the index in clickTargets. Every id must be in the inflated layout, or
        // setOnClickListener fails on a null view.
        clickTargets.forEachIndexed { code, id -> view.findViewById<View>(id).setOnClickListener(MainClickListener(this, code)) }
        // screenshot_destination takes the code just past the array: 21, with the current 21
        // entries.
        view.findViewById<View>(R.id.screenshot_destination).setOnClickListener(MainClickListener(this, clickTargets.size))

        // tool_names needs at least seven entries; index 1 labels the device-details row instead
        // of a switch.
        val names = resources.getStringArray(R.array.tool_names)
        view.findViewById<TextView>(R.id.device_details_name).text = names[1]
        bindSwitch(R.id.ruler_visibility, names[0], prefHelper.isRulerGuidesVisibility(), prefHelper::setRulerGuidesVisibility)
        bindSwitch(R.id.grid_visibility, names[2], prefHelper.isGridVisibility(), prefHelper::setGridVisibility)
        bindSwitch(R.id.mockup_visibility, names[3], prefHelper.isMockupVisibility(), prefHelper::setMockupVisibility)
        bindSwitch(R.id.color_picker_visibility, names[4], prefHelper.isColorPickerVisibility(), prefHelper::setColorPickerVisibility)
        bindSwitch(R.id.screenshot_visibility, names[5], prefHelper.isScreenShotVisibility(), prefHelper::setScreenShotVisibility)
        bindSwitch(R.id.record_visibility, names[6], prefHelper.isRecordVideoVisibility(), prefHelper::setRecordVideoVisibility)
        // A null text keeps the label from the layout.
        bindSwitch(R.id.long_shot_switch, null, prefHelper.isLongShot(), prefHelper::setLongShot)
        bindSwitch(R.id.add_device_details_switch, null, prefHelper.isAddDeviceDetails(), prefHelper::setAddDeviceDetails)
        showSettings()
    }

    override fun onStart() {
        super.onStart()
        // Subscribing only while started means grid and ruler events sent while the fragment is
        // stopped are not seen here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /** A bar tool's switch also tells the running floating bar to show or hide it. */
    private fun bindSwitch(id: Int, text: String?, checked: Boolean, setter: (Boolean) -> Unit) {
        val switch = requireView().findViewById<CompoundButton>(id)
        text?.let { switch.text = it }
        // Set before the listener is attached, so restoring the stored value neither calls the
        // setter nor posts an event.
        switch.isChecked = checked
        switch.setOnCheckedChangeListener { _, isChecked ->
            setter(isChecked)
            EventBus.getDefault().post(MainUpdateEvent())
        }
    }

    /** Shows the stored values: grid size, colours, opacities and the capture folders. */
    fun showSettings() {
        // Null once the view is gone, for example when a folder choice arrives through
        // DirectoryResultListener after the view was destroyed.
        val view = view ?: return
        view.findViewById<TextView>(R.id.grid_size_value).text = getString(R.string.grid_size_value, prefHelper.getGridSize())
        view.findViewById<View>(R.id.grid_color_value).setBackgroundColor(prefHelper.getGridColor())
        view.findViewById<View>(R.id.ruler_color_value).setBackgroundColor(prefHelper.getRulerColor())
        // Alpha is a fraction shown as a truncated percent, so 0.756 becomes 75.
        view.findViewById<TextView>(R.id.grid_alpha_value).text = getString(R.string.opacity_value, (prefHelper.getGridAlpha() * 100).toInt())
        view.findViewById<TextView>(R.id.ruler_alpha_value).text = getString(R.string.opacity_value, (prefHelper.getRulerAlpha() * 100).toInt())
        view.findViewById<TextView>(R.id.screenshot_destination).text = getString(R.string.screenshot_destination, prefHelper.getScreenShotDestination())
        view.findViewById<TextView>(R.id.record_destination).text = getString(R.string.record_destination, prefHelper.getScreenRecordDestination())
    }

    /** After a grid colour or size change: the running grid redraws. */
    fun refreshGridOverlay() {
        showSettings()
        EventBus.getDefault().post(GridUpdateEvent())
    }

    /** After a ruler colour change: the running ruler guides redraw. */
    fun refreshRulerLine() {
        showSettings()
        EventBus.getDefault().post(RulerUpdateLineEvent())
    }

    /**
     * EventBus's default thread mode runs this on the posting thread, so these events must be
     * posted from the main thread, because showSettings touches views.
     */
    @Subscribe
    fun onGridSettings(event: ToolUpdateGridSettings) = showSettings()

    @Subscribe
    fun onRulerSettings(event: ToolUpdateRulerEvent) = showSettings()

    /** Steps the grid size to the next of R.array.grid_sizes, after the last back to the first. */
    fun onGridSizeClicked(view: View) {
        val sizes = resources.getIntArray(R.array.grid_sizes)
        // With sizes 8, 16, 24, a stored 24 (index 2) gives 3 % 3 = 0, so 8. A stored size not in
        // the array gives index -1, so also the first size. An empty array throws on % 0.
        prefHelper.setGridSize(sizes[(sizes.indexOf(prefHelper.getGridSize()) + 1) % sizes.size])
        refreshGridOverlay()
    }

    /**
     * Button n opens tool n - 1, so tool indexes run from 0 to 6.
     */
    fun onToolButton1Clicked(view: View) = showToolInfo(0)

    fun onToolButton2Clicked(view: View) = showToolInfo(1)

    fun onToolButton3Clicked(view: View) = showToolInfo(2)

    fun onToolButton4Clicked(view: View) = showToolInfo(3)

    fun onToolButton5Clicked(view: View) = showToolInfo(4)

    fun onToolButton6Clicked(view: View) = showToolInfo(5)

    fun onToolButton7Clicked(view: View) = showToolInfo(6)

    /** The tool's info panel over the main screen, in MainActivity's fragment_container. */
    private fun showToolInfo(tool: Int) {
        val activity = requireActivity()
        activity.findViewById<View>(R.id.fragment_container).show()
        // Replacing swaps any info panel already there for a new one. No back-stack entry is
        // added, so Back does not undo it, and commit applies it asynchronously.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, ToolInfoFragment.newInstance(tool))
            .commit()
    }

    /**
     * The order is the contract with MainClickListener: tool_button7 sits at 14, ahead of
     * tool_button1 to 6 at 15 to 20. Moving or inserting an id shifts every code after it.
     */
    private companion object {
        /** The view that each MainClickListener code (the index) belongs to. */
        val clickTargets = intArrayOf(
            R.id.about_site, R.id.contact_site, R.id.fill_memory, R.id.blog,
            R.id.grid_size_header, R.id.grid_color_header, R.id.grid_dot_header, R.id.ruler_size_header, R.id.ruler_color_header,
            R.id.grid_color_value, R.id.grid_size_value, R.id.ruler_color_value, R.id.screenshot_format, R.id.record_destination,
            R.id.tool_button7, R.id.tool_button1, R.id.tool_button2, R.id.tool_button3, R.id.tool_button4, R.id.tool_button5, R.id.tool_button6
        )
    }
}
