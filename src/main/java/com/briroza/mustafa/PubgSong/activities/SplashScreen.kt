/*
 * Shows a loading indicator for about three seconds, then opens MainActivity. The wait runs on its
 * own thread, so the main thread keeps animating the indicator meanwhile.
 */
package com.briroza.mustafa.PubgSong.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.briroza.mustafa.PubgSong.R
import com.wang.avi.AVLoadingIndicatorView

class SplashScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        Thread(Runnable {
            Thread.sleep(3000)
            // Not once the user has left, or after a rotation, whose new screen starts its own delay.
            if (isFinishing || isDestroyed) return@Runnable
            startActivity(Intent(applicationContext, MainActivity::class.java))
            // Finishing removes the splash screen from the back stack, so pressing back in
            // MainActivity does not return here.
            finish()
        })
                .start()
        startAnim()
    }

    fun startAnim() {
        findViewById<AVLoadingIndicatorView>(R.id.avi).show()
    }

    fun stopAnim() {
        findViewById<AVLoadingIndicatorView>(R.id.avi).hide()
    }
}
