package app.background

import android.app.Activity
import android.view.View
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric

@RunWith(RobolectricTestRunner::class)
class PlumbingTest {
    @Test
    fun disposeLetsTheRunningTaskFinishAndCancelsTheRest() {
        val executor = Executors.newSingleThreadScheduledExecutor()
        val started = CountDownLatch(1)
        val release = CountDownLatch(1)
        val runs = AtomicInteger()
        val finished = AtomicInteger()
        val future = executor.scheduleAtFixedRate({
            runs.incrementAndGet()
            started.countDown()
            release.await()
            finished.incrementAndGet()
        }, 0, 1, TimeUnit.MILLISECONDS)
        started.await()
        DisposableFutureHandle(future).dispose()
        release.countDown()
        executor.shutdown()
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        assertTrue(future.isCancelled)
        assertEquals(1, runs.get())
        assertEquals(1, finished.get())
    }

    @Test
    fun distinctIteratorYieldsTheFirstElementOfEachKeyThenEnds() {
        val words = listOf("apple", "avocado", "banana", "apricot", "blueberry", "cherry")
        val iterator = DistinctIterator(words.iterator()) { (it as String)[0] }
        assertEquals(listOf("apple", "banana", "cherry"), iterator.asSequence().toList())
        assertFalse(iterator.hasNext())
        assertThrows(NoSuchElementException::class.java) { iterator.next() }
    }

    @Test
    fun contentVelocityReachesTheView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(view)
        FrameVelocityUtil.applyContentVelocity(view, 120f)
        assertEquals(120f, view.frameContentVelocity, 0f)
    }
}
