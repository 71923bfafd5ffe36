/*
 * Walks the app screen by screen under Robolectric. Each activity is built and resumed, the main
 * looper advances in 100 ms steps, and the first activity it starts in this app's package becomes
 * the next screen. A screen ends when it starts one, finishes, or uses up the wait. At most ten
 * screens are followed, so a cycle between activities still ends. Each dialog is saved once when
 * first seen showing, and each screen once at the end of its wait, both through save, which first
 * lays out any view that has no size.
 */
package com.image.`fun`.stickers.create.maker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StickerServer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * "Start the app" (not a test: Surefire runs it only when named, -Dtest=AppLauncher). Starts the
 * manifest's launcher activity under the manifest's Application, lets each screen run for up to
 * -Dlaunch.waitMs of looper time, follows every activity it starts, and saves a PNG of each screen
 * and each dialog shown to -Dscreenshot.dir (target/screenshots). The app's backends are the
 * stand-in stubs/server/StickerServer on a free loopback port ("app.server"), which also gives
 * the Remote Config values before the splash fetches them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    private val dir = File(System.getProperty("screenshot.dir") ?: "target/screenshots")

    @Test
    fun launch() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val server = StickerServer(File("stubs/server")).use()
        println("server: ${server.url()}")
        FirebaseRemoteConfig.getInstance().putFetchedValues(server.remoteConfig())
        println("application: ${app.javaClass.name}")
        // Takes the manifest's launcher intent; if there is none, the loop never runs.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val waitMs = System.getProperty("launch.waitMs")?.toLongOrNull() ?: 15_000L
        var step = 0
        val seen = HashSet<Any>()
        while (intent != null && step < 10) {
            step++
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            println("screen $step: ${type.name}")
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            var next: Intent? = null
            var waited = 0L
            // With the default 15,000 ms this allows up to 150 turns. Looper time advances 100 ms
            // per turn, and the 5 ms real sleep gives background threads time to work.
            while (next == null && waited < waitMs && !activity.isFinishing) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(5)
                waited += 100
                // Intents for other packages are dropped, so such a start ends the walk after this
                // screen.
                next = shadowOf(app).nextStartedActivity?.takeIf { it.component?.packageName == app.packageName }
                // seen keeps dialogs across screens, so each is saved once and its size numbers
                // the dialog files through the whole run.
                for (d in ShadowDialog.getShownDialogs()) if (d.isShowing && seen.add(d)) {
                    save(d.window!!.decorView, "$step-${type.simpleName}-dialog${seen.size}.png")
                }
            }
            save(activity.window.decorView, "$step-${type.simpleName}.png")
            intent = next
        }
    }

    private fun save(view: View, name: String) {
        // A view with no size is measured exactly to the display size and laid out before drawing.
        if (view.width == 0 || view.height == 0) {
            val dm = view.resources.displayMetrics
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // White is drawn first so transparent areas come out white in the PNG.
        Canvas(bitmap).also { it.drawColor(Color.WHITE); view.draw(it) }
        dir.mkdirs()
        val file = File(dir, name)
        // PNG is lossless, so the quality value 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
