package hu.dorraren.pdpfront

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import hu.dorraren.pdpfront.ui.theme.PdpfrontTheme

class MainActivity : ComponentActivity() {
    /**
     * Outlives activity recreation, so form state survives rotation.
     */
    private val viewModel by viewModels<PrintViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Delegating to the State makes this content recompose on form changes.
            val formState: FormState by viewModel.formState
            PdpfrontTheme {
                Form(formState, ::print, viewModel)
            }
        }
    }

    private fun print() {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/pdf"
        // Suggested name only; the user can change it in the picker.
        intent.putExtra(Intent.EXTRA_TITLE, "pdp_front.pdf")
        // Request code 1 must match the branch in onActivityResult.
        startActivityForResult(intent, 1)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick or missing URI writes nothing.
        if (resultCode == Activity.RESULT_OK) {
            data?.data?.also {uri ->
                when(requestCode) {
                    1 -> {
                        // use closes the stream whether or not print throws.
                        contentResolver.openOutputStream(uri)?.use{ stream ->
                            try {
                                viewModel.print(stream)
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                intent.setDataAndType(data.data, "application/pdf")
                                // Lets the viewing app read a URI granted to this app.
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
