/*
 * Shows one tool's name and description, both read at the same index from two parallel string
 * arrays. newInstance puts the index in the arguments bundle and onViewCreated reads it back, so
 * the fragment needs arguments: requireArguments throws when there are none.
 */
package toolinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brabetia.abh.R

/**
 * What one tool of the floating bar does: its name and description, by its index in
 * R.array.tool_names. MainActivity shows it in fragment_container, and back closes it.
 */
class ToolInfoFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.tool_info_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getInt gives 0 when the key is absent, so a bundle without the index shows the first
        // tool.
        val tool = requireArguments().getInt(TOOL)
        // The index must be valid in both tool_names and tool_descriptions, or the array lookup
        // throws.
        view.findViewById<TextView>(R.id.tool_info_title).text = resources.getStringArray(R.array.tool_names)[tool]
        view.findViewById<TextView>(R.id.tool_info_text).text = resources.getStringArray(R.array.tool_descriptions)[tool]
    }

    companion object {
        private const val TOOL = "tool"

        fun newInstance(tool: Int) = ToolInfoFragment().apply { arguments = bundleOf(TOOL to tool) }
    }
}
