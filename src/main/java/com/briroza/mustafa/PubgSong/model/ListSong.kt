package com.briroza.mustafa.PubgSong.model

// A song of the list: its title and the id of its raw resource.
class ListSong(val name: String, val path: Int)
