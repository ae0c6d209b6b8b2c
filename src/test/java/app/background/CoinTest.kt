/*
 * Robolectric tests for the coin flip counter and animator. One checks that loading a count saves
 * it and queues an event. The other runs the flip animation on the main looper and records every
 * face drawable it sets.
 */
package app.background

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Looper
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoinTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Mode 0 is Context.MODE_PRIVATE. Robolectric gives each test a fresh application, so values
     * don't carry over between tests.
     */
    private val preferences = app.getSharedPreferences("coin", 0)

    @Test
    fun countIsSavedAndAnnounced() {
        val store = CoinCountStore(preferences)
        val state = CoinCountState(5)
        runBlocking { CoinCountLoader(store, state).load() }
        assertEquals(5, preferences.getInt(PREF_COIN_FLIP_COUNT, 0))
        // tryReceive does not wait, so the event pairing 19 with the state must already be queued
        // when load returns. An empty channel gives null and fails the check.
        assertEquals(19 to state, store.events.events.tryReceive().getOrNull())
    }

    @Test
    fun coinFlipsBetweenItsFacesUntilCancelled() {
        preferences.edit().putInt(PREF_COIN_FLIP_COUNT, 2).commit()
        // Main.immediate runs the launched block at once on the test's main thread. Later
        // animation frames wait on the main looper.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        val faces = mutableListOf<Class<*>>()
        val coin = object : ImageView(app) {
            override fun setImageDrawable(drawable: Drawable?) {
                super.setImageDrawable(drawable)
                faces += drawable!!.javaClass
                // Cancelling after the fourth face is what ends the animation and lets idle
                // return.
                if (faces.size == 4) scope.cancel()
            }
        }
        scope.launch { CoinFlipAnimator(preferences, Color.RED, CoinGlyphs(Typeface.DEFAULT), coin).animate(this) }
        // This is read straight after launch, so animate must raise the seeded 2 to 3 before any
        // frame runs.
        assertEquals(3, preferences.getInt(PREF_COIN_FLIP_COUNT, 0))
        // Runs the animation frames until none is left, so it ends only when the flips stop
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(LauncherCoinDrawable::class.java, CountFaceDrawable::class.java), faces.toSet())
        // The four faces alternate between the coin and the count face, so the first pair repeats
        // as the second.
        assertEquals(faces.take(2), faces.drop(2))
    }
}
