/*
 * Gathers what contact search results need. ContactsSource queries raw contacts sorted by display
 * name, optionally limited to one account. ContactsLoaderScope bundles the shared item
 * dependencies with a permission checker, that source and a string-keyed cache of built items.
 * ItemDependencies carries the context, loader, settings, click handler and image cache that each
 * ContactItem also holds.
 */
package app.background

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.provider.ContactsContract.RawContacts
import android.util.LruCache
import coil.ImageLoader

class AndroidContact(val id: Long, val name: String)

/** A search list item for a contact; [colorIndex] picks its placeholder colour. */
class ContactItem(
    val contact: AndroidContact,
    val colorIndex: Int,
    val iconLoader: ImageLoader,
    val context: Context,
    val settings: SharedPreferences,
    val actionHandler: (ContactItem) -> Unit,
    val imageCache: LruCache<Long, Bitmap>,
)

class ItemDependencies(
    val context: Context,
    val iconLoader: ImageLoader,
    val settings: SharedPreferences,
    val actionHandler: (ContactItem) -> Unit,
    val imageCache: LruCache<Long, Bitmap>,
)

class PermissionChecker(private val context: Context) {
    /**
     * True only for PERMISSION_GRANTED, so any denied permission gives false.
     */
    fun hasPermission(permission: String) =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}

/** Reads the contacts from Android's contacts provider. */
class ContactsSource(private val resolver: ContentResolver) {
    /** The contacts by name, only those of [accountName]'s account when one is given. */
    fun load(accountName: String?): List<AndroidContact> {
        val projection = arrayOf(RawContacts.CONTACT_ID, RawContacts.DISPLAY_NAME_PRIMARY)
        // With no account name, the selection and its argument are both null, so every raw contact
        // is returned.
        val selection = accountName?.let { "${RawContacts.ACCOUNT_NAME} = ?" }
        val cursor = resolver.query(
            RawContacts.CONTENT_URI, projection, selection, accountName?.let { arrayOf(it) },
            RawContacts.DISPLAY_NAME_PRIMARY,
        ) ?: return emptyList()
        return cursor.use {
            buildList {
                // Rows are raw contacts, so a contact id repeats once for each raw contact it
                // joins, and a null name becomes an empty string. use closes the cursor even when
                // reading throws.
                while (it.moveToNext()) add(AndroidContact(it.getLong(0), it.getString(1).orEmpty()))
            }
        }
    }
}

/** Listing contacts: the two holder items, and [result], the item after the first three contacts. */
class ContactsLoaderScope(
    val itemDependencies: ItemDependencies,
    val accountTypeHolder: Lazy<Any?>,
    val accountNameHolder: Lazy<Any?>,
    val result: Any?,
    val allowAll: Boolean,
) {
    val permissions = PermissionChecker(itemDependencies.context)
    val contactsSource = ContactsSource(itemDependencies.context.contentResolver)
    val cache = HashMap<String, ContactItem>()
}
