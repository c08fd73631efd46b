/*
 * Turns a fixed set of display labels into readable device facts, mostly taken straight from Build
 * and Build.VERSION. Disk space and RAM need a Context and fall back to "n/a" without one, CPU
 * text comes from parsing /proc/cpuinfo, and screen facts come from the system Resources display
 * metrics. The JvmName annotation makes Java callers see these top-level functions in a class
 * named DeviceInfoKt.
 */
@file:JvmName("DeviceInfoKt")

package app.prefs

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.Log
import app.prefs.DateFormats.formatTime
import androidx.core.content.ContextCompat
import com.brabetia.abh.R
import java.io.File
import java.util.Scanner

/**
 * Matching is on the exact label text, so any label not listed, including one spelled or cased
 * differently, yields "unknown"; a null context only changes the disk and RAM results.
 */
fun getDeviceProperty(fieldName: String, context: Context?) : String {
    return when (fieldName) {
        "Device" -> Build.DEVICE
        "Board" -> Build.BOARD
        "Brand" -> Build.BRAND
        "Hardware" -> Build.HARDWARE
        "Fingerprint" -> Build.FINGERPRINT
        "Manufacturer" -> Build.MANUFACTURER
        "Product" -> Build.PRODUCT
        "Model" -> Build.MODEL
        "Serial No." -> Build.SERIAL
        "Build Time" -> formatTime(Build.TIME)
        "Type" -> Build.TYPE
        "Build ID" -> Build.ID
        "Incremental" -> Build.VERSION.INCREMENTAL
        "Android Version" -> Build.VERSION.RELEASE
        "SDK_INT" -> Build.VERSION.SDK_INT.toString()
        "Version Code name" -> Build.VERSION.CODENAME
        "Boot Loader" -> Build.BOOTLOADER
        "Host" -> Build.HOST
        "User" -> Build.USER
        "Display" -> Build.DISPLAY
        "Version Code" -> Build.VERSION.RELEASE
        "Disk space" -> {
            // Sizes are summed over every external files directory, skipping null entries, so
            // internal storage and an SD card are reported together; dividing by 1073741824 turns
            // bytes into GiB, e.g. 32212254720 bytes adds 30.00.
            var totalStorage = 0f
            var totalFreeSpace = 0f
            if (context != null) {
                val externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null)
                externalFilesDirs.forEach {
                    if (it != null) totalStorage += (it.totalSpace.toFloat() / 1073741824)
                    if (it != null) totalFreeSpace += (it.freeSpace.toFloat() / 1073741824)
                }
                // This return leaves the whole function with free space first, then total; the
                // "n/a" below is reached only when the context is null.
                return context.getString(R.string.device_disk_value, String.format("%.2f", totalFreeSpace),
                    String.format("%.2f", totalStorage))
            }
            "n/a"
        }
        "Base" -> { "1" }
        "CPU" -> {
            val cpuInfoMap = HashMap<String, String>()
            try {
                // Each "key: value" line is stored with both sides trimmed, and lines without ": "
                // are ignored; on multi-core devices keys repeat per core, so the last occurrence
                // wins.
                Scanner(File("/proc/cpuinfo")).use { scanner ->
                    while (scanner.hasNextLine()) {
                        val line = scanner.nextLine()
                        val parts = line.split(": ")
                        if (parts.size > 1) {
                            cpuInfoMap[parts[0].trim { it <= ' ' }] = parts[1].trim { it <= ' ' }
                        }
                    }
                }
            } catch (e: Exception) {
                // A read failure is only logged, and whatever was parsed before it still feeds the
                // lookup below.
                Log.e("getCpuInfoMap", Log.getStackTraceString(e))
            }
          (if (cpuInfoMap.containsKey("model name")) cpuInfoMap["model name"] else (if (cpuInfoMap.containsKey("Processor")) cpuInfoMap["Processor"] else "n/a")) as String
        }
        "RAM" -> {
            if (context != null) {
                val actManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memInfo = ActivityManager.MemoryInfo()
                actManager.getMemoryInfo(memInfo)
                // availMem and totalMem are in bytes; both become GiB with two decimals, available
                // first.
                return context.getString(R.string.device_ram_value, String.format("%.2f", memInfo.availMem.toFloat() / 1073741824),
                  String.format("%.2f", memInfo.totalMem / 1073741824.toFloat()))
            } else { "n/a" }
        }
        "Screen density" -> {
            val density = Resources.getSystem().displayMetrics.densityDpi
            // The first matching range wins, e.g. 420 dpi gives "420 dpi (XXHDPI)"; a value above
            // 800 still shows its number but gets the bucket "n/a".
            val densityBucket = when (density) {
                in 0..140 -> "LDPI"
                in 141..200 -> "MDPI"
                in 201..280 -> "HDPI"
                in 281..400 -> "XHDPI"
                in 401..560 -> "XXHDPI"
                in 560..800 -> "XXXHDPI"
                else -> "n/a"
            }
            "$density dpi ($densityBucket)"
        }
        "Resolution" -> {
          "${Resources.getSystem().displayMetrics.widthPixels} x ${Resources.getSystem().displayMetrics.heightPixels}"
        }
        "Manufacturer of device" -> Build.MANUFACTURER
        else -> { "unknown" }
    }
}
