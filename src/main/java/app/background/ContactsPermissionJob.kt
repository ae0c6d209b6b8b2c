/*
 * Emits one list built from device contacts to the collector. Without READ_CONTACTS it emits only
 * the account values. Otherwise contacts load on the IO dispatcher, and each is turned into a
 * ContactItem that is reused from the loader's cache or created and stored there. The emitted list
 * starts with the account type, followed by the contacts, possibly shortened and given a trailing
 * marker.
 */
package app.background

import android.Manifest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlin.math.abs

class ContactsPermissionJob(
    val loader: ContactsLoaderScope,
    val accountName: String?,
) {
    suspend fun run(collector: FlowCollector<List<Any?>>) {
        if (!loader.permissions.hasPermission(Manifest.permission.READ_CONTACTS)) {
            // Without the permission the list holds two values, account type then account name,
            // and no contacts.
            collector.emit(listOf(loader.accountTypeHolder.value, loader.accountNameHolder.value))
            return
        }
        val loadedContacts = buildList<ContactItem> {
            val androidContacts = withContext(Dispatchers.IO) { loader.contactsSource.load(accountName) }

            for (androidContact in androidContacts) {
                // The cache is keyed by name, so two contacts with the same name share the item
                // created for the first one.
                var contact = loader.cache[androidContact.name]
                if (contact == null) {
                    val dependencies = loader.itemDependencies
                    // The second argument is the absolute hash of the id modulo 5; for example, a
                    // hash of -7 gives 7 % 5 = 2.
                    contact = ContactItem(
                        androidContact,
                        abs(androidContact.id.hashCode()) % 5,
                        dependencies.iconLoader,
                        dependencies.context,
                        dependencies.settings,
                        dependencies.actionHandler,
                        dependencies.imageCache,
                    )
                    loader.cache[androidContact.name] = contact
                }

                this.add(contact)
            }
        }

        // An empty load emits an empty list, without the account type at its head.
        if (loadedContacts.isEmpty()) {
            collector.emit(emptyList())
            return
        }

        val contacts = buildList<Any?> {
            this.add(loader.accountTypeHolder.value)
            if (loader.allowAll) {
                this.addAll(loadedContacts)
            } else {
                this.addAll(loadedContacts.take(3))

                // For example, 5 contacts give [type, c1, c2, c3, result], while exactly 3
                // contacts give no result entry.
                if (loadedContacts.size > 3) {
                    this.add(loader.result)
                }
            }
        }

        collector.emit(contacts)
    }
}
