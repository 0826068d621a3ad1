/*
 * Shows a Compose form that reads FormState from PrintViewModel and sends every edit back through
 * the view model's setters, so the form keeps no copy of its own. The Print button starts the
 * system create-document picker for a PDF. When the picker returns a URI, onActivityResult opens
 * an output stream on it and passes the stream to viewModel.print. It then opens the file in a
 * viewer. Each ColorRow holds its own text and validity state and forwards only text that
 * validColor accepts.
 */
package hu.dorraren.pdpfront

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import hu.dorraren.pdpfront.ui.theme.PdpfrontTheme

class MainActivity : ComponentActivity() {
    /**
     * The viewModels delegate returns the same instance across configuration changes, so the form
     * state survives rotation.
     */
    private val viewModel by viewModels<PrintViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Reading through the State delegate makes this content recompose whenever the view
            // model replaces formState.
            val formState: FormState by viewModel.formState
            PdpfrontTheme {
                Form(formState, ::print, viewModel)
            }
        }
    }

    /**
     * Only opens the picker; nothing is written until onActivityResult receives the chosen URI.
     */
    private fun print() {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = TYPE_APPLICATION_PDF
        intent.putExtra(Intent.EXTRA_TITLE, "pdp_front.pdf")
        // The request code must match the branch in onActivityResult.
        startActivityForResult(intent, REQUEST_CREATE_PDF_FILE)
    }

    /**
     * Receives the result that startActivityForResult in print asks for.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker returns a code other than RESULT_OK, so no file is written.
        if (resultCode == Activity.RESULT_OK) {
            // A result with no Intent or no URI is skipped without any message.
            data?.data?.also {uri ->
                when(requestCode) {
                    REQUEST_CREATE_PDF_FILE -> {
                        // If openOutputStream returns null nothing happens; use closes the stream
                        // when the block ends, even if it throws.
                        contentResolver.openOutputStream(uri)?.use{ stream ->
                            try {
                                viewModel.print(stream)
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                // data.data is the same uri just written to, and the
                                // read-permission flag lets the viewer app open it.
                                intent.setDataAndType(data.data, TYPE_APPLICATION_PDF)
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                startActivity(intent)
                            } catch (e: Exception) {
                                Toast.makeText(this, "Pdf generation failsed: ${e.message}", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }

    }
}

const val REQUEST_CREATE_PDF_FILE = 1
const val TYPE_APPLICATION_PDF = "application/pdf"

@Composable
fun Form(formState: FormState, printform: () -> Unit, viewModel: PrintViewModel) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Text("PDP-11 Sticker Generator")
            // parseColor throws on text it rejects; ColorRow only forwards text that has passed
            // validColor.
            ColorRow(Color(android.graphics.Color.parseColor(formState.redColor)),
                "Red", formState.redColor,  viewModel::setRed)
            ColorRow(Color(android.graphics.Color.parseColor(formState.purpleColor)),
                "Purple", formState.purpleColor, viewModel::setPurple)
            ColorRow(Color(android.graphics.Color.parseColor(formState.backColor)),
                "Background", formState.backColor, viewModel::setBack)
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The enabled flags keep the count between 1 and 3 in the UI: at 1 minus is
                // disabled, at 3 plus is disabled.
                OutlinedButton(onClick = viewModel::decNumber,
                    enabled = formState.stickerNumber > 1, content = removeButtonContent)
                Text(text = "${formState.stickerNumber}",
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.headlineLarge)
                OutlinedButton(onClick = viewModel::incNumber,
                    enabled = formState.stickerNumber < 3, content = addButtonContent)
            }
            Button(onClick = printform, content = printButtonContent)
        }
    }
}

@Composable
fun ColorRow(color: Color, label: String, initialText: String, setColor: (String) -> Unit) {
    // remember has no key, so this text is taken from initialText only on first composition, and
    // later changes to formState do not reset the field.
    var text by remember { mutableStateOf(initialText) }
    var isValid by remember { mutableStateOf(validColor(initialText)) }

    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(120.dp)     // Box dimensions: 120x120 dp
                .padding(16.dp)   // Padding around the box
                .clip(CircleShape) // Make it circular
                .background(color) // Use the color provided
        )
        OutlinedTextField(
            value = text,
            onValueChange = { text = it; isValid = validColor(text); if (isValid) setColor(text) },
            label = { Text(label) },
            isError = !isValid,
            supportingText = { Text(if (!isValid) "Wrong color string" else "") },
            singleLine = true,
        )
    }
}

/**
 * True exactly for text that [android.graphics.Color.parseColor] accepts.
 */
fun validColor(text: String): Boolean = try {
    // The parsed value is thrown away; only whether parseColor throws matters, and
    // RuntimeException covers the IllegalArgumentException it raises.
    android.graphics.Color.parseColor(text)
    true
} catch (e: RuntimeException) {
    false
}
