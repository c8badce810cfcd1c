/*
 * Runs the running screen against a local WsMainStub server and reports what it shows. The rides
 * file and the user id come from the "rides" and "user" system properties. The visible texts are
 * printed, the window is saved as target/running.png, and the first ride is tapped to print the
 * returned cdCorrida.
 */
package net.midemex

import android.graphics.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import net.midemex.data.DataLogin
import net.midemex.network.RetrofitGenerator
import net.midemex.stubs.WsMainStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

// Starts the app here (see README).
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunningExample {

    @Test
    fun run() {
        RetrofitGenerator.BASE_URL = WsMainStub(File(System.getProperty("rides", "stubs/rides.txt"))).url
        (RuntimeEnvironment.getApplication() as MvpApp).dataManager.dataLogin =
            DataLogin(System.getProperty("user", "7").toInt(), 1, 1, 1)
        val activity = launchRunning()
        val list = activity.findViewById<RecyclerView>(R.id.list_recyclerview)
        (listOf(R.id.count, R.id.no_data).map { activity.findViewById<TextView>(it) } +
            (0 until list.childCount).map { list.getChildAt(it) as TextView }).filter { it.isShown }.forEach { println(it.text) }
        val root = activity.window.decorView
        // Native graphics mode makes this draw real pixels; createBitmap throws if the window has
        // zero width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/running.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        list.getChildAt(0)?.performClick()
        // With no rides there is no row to click and no result is set, so this prints null.
        println("Result cdCorrida: " + shadowOf(activity).resultIntent?.getIntExtra("cdCorrida", 0))
    }
}
