/*
 * A Robolectric smoke test. From AppTest it gets server, launch, next and settle. It starts
 * SplashActivity, moves on to the activity in front, and renders that window into a bitmap. Native
 * graphics mode makes the draw produce real pixels.
 */
package com.elvono.integrationpsychology

import android.graphics.Bitmap
import android.graphics.Canvas
import com.elvono.integrationpsychology.act.SplashActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: the backend replacement on 127.0.0.1, then the app as Android starts it (MyApplication,
 * then the launcher SplashActivity) through to the screen it lands on, which is printed and saved as a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        println("Backend replacement on ${server.baseUrl()}")
        val splash = launch(SplashActivity::class.java)
        val front = next<android.app.Activity>(splash)
        settle()
        println("In front: ${front.javaClass.name}")
        val view = front.window.decorView
        // Needs a laid-out window, because a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory. target must already exist, since opening
        // the stream does not create folders.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start.png")
    }
}
