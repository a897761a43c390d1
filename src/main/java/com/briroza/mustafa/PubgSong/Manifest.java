/*
 * Holds one permission name string constant, reachable as Manifest.permission.C2D_MESSAGE.
 */
package com.briroza.mustafa.PubgSong;

public final class Manifest {
    public static final class permission {
        /**
         * As a compile-time constant, this value is inlined into referencing classes.
         */
        public static final String C2D_MESSAGE = "com.example.app.PubgSong.permission.C2D_MESSAGE";
    }
}
