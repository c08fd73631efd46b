/*
 * Holds its fragment strongly for as long as the request keeps the listener. A failed load does
 * not call updateVideoIcons, so only successful loads refresh the icons.
 */
package app.tips

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Hears each detail image load: once one is shown, the play icons are brought up to date. Glide
 * still puts the image (or its error) in place.
 */
class ImageLoadListener(private val fragment: TipsDetailFragment) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Runs for each successful load of a request this listener is attached to, before Glide
        // sets the image on the target.
        fragment.updateVideoIcons()
        return false
    }
}
