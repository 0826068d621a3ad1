/*
 * Immutable form snapshot: three hex color strings and a sticker count, defaulting to the Const
 * values.
 */
package hu.dorraren.pdpfront

data class FormState (
    val redColor: String = baseRedColor,
    val purpleColor: String = basePurpleColor,
    val backColor: String = baseBackColor,
    val stickerNumber: Int = 1,
)
