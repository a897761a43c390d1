/*
 * Plays one bundled song, chosen by the "position" extra, on a player screen with a play/pause
 * toggle, a seek bar, elapsed and total time labels, an image animation, a banner ad and store,
 * share and privacy links. onCreate builds the song list, creates and starts the MediaPlayer, then
 * wires each listener. The play button's icon, the state label and the animation change together
 * with is_start. A thread started by update_seekBar samples the player each second and hands label
 * updates to the main thread, while drags on the seek bar move the player. The player is released
 * on back and on destroy, and the polling thread then stops.
 */
package com.briroza.mustafa.PubgSong.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.briroza.mustafa.PubgSong.R
import com.briroza.mustafa.PubgSong.model.ListSong
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class SongPlayerActivity : AppCompatActivity() {

    /**
     * Index into listSong, read from the "position" extra; it must lie in 0..23, the range
     * load_list_song fills, or the list lookups in onCreate throw.
     */
    var position_song: Int = 0
    lateinit var mp: MediaPlayer
    lateinit var animationDrawable: AnimationDrawable
    /**
     * 1 while the player is playing, 0 after a pause or once the song has ended; the play button's
     * click handler branches on this value.
     */
    var is_start: Int = 0
    /**
     * Empty until load_list_song runs in onCreate; each entry pairs a display name with a raw
     * resource id that MediaPlayer.create opens.
     */
    val listSong: ArrayList<ListSong> = arrayListOf<ListSong>()
    lateinit var path: String
    lateinit var name: String
    /**
     * The banner view from the layout; onResume detaches this same instance and reattaches it
     * depending on connectivity.
     */
    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_player)

        val ad = AdView(this)
        ad.adSize = AdSize.SMART_BANNER
        ad.adUnitId = getString(R.string.banner_ads)
        MobileAds.initialize(this,getString(R.string.banner_ads))
        mAdView=findViewById<AdView>(R.id.adViewp)
        val adRequest = AdRequest.Builder().build()
        // The ad request is loaded once here; onResume only moves the already loaded view out of
        // and back into the layout.
        mAdView.loadAd(adRequest)


        //get position of the song
        position_song = intent.extras.getInt("position")

        // Must run before the lookup below, because listSong starts empty and index 0 would
        // otherwise fail too.
        load_list_song()

        // MediaPlayer.create returns a player that is already prepared, so start can be called on
        // it directly.
        mp = MediaPlayer.create(this, listSong[position_song].path)
        //title song
        try {
            val txtSongName = findViewById<TextView>(R.id.title_song)
            txtSongName.text = listSong[position_song].name
        } catch (e: Exception) {

        }

        mp.start()
        is_start = 1
        // Starts the first polling thread; each later resume from the play button calls this
        // again.
        update_seekBar()


        findViewById<ImageView>(R.id.music_play).setImageResource(R.drawable.ic_pause)

        //get total time of song
        try {
            var txtTotalTime = findViewById<TextView>(R.id.totalTime)
            txtTotalTime.text = formateMilliSeccond(mp.duration.toLong())
        } catch (e: Exception) {
        }

        //when the song ends, show the stopped state
        mp.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            // After completion, a click on the play button sees is_start 0 and calls mp.start,
            // which plays the song again from its beginning.
            override fun onCompletion(mp: MediaPlayer?) {
                findViewById<TextView>(R.id.txt_play_state).text = "أيقاف"
                findViewById<ImageView>(R.id.music_play).setImageResource(R.drawable.ic_play)
                is_start = 0
                // stop animations
                animationDrawable.stop()

            }

        })

        //animation of image the song
        findViewById<ImageView>(R.id.img_song_anim).setBackgroundResource(R.drawable.song_anim)
        // The cast only succeeds if song_anim is an animation-list drawable; the completion and
        // click handlers stop and restart this same instance.
        animationDrawable = findViewById<ImageView>(R.id.img_song_anim).background as AnimationDrawable
        animationDrawable.start()

        //get state of song for pause or start the song

        findViewById<ImageView>(R.id.music_play)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        //get total time of song
                        try {
                            var txtTotalTime = findViewById<TextView>(R.id.totalTime)
                            txtTotalTime.text = formateMilliSeccond(mp.duration.toLong())
                        } catch (e: Exception) {
                        }

                        // Pausing keeps the position, so the else branch resumes where playback
                        // stopped, or from the start after completion.
                        if (is_start == 1) {
                            mp.pause()
                            findViewById<ImageView>(R.id.music_play)
                                    .setImageResource(R.drawable.ic_play)
                            is_start = 0
                            findViewById<TextView>(R.id.txt_play_state).text = "أيقاف"
                            // stop animations
                            animationDrawable.stop()

                        } else if (is_start == 0) {
                            mp.start()
                            update_seekBar()
                            findViewById<ImageView>(R.id.music_play)
                                    .setImageResource(R.drawable.ic_pause)
                            is_start = 1
                            findViewById<TextView>(R.id.txt_play_state).text = "تشغيل"
                            // start animations
                            animationDrawable.start()
                        }
                    }

                })


        //handel seekbar move
        findViewById<SeekBar>(R.id.seekBar)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                        // Only drags by the user seek; the polling thread also sets progress each
                        // second, and seeking on those changes would jump the player back to the
                        // position it had just sampled.
                        if (fromUser) {
                            try {
                                mp.seekTo(progress)
                            } catch (e: Exception) {
                            }
                        }


                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {

                    }

                })

        //if user click on button like do this
        findViewById<TextView>(R.id.btn_like).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The market scheme targets an installed store app; if no activity handles it, the
                // catch opens the same details page as a web address.
                val uri = Uri.parse("market://details?id=" + this@SongPlayerActivity.getPackageName())
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY drops the store page from the back stack once it is left, and
                // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task instead of on top of
                // this screen.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + this@SongPlayerActivity.getPackageName())))
                }
            }
        })

        //if user click on button more do this
        findViewById<TextView>(R.id.btn_more)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        try {
                            val intent: Intent = Intent(Intent.ACTION_VIEW)
                            // Opens a store search for the publisher's apps; if nothing can show
                            // it, the catch opens this app's own details page instead.
                            intent.data = Uri.parse("https://play.google.com/store/search?q=pub :Sample Developer|S.developer")
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + this@SongPlayerActivity.getPackageName())))
                        }

                    }

                })

        //share the app in network
        findViewById<TextView>(R.id.btn_share)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val sharingIntent = Intent(Intent.ACTION_SEND)
                        sharingIntent.type = "text/plain";
                        var shareBody = getString(R.string.share_body)
                        shareBody = "$shareBody\n"
                        // The shared text is share_body, a newline, then this app's store link
                        // built from the package name.
                        shareBody = shareBody + "http://play.google.com/store/apps/details?id="+applicationContext.packageName
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title))
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                        // The chooser shows the app picker on each share, titled with share_title.
                        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_title)))
                    }

                })

        //privace button
        findViewById<TextView>(R.id.btn_privace_policy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the hosted privacy policy page in whichever app handles view intents for
                // web addresses.
                val uri = Uri.parse("https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/pubgSong_privacy_policy%2Fprivacy_policy.html?alt=media&token=YOUR_TOKEN_HERE")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)

            }

        })

    }


    //formate the time as minutes:seconds
    fun formateMilliSeccond(milliseconds: Long): String {
        // Hours are dropped and minutes are not padded: 185000 ms gives min 3 and sec 5, so
        // "3:05"; 3725000 ms, one hour and 125 seconds, first reduces to 125000 and also gives
        // "2:05".
        var secoonds: String = ""
        var ms = milliseconds % 3600000
        var min = (ms % 3600000 / 60000).toInt()
        var sec = (ms % 60000 / 1000).toInt()

        // Pads seconds to two digits, so 5 seconds reads "05" and 42 reads "42".
        if (sec < 10) {
            secoonds = "0" + sec
        } else secoonds = "" + sec

        return "$min:$secoonds"
    }

    //get list of song
    private fun load_list_song() {
        // Twenty-four entries, m1 to m24 at indices 0 to 23; position_song indexes this order, so
        // reordering these lines changes which song each list position plays.
        listSong.add(ListSong("أغنية اكو عرب بالطيارة الاصلية", R.raw.m1))
        listSong.add(ListSong("مو فوز او خسارة", R.raw.m2))
        listSong.add(ListSong("دبكة عرب بالطيارة", R.raw.m3))
        listSong.add(ListSong("شباب وصبابا انرجي الكل يلعب بوبجي", R.raw.m4))
        listSong.add(ListSong("بوبجي رأس السنة", R.raw.m5))
        listSong.add(ListSong("راب بوبجي بوبجي", R.raw.m6))
        listSong.add(ListSong("قربي ياحلوة قربي", R.raw.m7))
        listSong.add(ListSong("احلى معزوفة بوبجي", R.raw.m8))
        listSong.add(ListSong("مين منا ما بيلعب بوبحي", R.raw.m9))
        listSong.add(ListSong("علي الدلفي ببجي الحشد", R.raw.m10))
        listSong.add(ListSong("شكد عزيز الكار", R.raw.m11))
        listSong.add(ListSong("وينه ويناه", R.raw.m12))
        listSong.add(ListSong("تعال اشبعك موت", R.raw.m13))
        listSong.add(ListSong("يله ننزل بالمطار هو هو", R.raw.m14))
        listSong.add(ListSong("دبكة سورية عراقية 2019 يلا نلعب بوبجي خلينا نصور سلفي", R.raw.m15))
        listSong.add(ListSong("مو يم ربعي وخطاري", R.raw.m16))
        listSong.add(ListSong("أغنية فزاعية", R.raw.m17))
        listSong.add(ListSong("أريد بوبجي نكبل", R.raw.m18))
        listSong.add(ListSong("سعد المجرد", R.raw.m19))
        listSong.add(ListSong("احلى معزوفة جدتي تلعب بوبجي", R.raw.m20))
        listSong.add(ListSong("اغنية ببجي الجديدة هنا ببجي هنا 2019", R.raw.m21))
        listSong.add(ListSong("اغنية بوبجي نور الزين نزلتج وندمان 2019", R.raw.m22))
        listSong.add(ListSong("حصريا اغنية امعط بوبجي", R.raw.m23))
        listSong.add(ListSong("اغنية بوبجي 2019", R.raw.m24))
    }
    //collect the song time and seek bar when the song change
    private fun soundTime() {
        // Called through runOnUiThread from the polling loop, so it runs on the main thread.
        val seekSound = findViewById<SeekBar>(R.id.seekBar)
        try {
            // The seek bar max is in milliseconds, the same unit as the player position, so
            // progress maps directly onto seekTo. A released player throws, and the tick is dropped.
            seekSound.max = mp.duration
            var txtCurrentTime = findViewById<TextView>(R.id.currentTime)
            txtCurrentTime.text = formateMilliSeccond(mp.currentPosition.toLong())
        } catch (e: Exception) {
        }
    }


    //update seek bar progress
    fun update_seekBar() {
        Thread(object : Runnable {
            override fun run() {
                // The duration is read once, and the loop compares each sampled position against
                // this captured value.
                var total_time = mp.duration
                var progress: Int = 0
                //get move of seek bar
                var moveing = findViewById<SeekBar>(R.id.seekBar)
                moveing.max = total_time

                // Each call starts its own thread. It samples once a second until the player's
                // reported position reaches the duration or the player is released, and while
                // paused it keeps polling.
                while (progress < total_time) {

                    try {
                        // Sleeping before sampling means the first update arrives one second after
                        // playback starts or resumes.
                        Thread.sleep(1000)
                        progress = mp.currentPosition
                        try {
                            val seek_progress = findViewById<SeekBar>(R.id.seekBar)
                            seek_progress.progress = progress
                            // The time label may only be changed on the main thread.
                            runOnUiThread { soundTime() }
                        } catch (e: Exception) {

                        }

                    } catch (e: Exception) {
                        // The player was released when the screen was left, so polling ends.
                        break
                    }


                }

            }

        })
                .start()
    }

    override fun onBackPressed() {
        // The player is released on back navigation and again, harmlessly, in onDestroy; mp must
        // not be touched afterwards.
        mp.release()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // A screen destroyed without back, as on rotation, must not leave its song playing.
        mp.release()
        super.onDestroy()
    }

    override fun onResume() {

        //remove the banner and add it back only when a network is available
        try {
            // Removing first means that without a network the banner stays out of the layout; with
            // one it is appended last to ly_sp and keeps the layout params it already had.
            findViewById<RelativeLayout>(R.id.ly_sp).removeView(findViewById<AdView>(R.id.adViewp))
            val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when no network is active; any active network counts,
            // whether or not it is fully connected.
            if (connectivityManager.activeNetworkInfo != null) {
                findViewById<RelativeLayout>(R.id.ly_sp).addView(mAdView)
            }
        } catch (ee: Exception) {
        }


        super.onResume()
    }
}
