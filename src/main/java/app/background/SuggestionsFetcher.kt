/*
 * Builds the list of search suggestions for one query and emits it to a flow collector in up to
 * two passes. The first pass is a quick list built from cached state, and the second adds freshly
 * fetched results. It reads and updates the shared SuggestionState. It clears cached suggestions
 * when the query's first letter changes, calls prepareFetch before fetching, and stores successful
 * results as lastSuggestions for later queries. Without an engine, or with the provider disabled,
 * it emits one empty list and returns.
 */
package app.background

import android.net.Uri
import bitpit.launcher.R
import bitpit.launcher.util.exception.ServerConnectionException
import kotlinx.coroutines.flow.FlowCollector

/**
 * The class implements the suspend function type that takes a FlowCollector, so an instance can
 * serve directly as the block of a flow builder.
 */
class SuggestionsFetcher internal constructor(
        private val stateHolder: SuggestionState,
        private val query: String,
        private val title: String
) : suspend (FlowCollector<List<ListItem>>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<List<ListItem>>) {
        val provider = stateHolder.provider
        val engine = provider.engine
        val searchSuggestion = if (engine != null && provider.isEnabled()) {
            // The trimmed query is URL-encoded and then put into the engine's template. For
            // example, " a b " becomes "a%20b" before it reaches the template's placeholder.
            val searchUrl = String.format(engine.urlTemplate,
                    Uri.encode(query.trim()))
            WebSuggestion(query, searchUrl)
        } else {
            null
        }
        if (searchSuggestion == null) {
            collector.emit(emptyList())
            return
        }

        // Cached suggestions are only kept while the query starts with the same letter
        if (stateHolder.lastSuggestions.isNotEmpty()) {
            val firstLabel = stateHolder.lastSuggestions.first().content.label
            // With a cached first label "Apple", a query "avocado" keeps the cache and "banana"
            // clears it. An empty label or an empty query also clears it.
            if (firstLabel.isEmpty() || query.isEmpty()
                    || firstLabel[0].lowercaseChar() != query[0].lowercaseChar()) {
                stateHolder.lastSuggestions = emptyList()
            }
        }

        val itemFactory = stateHolder.itemFactory
        val suggestionItem = itemFactory.createItem(
                title = searchSuggestion.text,
                enabled = true,
                source = ItemSource.SEARCH,
                id = 412316860424L,
                onClick = SuggestionClickAction(stateHolder, searchSuggestion.url, 1))

        var url = UrlUtils.parseUrl(query.trim())
        if (url == null) {
            url = UrlUtils.parseUrl("https://" + query.trim())
        }
        val linkItem = if (url != null) {
            itemFactory.createItem(
                    titleRes = R.string.button_open_link,
                    subtitle = url,
                    subtitleMode = 2,
                    iconRes = R.drawable.ic_ip_act_link_diagonal,
                    enabled = true,
                    source = ItemSource.SEARCH,
                    id = stateHolder.linkItemId,
                    onClick = SuggestionClickAction(stateHolder, url, 0))
        } else {
            null
        }

        // First show the cached suggestions while fresh ones are loaded
        collector.emit(buildList {
            add(stateHolder.headerItem.value)
            if (linkItem != null) {
                add(linkItem)
            }
            // The provider is read again here instead of reusing the one from the start. The
            // engine's unsupported check uses the provider's current state.
            val currentProvider = stateHolder.provider
            val currentEngine = currentProvider.engine
            if (currentEngine != null && currentProvider.unsupportedEngineIds.contains(currentEngine.id)) {
                add(stateHolder.unsupportedItem.value)
            } else {
                add(suggestionItem)
                // When fetching is skipped, skipFetchItem takes the place of the cached
                // suggestions.
                if (stateHolder.shouldSkipFetch()) {
                    add(stateHolder.skipFetchItem.value)
                } else {
                    addAll(stateHolder.lastSuggestions)
                }
            }
        })

        // The skip path clears the cache, so a later query does not show suggestions that were
        // never refreshed.
        if (stateHolder.shouldSkipFetch()) {
            stateHolder.lastSuggestions = emptyList()
            return
        }
        // prepareFetch runs only on the path that goes on to fetch, and always before
        // fetchSuggestions.
        stateHolder.prepareFetch(query, title)

        val results = buildList {
            add(stateHolder.headerItem.value)
            if (linkItem != null) {
                add(linkItem)
            }
            val currentProvider = stateHolder.provider
            val currentEngine = currentProvider.engine
            if (currentEngine != null && currentProvider.unsupportedEngineIds.contains(currentEngine.id)) {
                add(stateHolder.unsupportedItem.value)
            } else {
                // At most four fetched suggestions are kept. Each one takes a fresh id from the
                // shared ItemIds counter, so the ids differ between fetches.
                val fetched = currentProvider.fetchSuggestions(query).map { suggestions ->
                    suggestions.take(4).map { suggestion ->
                        stateHolder.itemFactory.createItem(
                                title = suggestion.text,
                                id = ItemIds.nextId.getAndIncrement(),
                                onClick = SuggestionClickAction(stateHolder, suggestion.url, 1),
                                enabled = true,
                                source = ItemSource.SEARCH)
                    }
                }
                // On success, suggestionItem comes before the new results and the cache is
                // replaced. On failure, suggestionItem is left out, one error item is shown
                // instead, and the previous cache stays as it was.
                fetched.fold(
                        onSuccess = { suggestions ->
                            add(suggestionItem)
                            stateHolder.lastSuggestions = suggestions
                            addAll(suggestions)
                        },
                        onFailure = { error ->
                            val connectionError = error as ServerConnectionException
                            add(stateHolder.itemFactory.createItem(
                                    titleRes = R.string.web_suggestions_data_saver_enabled_less_results,
                                    subtitleRes = R.string.button_tap_to_learn_more,
                                    iconRes = R.drawable.ic_ip_act_no_internet_connection,
                                    enabled = true,
                                    source = ItemSource.SEARCH,
                                    id = 412316860429L,
                                    onClick = ErrorClickAction(stateHolder, connectionError, 4)))
                        })
            }
        }
        // This second emission follows the cached-list emission above and carries the fetch
        // outcome.
        collector.emit(results)
    }
}
