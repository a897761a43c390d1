package com.briroza.mustafa.PubgSong.activities

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.briroza.mustafa.PubgSong.R
import org.junit.Assert.assertEquals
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

        var next: Intent? = null
        for (i in 1..100) {
            next = shadowOf(splash).nextStartedActivity ?: run { Thread.sleep(100); null }
            if (next != null) break
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun tappingThirdSongOpensItInThePlayer() {
        givenSongsLast(60_000)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        assertEquals(24, list.count)

        list.performItemClick(null, 2, 2)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SongPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("position", -1))

        val player = Robolectric.buildActivity(SongPlayerActivity::class.java, intent).setup().get()
        assertEquals(list.getItemAtPosition(2), player.findViewById<TextView>(R.id.title_song).text.toString())
    }
}
