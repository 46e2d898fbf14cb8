package com.dalravia.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Not a test (its name matches no Surefire pattern): run by ScreenMain. The Application of the manifest
 * is created first, then its content providers (startApp); then the launcher activity (or the one
 * named by -Dscreen.activity) goes through onCreate and onResume, its view tree is printed and a PNG of it written.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class ScreenShow {
    @Test fun show() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("== application: ${app.javaClass.name}")
        val name = System.getProperty("screen.activity")
        val intent = if (name.isNullOrBlank()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            else Intent().setClassName(app, name)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = startApp(app, intent).visible().get()
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        println("== ${cls.name}: view tree")
        dump(root, 1)
        val out = File(System.getProperty("screen.png", "target/screen.png"))
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== wrote ${out.absolutePath} (${root.width}x${root.height})")
    }

    private fun dump(v: View, depth: Int) {
        val text = (v as? TextView)?.text?.let { " text=\"$it\"" } ?: ""
        val id = if (v.id != View.NO_ID) runCatching { " id=" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        println("  ".repeat(depth) + v.javaClass.name + id + text + " [${v.width}x${v.height}]")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
