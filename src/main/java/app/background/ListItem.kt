/*
 * Builds search list items: ItemFactory turns titles and subtitles, given as strings or string
 * resources, into item content, and ItemIds hands out ids from one shared counter.
 */
package app.background

import android.content.Context
import java.util.concurrent.atomic.AtomicLong

enum class ItemSource {
    SEARCH,
}

fun interface ItemClickAction {
    fun onClick()
}

class ItemContent(val label: String, val subtitle: String?, val subtitleMode: Int, val iconRes: Int)

/** An entry of the search list. */
class ListItem(
    val id: Long,
    val content: ItemContent,
    val enabled: Boolean,
    val source: ItemSource,
    val onClick: ItemClickAction,
)

object ItemIds {
    /**
     * Atomic, so ids stay distinct across threads; the first id is 1.
     */
    val nextId = AtomicLong(1)
}

/** Makes list items, their texts given as is or as string resources. */
class ItemFactory(private val context: Context) {
    /**
     * A given title wins over titleRes, and with no title titleRes must name a string, because
     * getString throws for an unknown id. The subtitle falls back to its resource only when
     * subtitleRes is non-zero, so with neither set it is null.
     */
    fun createItem(
        title: String? = null,
        titleRes: Int = 0,
        subtitle: String? = null,
        subtitleRes: Int = 0,
        subtitleMode: Int = 0,
        iconRes: Int = 0,
        enabled: Boolean,
        source: ItemSource,
        id: Long,
        onClick: ItemClickAction,
    ) = ListItem(
        id,
        ItemContent(
            title ?: context.getString(titleRes),
            subtitle ?: if (subtitleRes != 0) context.getString(subtitleRes) else null,
            subtitleMode,
            iconRes,
        ),
        enabled,
        source,
        onClick,
    )
}
