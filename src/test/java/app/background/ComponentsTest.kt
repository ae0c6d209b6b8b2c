/*
 * Unit tests that each drive one small helper of the app: serialization descriptors, view
 * properties, fetch and callback coroutines, drawable and image loading, listener order, future
 * disposal, keyed iteration and frame velocity. Every test builds its own objects and shares only
 * the application.
 */
package app.background

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.View
import bitpit.launcher.R
import bitpit.launcher.ui.RubberBandLayout
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.StructureKind
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComponentsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun describesAPrimitiveArray() {
        // The descriptor wraps the Int element descriptor. It must report the IntArray name, the
        // LIST kind and a single element slot that holds that very element descriptor.
        val descriptor = ArraySerialDescriptor(Int.serializer().descriptor)
        assertEquals("kotlin.IntArray", descriptor.serialName)
        assertEquals(StructureKind.LIST, descriptor.kind)
        assertEquals(1, descriptor.elementsCount)
        assertSame(Int.serializer().descriptor, descriptor.getElementDescriptor(0))
    }

    @Test
    fun floatPropertiesMoveElevationAndDrawnOverscroll() {
        val view = View(app)
        // Index 0 works on any View. Index 1 works on RubberBandLayout's overscroll, which the
        // draw below confirms.
        FloatViewProperty(0).set(view, 4f)
        assertEquals(4f, FloatViewProperty(0).get(view), 0f)
        val layout = RubberBandLayout(app)
        FloatViewProperty(1).set(layout, 30f)
        assertEquals(30f, FloatViewProperty(1).get(layout), 0f)
        val shifts = mutableListOf<Float>()
        // This bare Canvas records every translate. Drawing the layout reaches dispatchDraw, whose
        // single translate must carry the 30 px set above.
        layout.draw(object : Canvas() {
            override fun translate(dx: Float, dy: Float) {
                shifts += dy
            }
        })
        assertEquals(listOf(30f), shifts)
    }

    @Test
    fun batchFetchStoresTheDedupedBatchUnderItsIndex() {
        val scope = FetchScope()
        // For the batch 1, 2, 1, 3, 2 under index 4, the duplicates drop and first-seen order is
        // kept, giving 4 to [1, 2, 3].
        runBlocking { BatchFetchRunner(scope, listOf(1, 2, 1, 3, 2), 4) }
        assertEquals(mapOf(4 to listOf(1, 2, 3)), scope.results)
    }

    @Test
    fun delayedCallbackEmitsAfterTheDelayUnlessCancelled() = runBlocking {
        val state = State()
        val received = mutableListOf<Any?>()
        // Starting UNDISPATCHED subscribes the collector on this thread before the first job
        // emits.
        val collector = launch(start = CoroutineStart.UNDISPATCHED) { state.collect { received += it } }
        val started = System.nanoTime()
        DelayedCallbackJob(50.milliseconds, state).run()
        // The run must take at least 50 ms (50,000,000 ns) and produce exactly one null.
        assertTrue(System.nanoTime() - started >= 50_000_000 && received == listOf(null))
        // Started undispatched, the second job reaches its delay and is cancelled there. Waiting
        // 80 ms, past its 50 ms delay, shows that it never emits.
        launch(start = CoroutineStart.UNDISPATCHED) { DelayedCallbackJob(50.milliseconds, state).run() }.cancel()
        delay(80)
        assertEquals(listOf(null), received)
        // runBlocking waits for its children, so the endless collector has to be cancelled for the
        // test to finish.
        collector.cancel()
    }

    @Test
    fun drawableLoadsDecodedAtTheLoadersSizeOrNullWhenLenient() {
        // The target size is 10 by 20 with an identity Matrix, and the decoded resource must come
        // back as a bitmap of exactly that size.
        val loader = DrawableLoader(R.drawable.ic_ip_app_bitpit_launcher, 10, 20, Matrix()) { DrawableDecoder() }
        val drawable = runBlocking { DrawableLoadCoroutine(loader, app, false)() } as BitmapDrawable
        assertEquals(listOf(10, 20), listOf(drawable.bitmap.width, drawable.bitmap.height))
        // 0 is not a valid resource id. The lenient load (true) gives null, while the strict load
        // (false) throws NotFoundException.
        val missing = DrawableLoader(0, 10, 20, Matrix()) { DrawableDecoder() }
        assertNull(runBlocking { DrawableLoadCoroutine(missing, app, true)() })
        assertThrows(Resources.NotFoundException::class.java) { runBlocking { DrawableLoadCoroutine(missing, app, false)() } }
    }

    @Test
    fun pageHoldsItsImageAndLoadErrorsReachTheCaller() {
        val file = File(app.filesDir, "page.png")
        // This writes a real 3x2 PNG for the decoder to read. For PNG, the quality value 100 is
        // ignored.
        file.outputStream().use { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val page = Page(file)
        // The call fills page.image in place rather than returning it.
        runBlocking { ImageSourceCoroutine(ImageSource())(page) }
        assertEquals(listOf(3, 2), listOf(page.image!!.width, page.image!!.height))
        val missing = Page(File(app.filesDir, "missing.png"))
        // A missing file must reach the caller as an IOException rather than leaving image null.
        assertThrows(IOException::class.java) { runBlocking { ImageSourceCoroutine(ImageSource())(missing) } }
    }

    @Test
    fun flipResultReachesListenersLastRegisteredFirst() {
        val session = FlipSession()
        val calls = mutableListOf<String>()
        // first is added before second, so the notifier must call them in reverse order.
        session.hub.listeners += FlipResultListener { calls += "first $it" }
        session.hub.listeners += FlipResultListener { calls += "second $it" }
        runBlocking {
            // A dispatched launch only starts once the block yields, so pending is already
            // completed when the notifier reads it. runBlocking then waits for the notifier before
            // the assertions run.
            launch { ResultNotifier(session).notifyListeners() }
            session.pending!!.complete("heads")
        }
        assertEquals(listOf("second heads", "first heads"), calls)
        assertEquals("heads", session.result)
        // After notifying, the result is kept and pending is cleared.
        assertNull(session.pending)
    }

    @Test
    fun disposeLetsTheRunningTaskFinishAndCancelsTheRest() {
        val executor = Executors.newSingleThreadScheduledExecutor()
        val release = CountDownLatch(1)
        val steps = AtomicInteger()
        // Each run increments steps, blocks on the latch, then increments again. With one thread
        // and a fixed rate, no second run can start while the first is blocked.
        val future = executor.scheduleAtFixedRate({ steps.incrementAndGet(); release.await(); steps.incrementAndGet() }, 0, 1, TimeUnit.MILLISECONDS)
        // This busy-waits until the first run has started, so dispose lands while that run is in
        // progress.
        while (steps.get() == 0) Thread.yield()
        // Interrupting the blocked run would make await throw and stop steps at 1. Ending at 2
        // shows the run was allowed to finish, and isCancelled shows the later runs were dropped.
        DisposableFutureHandle(future).dispose()
        release.countDown()
        executor.shutdown()
        // Shutting down and waiting lets the released run finish before steps is counted.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        assertTrue(future.isCancelled)
        assertEquals(2, steps.get())
    }

    @Test
    fun distinctIteratorYieldsTheFirstElementOfEachKeyThenEnds() {
        val words = listOf("apple", "avocado", "banana", "apricot", "blueberry", "cherry")
        // The key is the first letter. apricot and blueberry are dropped even though they are not
        // next to the earlier a and b words.
        val iterator = DistinctIterator(words.iterator()) { (it as String)[0] }
        assertEquals(listOf("apple", "banana", "cherry"), iterator.asSequence().toList())
        assertFalse(iterator.hasNext())
        // Past the end, next must throw, as the Iterator contract requires.
        assertThrows(NoSuchElementException::class.java) { iterator.next() }
    }

    @Test
    fun contentVelocityReachesTheView() {
        // The view goes into a set-up activity's content, so it is attached to a window when the
        // velocity is applied.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(view)
        FrameVelocityUtil.applyContentVelocity(view, 120f)
        assertEquals(120f, view.frameContentVelocity, 0f)
    }
}
