/*
 * Supplies what is drawn inside the form's buttons (a minus icon, a plus icon and a Print label)
 * as composable lambdas with a RowScope receiver.
 */
package hu.dorraren.pdpfront

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

// Contents of the form's buttons
/**
 * Top-level values, so each lambda is created once and the same instance is reused on every
 * recomposition.
 */
internal val removeButtonContent: @Composable RowScope.() -> Unit = {
    Image(painterResource(R.drawable.baseline_remove_24), null)
}

/**
 * Both icons pass a null content description, so these buttons carry no text of their own.
 */
internal val addButtonContent: @Composable RowScope.() -> Unit = {
    Image(painterResource(R.drawable.baseline_add_24), null)
}

internal val printButtonContent: @Composable RowScope.() -> Unit = {
    Text("Print")
}
