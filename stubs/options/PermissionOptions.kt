// Stand-in for a permission helper's options, which no registry here serves: what its callers
// pass. showDialog: tell the user which permissions were denied; listener: runs on a denial.
package options

class PermissionOptions(
    val showDialog: Boolean = false,
    val listener: (() -> Unit)? = null
)
