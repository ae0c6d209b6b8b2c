/*
 * Decodes a page's image file on the IO dispatcher and stores the bitmap in a volatile field, so
 * other threads see it once it is set.
 */
package app.background

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A page whose image is read from [file]. */
class Page(val file: File) {
    @Volatile
    var image: Bitmap? = null
}

class ImageSource {
    /** Decodes the page's image off the main thread into the page. */
    suspend fun load(page: Page) {
        page.image = withContext(Dispatchers.IO) {
            // decodeFile gives null for a missing or undecodable file; that becomes an IOException
            // and leaves image unchanged.
            BitmapFactory.decodeFile(page.file.path) ?: throw IOException("Cannot decode ${page.file}")
        }
    }
}
