/*
 * Adds one to a stored flip count, builds two coin faces (the tinted launcher icon and the new
 * count drawn as glyphs), then spins the view about its X axis until the caller's scope stops
 * being active. Each half turn goes from 0 to 90 degrees, swaps the face while the coin is
 * edge-on, then from -90 to 0 so the new face turns into view. `flip` wraps one animator in a
 * suspending call, so the steps run strictly one after another.
 */
package app.background

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.SharedPreferences
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import bitpit.launcher.R
import kotlin.coroutines.resume
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine

internal const val PREF_COIN_FLIP_COUNT = "bitpit.launcher.key.COIN_FLIP_COUNT"

private const val COIN_FLIP_DURATION_MS = 80L

/**
 * Counts the flip in [preferences] and drives the continuous X-axis 3D coin-flip rotation
 * of [coinView], alternating which face (the launcher icon vs. a rendered count face)
 * points toward the viewer while [animate]'s scope is active.
 */
internal class CoinFlipAnimator(
    private val preferences: SharedPreferences,
    private val tintColor: Int,
    private val glyphs: CoinGlyphs,
    private val coinView: ImageView,
) {

    suspend fun animate(coroutineScope: CoroutineScope) {
        // A missing key reads as 0, so the first flip stores 1.
        val flipCount = preferences.getInt(PREF_COIN_FLIP_COUNT, 0) + 1
        preferences.edit().putInt(PREF_COIN_FLIP_COUNT, flipCount).apply()

        val countDrawable = CountFaceDrawable.renderCount(
            flipCount.toString(),
            { tintColor },
            glyphs,
            20,
        )
        val iconDrawable = LauncherCoinDrawable(
            coinView.context,
            R.drawable.ic_ip_app_bitpit_launcher,
        ).apply { setTint(tintColor) }

        // Picks at random which face shows first, so a flip can start on either side.
        val (firstFace, secondFace) = if (Random.nextBoolean()) {
            iconDrawable to countDrawable
        } else {
            countDrawable to iconDrawable
        }

        // `nextLong` excludes its upper bound, so the step time is 40 to 119 ms. It is chosen once
        // and used for every step.
        val durationMs = COIN_FLIP_DURATION_MS + Random.nextLong(-40, 40)

        while (coroutineScope.isActive) {
            // The view is edge-on at 90 degrees, so the face swap cannot be seen.
            flip(from = 0f, to = 90f, durationMs) { coinView.setImageDrawable(secondFace) }
            // Starting at -90 makes the new face come into view from the opposite edge.
            flip(from = -90f, to = 0f, durationMs) {}
            flip(from = 0f, to = 90f, durationMs) { coinView.setImageDrawable(firstFace) }
            flip(from = -90f, to = 0f, durationMs) {}
        }
    }

    // Runs one rotation step and resumes when it ends; cancelling the coroutine cancels the animator.
    private suspend fun flip(
        from: Float,
        to: Float,
        durationMs: Long,
        onEnd: () -> Unit,
    ) = suspendCancellableCoroutine<Unit> { cont ->
        val animator = ObjectAnimator.ofFloat(coinView, View.ROTATION_X, from, to).apply {
            interpolator = LinearInterpolator()
            duration = durationMs
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
                cont.resume(Unit)
            }
        })
        animator.start()
        cont.invokeOnCancellation { animator.cancel() }
    }
}
