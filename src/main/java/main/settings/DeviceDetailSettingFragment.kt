/*
 * Shows every default detail with a check box through CheckableParamAdapter, ticked from the
 * stored set, and hands this fragment to SettingsClickListener for save and cancel. dialogAdapter
 * is public and set only in onCreateView, so reading it earlier throws.
 */
package main.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppSettings
import com.brabetia.abh.AbhApp
import com.brabetia.abh.R
import java.util.TreeSet
import javax.inject.Inject

/**
 * The device-detail settings dialog: every known detail with a check box, the stored choice
 * checked. Save (SettingsClickListener 0) stores the checked set; cancel (1) only closes.
 */
class DeviceDetailSettingFragment : DialogFragment() {

    @Inject
    lateinit var prefHelper: AppSettings

    lateinit var dialogAdapter: CheckableParamAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (requireActivity().application as AbhApp).appComponent.inject(this)
        val view = inflater.inflate(R.layout.dialog_device_detail_settings, container, false)
        // Both arguments are new copies, so ticking changes the adapter's collections and not
        // those AppSettings returned; the TreeSet keeps the ticked names sorted.
        dialogAdapter = CheckableParamAdapter(ArrayList(prefHelper.getDefaultDeviceDetails()), TreeSet(prefHelper.getDeviceDetailsSet()))
        view.findViewById<RecyclerView>(R.id.device_detail_list)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = dialogAdapter
        }
        view.findViewById<View>(R.id.device_detail_save)!!.setOnClickListener(SettingsClickListener(this, 0))
        view.findViewById<View>(R.id.device_detail_cancel)!!.setOnClickListener(SettingsClickListener(this, 1))
        return view
    }
}
