/*
 * Robolectric tests of the start-up path: the splash screen shows its indicator and later opens
 * the song list, and a tap on a list row opens the player on the same title. The second test also
 * checks that list and player agree on the order of songs, since only the row index passes between
 * them.
 */
package com.briroza.mustafa.PubgSong.activities

import android.view.View
import android.widget.TextView
import com.briroza.mustafa.PubgSong.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun splashShowsIndicatorThenOpensSongList() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.avi).visibility)
        // Nothing may be started while the splash is still waiting.
        assertNull(shadowOf(splash).peekNextStartedActivity())

        // The splash waits 3 s of real time on its own thread, then opens the list and finishes.
        for (i in 1..100) if (!splash.isFinishing) Thread.sleep(100)
        // After at most 100 polls of 100 ms, about 10 s, the splash must have finished.
        assertTrue(splash.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun tappingThirdSongOpensItInThePlayer() {
        // Gives every song a 60 s length, so the player can prepare without decoding anything.
        givenSongsLast(60_000)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = songList(main)
        assertEquals(24, list.count)

        list.performItemClick(null, 2, 2)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SongPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("position", -1))

        val player = Robolectric.buildActivity(SongPlayerActivity::class.java, intent).setup().get()
        assertEquals(list.getItemAtPosition(2), player.findViewById<TextView>(R.id.title_song).text.toString())
        assertEquals(player.listSong.map { it.name }, (0 until list.count).map { list.getItemAtPosition(it) })
    }
}
