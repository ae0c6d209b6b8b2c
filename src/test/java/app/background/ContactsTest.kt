/*
 * Tests the contacts loader against a fake ContactsContract provider. contacts() registers the
 * provider, builds a loader scope with fixed header and overflow items, and collects every list
 * that ContactsPermissionJob emits for one account. The assertions read the lazy items as the
 * strings "type" and "account" and the overflow item as "more".
 */
package app.background

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.util.LruCache
import coil.ImageLoader
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The host's contacts provider: raw contacts (id, name, account)
class FakeContactsProvider : ContentProvider() {
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
        MatrixCursor(projection).apply {
            // Each row is id, name, account. With args, only rows whose account equals args[0] are
            // kept, and the account column is dropped from the returned row.
            rows.filter { args == null || it[2] == args[0] }.forEach { addRow(it.take(2)) }
        }

    override fun onCreate() = true
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * The rows live in the companion object, so a test can set them before Robolectric creates
         * the provider that reads them.
         */
        var rows = listOf<List<Any>>()
    }
}

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun contacts(accountName: String?, allowAll: Boolean = false): List<List<Any?>> {
        // This registers a new provider under the contacts authority on every call, so each query
        // reaches FakeContactsProvider.
        Robolectric.setupContentProvider(FakeContactsProvider::class.java, ContactsContract.AUTHORITY)
        val dependencies = ItemDependencies(app, ImageLoader(app), app.getSharedPreferences("settings", 0), {}, LruCache(4))
        val loader = ContactsLoaderScope(dependencies, lazy { "type" }, lazy { "account" }, "more", allowAll)
        // flow { } gives the job something to emit into, and toList gathers every list it emits.
        return runBlocking { flow { ContactsPermissionJob(loader, accountName).run(this) }.toList() }
    }

    @Test
    fun withoutPermissionOnlyTheHoldersAndWithoutContactsAnEmptyList() {
        FakeContactsProvider.rows = listOf(listOf(1L, "Ann", "home"))
        // Without READ_CONTACTS, the job emits only the two lazy items, even though the provider
        // holds a row.
        assertEquals(listOf(listOf("type", "account")), contacts(null))
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        FakeContactsProvider.rows = emptyList()
        // With permission but no rows, the job emits one empty list that lacks even the "type"
        // item.
        assertEquals(listOf(emptyList<Any?>()), contacts(null))
    }

    @Test
    fun showsThreeContactsThenMoreOrAllOfTheAccount() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // There are five home rows, with Ann at ids 1 and 3, plus one work row for Eve.
        FakeContactsProvider.rows = listOf("Ann", "Bob", "Ann", "Cy", "Dee").mapIndexed { i, name -> listOf(i + 1L, name, "home") } +
            listOf(listOf(9L, "Eve", "work"))
        // ContactItems become their contact's name, and every other item is kept as it is.
        val names = { list: List<Any?> -> list.map { (it as? ContactItem)?.contact?.name ?: it } }
        val shown = contacts("home").single()
        // Only the first three home contacts show, in provider order and with the duplicate Ann
        // kept, followed by "more".
        assertEquals(listOf("type", "Ann", "Bob", "Ann", "more"), names(shown))
        // The Ann rows with ids 1 and 3 map to one and the same item instance.
        assertSame(shown[1], shown[3])
        // allowAll removes the three-contact cap: all five contacts show and there is no "more".
        assertEquals(listOf("type", "Ann", "Bob", "Ann", "Cy", "Dee"), names(contacts("home", allowAll = true).single()))
        // The work account has one contact, so no "more" follows Eve.
        assertEquals(listOf("type", "Eve"), names(contacts("work").single()))
    }
}
