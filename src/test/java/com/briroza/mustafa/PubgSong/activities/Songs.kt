package com.briroza.mustafa.PubgSong.activities

import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

// Robolectric's MediaPlayer decodes nothing: every song is given this length in milliseconds.
fun givenSongsLast(duration: Int) {
    ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(duration, 0) }
}
