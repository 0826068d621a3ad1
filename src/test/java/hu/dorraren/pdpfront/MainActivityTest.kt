/*
 * These Robolectric tests launch MainActivity and drive its Compose UI through the raw semantics
 * tree. nodes lists every semantics node, and texts, fields and buttons filter that list. type and
 * click call the SetText and OnClick actions directly, then drain the main looper so state changes
 * are recomposed before anything is asserted. The tests cover the first screen, color validation
 * and persistence, the counter's bounds, and the whole print flow down to the pixels of the
 * written PDF.
 */
package hu.dorraren.pdpfront

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.semantics.SemanticsActions.SetText
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // viewModels() keeps the first test's Application in a static: drop it, for fresh preferences.
    @Before
    fun newApplication() = ViewModelProvider.AndroidViewModelFactory::class.java
        .getDeclaredField("_instance").run { isAccessible = true; set(null, null) }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.nodes(): List<SemanticsNode> {
        // Expects the Compose host as the content view's first child, and its first child as the
        // root implementing ViewRootForTest; any other layout fails with a ClassCastException.
        val content = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        // Walks parent before children, so the list keeps tree order, which the index lookups in
        // the tests rely on.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        return all((content.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
    }

    /**
     * Collects both Text values and the EditableText of fields, so field contents such as
     * "#FF5744" count as texts too.
     */
    private fun MainActivity.texts() = nodes().flatMap {
        it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } +
            listOfNotNull(it.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    private fun MainActivity.fields() = nodes().filter { SetText in it.config }

    // The -, + and Print buttons.
    private fun MainActivity.buttons() = nodes().filter { SemanticsProperties.Role in it.config }

    /**
     * The !! fails the test if the node has no action lambda; idle() afterwards lets the change
     * reach the screen before it is read.
     */
    private fun SemanticsNode.type(text: String) = config[SetText].action!!(AnnotatedString(text)).also { idle() }

    private fun SemanticsNode.click() = config[OnClick].action!!().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    fun start() {
        val activity = launch()
        // "1" is the starting sticker count, and the three hex strings are the default colors.
        assertTrue(activity.texts().containsAll(listOf("PDP-11 Sticker Generator", "Red", "#FF5744",
            "Purple", "#B65671", "Background", "#46222E", "1", "Print")))
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // Saves a screenshot as a by-product; this throws if a target directory does not exist
        // under the working directory.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun colors() {
        val activity = launch()
        val viewModel = ViewModelProvider(activity)[PrintViewModel::class.java]
        // The first field is Red. The fields are looked up again before each edit, so the current
        // nodes are used after recomposition.
        activity.fields()[0].type("#00FF00")
        // parseColor throws another exception for "" than for "#12".
        for (wrong in listOf("#12", "")) {
            activity.fields()[0].type(wrong)
            assertTrue("Wrong color string" in activity.texts())
        }
        assertEquals("#00FF00", viewModel.formState.value.redColor)
        // A freshly launched activity gets a new PrintViewModel, which reads the last valid color
        // back from preferences.
        assertEquals("#00FF00", launch().fields()[0].config[SemanticsProperties.EditableText].text)
    }

    @Test
    fun count() {
        val activity = launch()
        // The first two buttons are − and +, and a button counts as enabled when it lacks the
        // Disabled property.
        fun enabled() = activity.buttons().take(2).map { SemanticsProperties.Disabled !in it.config }
        assertEquals(listOf(false, true), enabled())
        // Each pair is a button index and the expected count: + twice up to 3, where + must be
        // disabled and − enabled, then − twice back down to 1.
        for ((button, n) in listOf(1 to "2", 1 to "3", 0 to "2", 0 to "1")) {
            activity.buttons()[button].click()
            assertTrue(n in activity.texts())
            if (n == "3") assertEquals(listOf(true, false), enabled())
        }
        assertEquals(listOf(false, true), enabled())
    }

    @Test
    fun print() {
        val activity = launch()
        // Sets red, purple and background to green, blue and yellow, in field order.
        activity.fields().zip(listOf("#00FF00", "#0000FF", "#FFFF00")).forEach { (field, color) -> field.type(color) }
        // Raises the count to 3, so three stickers are drawn.
        repeat(2) { activity.buttons()[1].click() }
        activity.buttons()[2].click()
        val shadow = shadowOf(activity)
        val request = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        // A canceled document request must start nothing else.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null)
        assertNull(shadow.nextStartedActivity)

        val uri = Uri.parse("content://files/pdp_front.pdf")
        val out = ByteArrayOutputStream()
        shadowOf(activity.contentResolver).registerOutputStream(uri, out)
        // An OK result with the registered URI makes the activity write the PDF into out, then
        // open the same URI with ACTION_VIEW.
        shadow.receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        val view = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to uri, view.action to view.data)
        val pdf = out.toByteArray()
        val text = String(pdf, Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF"))
        // ISO-8859-1 maps each byte to exactly one char, so indices in text are byte offsets into
        // pdf. The image data starts right after the 7 characters of the first "stream\n" that
        // follows the DCTDecode filter.
        val start = text.indexOf("stream\n", text.indexOf("DCTDecode")) + 7
        val page = BitmapFactory.decodeByteArray(pdf, start, pdf.size - start)
        // Stickers from 10, 105 and 200 mm, each with background, red band and purple band.
        for (top in listOf(10, 105, 200)) for ((y, color) in listOf(45 to "#FFFF00", 60 to "#00FF00", 70 to "#0000FF")) {
            // JPEG keeps each channel's top bits.
            val pixel = page.getPixel(page.width / 2, (top + y) * 72 * 10 / 254)
            // The row just read assumes 72 page units per inch. For top 105 and y 60, that is 165
            // × 720 / 254 = 467 in integer division. The mask keeps the top two bits of each color
            // channel and drops alpha.
            assertEquals(Color.parseColor(color) and 0xC0C0C0, pixel and 0xC0C0C0)
        }
    }
}
