// Stand-in for Robolectric, which has no PdfDocument: a shadow that draws each page on a Bitmap
// and writes a PDF holding each page as a JPEG image.
package hu.dorraren.pdpfront.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pages = mutableListOf<Bitmap>()

    /**
     * Opens a new page even while another is still open, whereas Android's PdfDocument throws
     * IllegalStateException in that case.
     */
    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        val bitmap = Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        pages += bitmap
        return PdfDocument.Page::class.java
            .getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
            .apply { isAccessible = true }.newInstance(Canvas(bitmap), info)
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {}

    @Implementation
    fun writeTo(out: OutputStream) {
        val pdf = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        fun write(text: String) = pdf.write(text.toByteArray())
        fun obj(dict: String, stream: ByteArray? = null) {
            offsets += pdf.size()
            write("${offsets.size} 0 obj\n<<$dict")
            if (stream == null) write(">>") else {
                write("/Length ${stream.size}>>\nstream\n")
                pdf.write(stream)
                write("\nendstream")
            }
            write("\nendobj\n")
        }
        write("%PDF-1.4\n")
        obj("/Type/Catalog/Pages 2 0 R")
        obj("/Type/Pages/Count ${pages.size}/Kids[${pages.indices.joinToString(" ") { "${3 + 3 * it} 0 R" }}]")
        for ((i, bitmap) in pages.withIndex()) {
            val (w, h) = bitmap.width to bitmap.height
            obj("/Type/Page/Parent 2 0 R/MediaBox[0 0 $w $h]/Resources<</XObject<</I ${5 + 3 * i} 0 R>>>>" +
                "/Contents ${4 + 3 * i} 0 R")
            obj("", "q $w 0 0 $h 0 0 cm /I Do Q".toByteArray())
            val jpeg = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
            obj("/Type/XObject/Subtype/Image/Width $w/Height $h/ColorSpace/DeviceRGB/BitsPerComponent 8" +
                "/Filter/DCTDecode", jpeg.toByteArray())
        }
        val xref = pdf.size()
        write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n" +
            offsets.joinToString("") { "%010d 00000 n \n".format(it) } +
            "trailer\n<</Size ${offsets.size + 1}/Root 1 0 R>>\nstartxref\n$xref\n%%EOF\n")
        pdf.writeTo(out)
    }
}
