/*
 * Inflates the info layout, lists the sorted detail names through ParamTextAdapter, and hands this
 * fragment to MainMenuClickListener for done and share. Injection happens at the top of
 * onCreateView, so getParamNames works only from then on.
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
import javax.inject.Inject

/**
 * The device-detail info dialog: the chosen details with their values. Done
 * (MainMenuClickListener 0) closes it; share (1) sends them as text.
 */
class DeviceDetailInfoFragment : DialogFragment() {

    @Inject
    lateinit var prefHelper: AppSettings

    /** The chosen detail names, sorted. */
    fun getParamNames(): ArrayList<String> = ArrayList(prefHelper.getDeviceDetailsSet().sorted())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (requireActivity().application as AbhApp).appComponent.inject(this)
        val view = inflater.inflate(R.layout.dialog_device_detail_info, container, false)
        // The !! fails at once if the layout lacks this view id.
        view.findViewById<RecyclerView>(R.id.device_detail_list)!!.apply {
            layoutManager = LinearLayoutManager(context)
            // Names are sorted in natural string order, so a stored set of model and brand lists
            // brand first.
            adapter = ParamTextAdapter(getParamNames())
        }
        view.findViewById<View>(R.id.device_detail_done)!!.setOnClickListener(MainMenuClickListener(this, 0))
        view.findViewById<View>(R.id.device_detail_share)!!.setOnClickListener(MainMenuClickListener(this, 1))
        return view
    }
}
