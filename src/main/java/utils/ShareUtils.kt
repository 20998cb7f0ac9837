/*
 * Shares one image URI and a caption through the system chooser, and lets the chosen app read that
 * URI.
 */
package utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object ShareUtils {
    /** Sends the image and the text through a chooser. */
    fun shareImage(context: Context, text: String, uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_TEXT, text)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null title makes the chooser show its default title.
        context.startActivity(Intent.createChooser(intent, null))
    }
}
