package com.briroza.mustafa.PubgSong.activities

import android.view.ViewGroup
import android.widget.ListView
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

// Robolectric's MediaPlayer decodes nothing: every song is given this length in milliseconds.
fun givenSongsLast(duration: Int) {
    // MediaInfo's second value is the preparation delay, 0 here so that preparing completes at
    // once; set it before any player gets a data source.
    ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(duration, 0) }
}

// The song list that MainActivity shows as its whole content.
fun songList(main: MainActivity) = main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
