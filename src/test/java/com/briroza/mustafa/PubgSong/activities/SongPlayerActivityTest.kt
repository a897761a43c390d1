package com.briroza.mustafa.PubgSong.activities

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import com.briroza.mustafa.PubgSong.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer.State
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SongPlayerActivityTest {

    private lateinit var controller: ActivityController<SongPlayerActivity>
    private lateinit var player: SongPlayerActivity

    @Before
    fun songsLastTwoMinutesFiveSeconds() = givenSongsLast(125_000)

    // Opens the song at this position as the song list does: a tap on its row.
    private fun open(position: Int) {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        list.performItemClick(null, position, position.toLong())
        controller = Robolectric.buildActivity(SongPlayerActivity::class.java, shadowOf(main).nextStartedActivity)
        player = controller.setup().get()
    }

    private fun state() = shadowOf(player.mp).state
    private fun text(id: Int) = player.findViewById<TextView>(id).text.toString()
    private fun icon() = shadowOf(player.findViewById<ImageView>(R.id.music_play).drawable).createdFromResId
    private fun click(id: Int) = player.findViewById<View>(id).performClick()
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun openingASongPlaysIt() {
        open(23)
        assertEquals(R.raw.m24, shadowOf(player.mp).sourceResId)
        assertEquals(State.STARTED, state())
        assertEquals("اغنية بوبجي 2019", text(R.id.title_song))
        assertEquals("2:05", text(R.id.totalTime))
        assertEquals(R.drawable.ic_pause, icon())
        assertTrue(player.animationDrawable.isRunning)
    }

    @Test
    fun playButtonPausesThenResumes() {
        open(0)
        click(R.id.music_play)
        assertEquals(State.PAUSED, state())
        assertEquals(R.drawable.ic_play, icon())
        assertEquals("أيقاف", text(R.id.txt_play_state))
        assertFalse(player.animationDrawable.isRunning)

        click(R.id.music_play)
        assertEquals(State.STARTED, state())
        assertEquals(R.drawable.ic_pause, icon())
        assertEquals("تشغيل", text(R.id.txt_play_state))
        assertTrue(player.animationDrawable.isRunning)
    }

    @Test
    fun songEndShowsStoppedThenATapPlaysAgain() {
        open(1)
        idleFor(126)
        assertEquals(State.PLAYBACK_COMPLETED, state())
        assertEquals("أيقاف", text(R.id.txt_play_state))
        assertEquals(R.drawable.ic_play, icon())
        assertFalse(player.animationDrawable.isRunning)

        click(R.id.music_play)
        assertEquals(State.STARTED, state())
    }

    @Test
    fun onlyTheUserSeeks() {
        open(3)
        val bar = player.findViewById<SeekBar>(R.id.seekBar)
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 30_000, true)
        idleFor(0)
        assertEquals(30_000, player.mp.currentPosition)
        bar.progress = 50_000
        idleFor(0)
        assertEquals(30_000, player.mp.currentPosition)
    }

    @Test
    fun progressFollowsThePlayerEverySecond() {
        open(4)
        idleFor(65)
        val time = player.findViewById<TextView>(R.id.currentTime)
        for (i in 1..30) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (time.text.toString() == "1:05" && !time.isLayoutRequested) break
        }
        assertEquals("1:05", time.text.toString())
        // Laid out again on the main thread, so the new time is what shows.
        assertFalse(time.isLayoutRequested)
        assertEquals(65, player.findViewById<SeekBar>(R.id.seekBar).progress / 1000)
    }

    @Test
    fun timesDropHoursAndPadSeconds() {
        val format = SongPlayerActivity()::formateMilliSeccond
        assertEquals("0:00", format(0))
        assertEquals("1:05", format(65_000))
        assertEquals("59:59", format(3_599_000))
        assertEquals("2:05", format(3_725_000))
    }
}
