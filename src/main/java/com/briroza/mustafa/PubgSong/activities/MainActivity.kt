/*
 * Fills the screen with a list of the song titles from the songs string array; a tap on a row
 * opens SongPlayerActivity with that row's index as the "position" extra, and nothing else is
 * passed along.
 */
package com.briroza.mustafa.PubgSong.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.ListView

import com.briroza.mustafa.PubgSong.R

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The titles stand in the order of load_list_song, so a row's index is the song's position.
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                resources.getStringArray(R.array.songs))
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, SongPlayerActivity::class.java).putExtra("position", position))
        }
        setContentView(list)
    }
}
