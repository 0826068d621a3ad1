/*
 * Wraps app content in MaterialTheme with its default colors, typography and shapes.
 */
package hu.dorraren.pdpfront.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun PdpfrontTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
