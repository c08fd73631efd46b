// Stand-in for the StorageChooser library (com.codekidlabs.storagechooser), which no registry here
// serves: only the members that DirectoryPickerAction calls, written from its calls. A dialog
// lists the folders under external storage; a tap opens a folder, OK hands its path on.
package com.codekidlabs.storagechooser

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.io.File
import java.util.Locale

class StorageChooser private constructor(private val config: Builder) {

    private var listener: OnSelectListener? = null

    fun interface OnSelectListener {
        fun onSelect(path: String)
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    fun show() {
        ChooserDialog().also { it.chooser = this }.show(config.fragmentManager!!, "storage_chooser")
    }

    class Builder {
        internal var activity: Activity? = null
        internal var fragmentManager: FragmentManager? = null
        internal var memoryBar = false
        internal var customPath = false
        internal var type = DIRECTORY_CHOOSER

        fun withActivity(activity: Activity) = apply { this.activity = activity }

        fun withFragmentManager(fragmentManager: FragmentManager) = apply { this.fragmentManager = fragmentManager }

        fun withMemoryBar(memoryBar: Boolean) = apply { this.memoryBar = memoryBar }

        fun allowCustomPath(allow: Boolean) = apply { customPath = allow }

        fun setType(type: String) = apply { this.type = type }

        fun build() = StorageChooser(this)
    }

    /** The chooser's dialog; it has no state to restore, so a recreated one closes. */
    class ChooserDialog : DialogFragment() {
        internal var chooser: StorageChooser? = null
        private val root: File = Environment.getExternalStorageDirectory()
        private var current: File = root
        private val entries = mutableListOf<File>()

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val config = chooser?.config ?: return super.onCreateDialog(savedInstanceState).also { dismiss() }
            val adapter = ArrayAdapter<String>(config.activity!!, android.R.layout.simple_list_item_1)
            val list = ListView(config.activity).apply { this.adapter = adapter }
            val dialog = AlertDialog.Builder(config.activity!!)
                .setTitle(" ")
                .setView(list)
                .setPositiveButton(android.R.string.ok) { _, _ -> chooser?.listener?.onSelect(current.absolutePath) }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
            fun open(folder: File) {
                current = folder
                entries.clear()
                if (folder != root) entries.add(folder.parentFile!!)
                folder.listFiles()
                    ?.filter { config.type != DIRECTORY_CHOOSER || it.isDirectory }
                    ?.sortedBy { it.name.lowercase(Locale.ROOT) }
                    ?.let { entries.addAll(it) }
                adapter.clear()
                adapter.addAll(entries.map { if (it == folder.parentFile) ".." else it.name })
                val free = String.format(Locale.ROOT, "%.2f GB", folder.freeSpace / 1073741824f)
                // With memoryBar set, this stub only adds the folder's free space to the title,
                // whereas the library draws a memory bar.
                dialog.setTitle(if (config.memoryBar) "${folder.absolutePath} ($free free)" else folder.absolutePath)
            }
            list.setOnItemClickListener { _, _, position, _ ->
                if (config.customPath && entries[position].isDirectory) open(entries[position])
            }
            open(root)
            return dialog
        }
    }

    companion object {
        const val DIRECTORY_CHOOSER = "dir"
    }
}
