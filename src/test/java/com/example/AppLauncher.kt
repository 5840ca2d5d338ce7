/*
 * The README's start command: launches the real MainActivity under Robolectric, prints every text
 * the shell shows and saves a picture of the screen. It drives no job.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Robolectric runs the real activity, and the native graphics mode lets view.draw paint actual
 * pixels into the bitmap below.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        composeRule.waitForIdle()
        val texts = mutableListOf<String>()
        // Walks the semantics tree depth first, adding each string of every Text property it
        // meets. The tree is unmerged, so the texts of a button or card are listed one by one and
        // not joined into their parent's.
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach { collect(it) }
        }
        collect(composeRule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("Textes affichés :")
        texts.forEach { println("  $it") }

        // The path comes from the launcher.png system property, or target/screen.png when it is
        // unset, and is made absolute so the printed path can be found.
        val output = File(System.getProperty("launcher.png") ?: "target/screen.png").absoluteFile
        output.parentFile?.mkdirs()
        // The decor view is drawn on the UI thread into a bitmap of its own width and height, then
        // written as a PNG at quality 100.
        composeRule.activity.runOnUiThread {
            val view = composeRule.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            output.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Capture d'écran : ${output.path}")
    }
}
