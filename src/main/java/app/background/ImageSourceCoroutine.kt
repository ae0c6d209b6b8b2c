package app.background

/**
 * Coroutine that runs [ImageSource.load] for a page.
 */
internal class ImageSourceCoroutine(
    private val source: ImageSource
) {

    /**
     * Suspends until [ImageSource.load] has finished for [page].
     */
    suspend operator fun invoke(page: Page) {
        // Exceptions thrown by load reach the caller because nothing catches them here.
        source.load(page)
    }
}
