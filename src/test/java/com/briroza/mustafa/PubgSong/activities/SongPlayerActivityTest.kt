/*
 * Robolectric tests of the player screen, each opening a song through a tap on the list so that
 * the position extra arrives as it does in the app. Songs are faked to last 125 s. The tests drive
 * time with the main looper's clock, while the seek bar thread runs in real time, so some tests
 * also sleep. Helpers read the shadow player's state, label texts and the play icon's resource id,
 * and check the intents that the buttons start.
 */
package com.briroza.mustafa.PubgSong.activities

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.briroza.mustafa.PubgSong.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SongPlayerActivityTest {

    private lateinit var controller: ActivityController<SongPlayerActivity>
    private lateinit var player: SongPlayerActivity
    /**
     * The store page for this package, which both the like fallback and the share text use.
     */
    private val store = "http://play.google.com/store/apps/details?id=com.briroza.mustafa.PubgSong"

    /**
     * 125_000 ms is 2 min 5 s, so the total time reads "2:05" in every test.
     */
    @Before
    fun songsLastTwoMinutesFiveSeconds() = givenSongsLast(125_000)

    // Opens the song at this position as the song list does: a tap on its row.
    private fun open(position: Int) {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = songList(main)
        list.performItemClick(null, position, position.toLong())
        // Builds the player from the very intent that MainActivity started; setup() takes it
        // through create, start and resume, so playback has begun.
        controller = Robolectric.buildActivity(SongPlayerActivity::class.java, shadowOf(main).nextStartedActivity)
        player = controller.setup().get()
    }

    private fun state() = shadowOf(player.mp).state
    private fun text(id: Int) = player.findViewById<TextView>(id).text.toString()
    private fun icon() = shadowOf(player.findViewById<ImageView>(R.id.music_play).drawable).createdFromResId
    private fun click(id: Int) = player.findViewById<View>(id).performClick()
    private fun started() = shadowOf(player).nextStartedActivity
    /**
     * Advances the main looper's clock by whole seconds and runs every task due in that span,
     * which is also how the shadow player's playback moves on.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    /**
     * Finds the threads with a frame of a class named with update_seekBar, that is, the player's
     * polling thread.
     */
    private fun pollers() = Thread.getAllStackTraces().filterValues { stack ->
        stack.any { it.className.contains("update_seekBar") } }.keys

    // Taps the button and returns the address that the view it started shows.
    private fun viewed(button: Int): String {
        click(button)
        val intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString!!
    }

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
        // One second past the 125 s length, so the completion event has fired.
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
        // Calls the listener as a drag by the user would, with fromUser true.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 30_000, true)
        idleFor(0)
        assertEquals(30_000, player.mp.currentPosition)
        // Setting progress in code reports fromUser false, so the player must not seek to 50 s.
        bar.progress = 50_000
        idleFor(0)
        assertEquals(30_000, player.mp.currentPosition)
    }

    @Test
    fun progressFollowsThePlayerEverySecond() {
        open(4)
        // Moves playback to 65 s; the label and the bar update only when the real-time polling
        // thread posts its next tick.
        idleFor(65)
        val time = player.findViewById<TextView>(R.id.currentTime)
        // Up to 30 rounds of a 100 ms sleep, about 3 s, with the main looper run for 20 ms each
        // time; the added 0.6 s at most keeps the time at 1:05.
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
        // 3_725_000 ms is 1 h 2 min 5 s; the hour is dropped, which leaves 2:05.
        assertEquals("2:05", format(3_725_000))
    }

    @Test
    fun likeOpensTheStoreApp() {
        open(0)
        // By default Robolectric starts any intent, so the market address is what the view shows.
        assertEquals("market://details?id=com.briroza.mustafa.PubgSong", viewed(R.id.btn_like))
    }

    @Test
    fun likeOpensTheStorePageWithoutAStoreApp() {
        open(0)
        // Now startActivity throws when no activity resolves the intent, and only the web store
        // page has one, so the player must fall back to it.
        shadowOf(player.application).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(player.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser)
        assertEquals(store, viewed(R.id.btn_like))
    }

    @Test
    fun moreSearchesTheStoreForTheDeveloper() {
        open(0)
        assertEquals("https://play.google.com/store/search?q=pub :Sample Developer|S.developer", viewed(R.id.btn_more))
    }

    @Test
    fun shareOffersTheStoreLink() {
        open(0)
        click(R.id.btn_share)
        val chooser = started()
        val title = player.getString(R.string.share_title)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE))
        // The send intent travels inside the chooser; its text is the share body, a newline and
        // the store address.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(player.getString(R.string.share_body) + "\n" + store, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun privacyPolicyOpensItsAddress() {
        open(0)
        assertEquals("pubgSong_privacy_policy/privacy_policy.html", Uri.parse(viewed(R.id.btn_privace_policy)).lastPathSegment)
    }

    @Test
    fun bannerShowsOnlyWhileOnline() {
        open(0)
        val banner = player.mAdView
        assertNotNull(banner.request)
        assertTrue(banner.parent === player.findViewById(R.id.ly_sp))

        val network = shadowOf(player.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no active network, resuming must take the banner out of ly_sp; a connected wifi
        // network puts it back on the next resume.
        network.setActiveNetworkInfo(null)
        controller.pause().resume()
        assertNull(banner.parent)

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true))
        controller.pause().resume()
        assertTrue(banner.parent === player.findViewById(R.id.ly_sp))
    }

    @Test
    fun backReleasesThePlayerAndLeaves() {
        // Polling threads left by earlier tests are subtracted, so that only this test's thread
        // remains.
        val before = pollers()
        open(0)
        // A released player throws, as on a device.
        shadowOf(player.mp).setInvalidStateBehavior(InvalidStateBehavior.EMULATE)
        // A tick of the polling thread is queued for the main thread when back is pressed.
        Thread.sleep(1500)
        val poller = (pollers() - before).single()
        player.onBackPressed()
        // Runs the queued tick after release; under EMULATE, a tick that used the released player
        // would throw here.
        idleFor(0)
        assertEquals(State.END, state())
        assertTrue(player.isFinishing)
        // Waits up to 3 s for the polling thread to end once the activity leaves.
        poller.join(3000)
        assertFalse(poller.isAlive)
    }

    @Test
    fun recreatingReleasesTheOldPlayer() {
        open(0)
        val old = shadowOf(player.mp)
        // Destroys the activity and builds it again: the old player must reach END, which means
        // released, and the new one must start on its own.
        controller.recreate()
        assertEquals(State.END, old.state)
        assertEquals(State.STARTED, shadowOf(controller.get().mp).state)
    }
}
