/*
 * Keeps the sticker form in Compose state that the UI reads through formState, and renders it as a
 * one-page PDF. The three color setters go through store, which swaps in an edited copy of the
 * immutable FormState and saves the string to private SharedPreferences, so the next ViewModel
 * starts from it. The sticker count lives only in memory. print takes one snapshot of the state
 * and draws every sticker from it.
 */
package hu.dorraren.pdpfront

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import java.io.OutputStream

/**
 * Holds the form; a new one starts from the stored colors.
 */
class PrintViewModel(application: Application) : AndroidViewModel(application) {
    private val prefs = application.getSharedPreferences("pdpfront", Context.MODE_PRIVATE)
    /**
     * The !! holds because getString returns the given non-null default when the key is absent.
     */
    private val state = mutableStateOf(FormState(
        prefs.getString(PREF_RED, baseRedColor)!!,
        prefs.getString(PREF_PURPLE, basePurpleColor)!!,
        prefs.getString(PREF_BACKGROUND, baseBackColor)!!,
    ))
    val formState: State<FormState> = state

    fun setRed(color: String) = store(PREF_RED, color) { copy(redColor = color) }

    fun setPurple(color: String) = store(PREF_PURPLE, color) { copy(purpleColor = color) }

    fun setBack(color: String) = store(PREF_BACKGROUND, color) { copy(backColor = color) }

    /**
     * The state changes first, then the color is saved with apply(), which updates the in-memory
     * preferences at once and writes the file in the background.
     */
    private fun store(key: String, color: String, change: FormState.() -> FormState) {
        state.value = state.value.change()
        prefs.edit().putString(key, color).apply()
    }

    fun incNumber() {
        state.value = state.value.copy(stickerNumber = state.value.stickerNumber + 1)
    }

    /**
     * There is no lower bound here; with a count of 0 or less, the loop in print draws nothing.
     */
    fun decNumber() {
        state.value = state.value.copy(stickerNumber = state.value.stickerNumber - 1)
    }

    /**
     * Writes an A4 page with the stickers one under another. Sizes are in millimetres.
     */
    fun print(stream: OutputStream) {
        val form = state.value
        val document = PdfDocument()
        // The page is A4, 210 × 297 mm, converted to page units and truncated to whole numbers.
        val page = document.startPage(
            PdfDocument.PageInfo.Builder(210.0.toPxX().toInt(), 297.0.toPxY().toInt(), 1).create())
        val paint = Paint()
        fun rect(color: String, top: Double, bottom: Double) {
            paint.color = Color.parseColor(color)
            page.canvas.drawRect(10.0.toPxX(), top.toPxY(), 200.0.toPxX(), bottom.toPxY(), paint)
        }
        val wordmark = getApplication<Application>().getDrawable(R.drawable.pdp_11_wordmark)!!
        for (i in 0 until form.stickerNumber) {
            // Stickers are 85 mm tall on a 95 mm pitch below a 10 mm margin. For example, i = 2
            // spans 200 to 285 mm, with the red band at 255–265 mm and the purple band at 265–275
            // mm. A fourth sticker (i = 3) would start at 295 mm, against the page's 297 mm.
            val top = 10.0 + i * 95
            rect(form.backColor, top, top + 85)
            rect(form.redColor, top + 55, top + 65)
            rect(form.purpleColor, top + 65, top + 75)
            // The one drawable is reused, so its bounds are reset for each sticker: 20–80 mm
            // across and 15–35 mm below the sticker's top.
            wordmark.setBounds(20.0.toPxX().toInt(), (top + 15).toPxY().toInt(),
                80.0.toPxX().toInt(), (top + 35).toPxY().toInt())
            wordmark.draw(page.canvas)
        }
        document.finishPage(page)
        document.writeTo(stream)
        document.close()
    }
}
