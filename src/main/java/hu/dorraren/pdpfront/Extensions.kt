/*
 * Converts millimetres to points at 72 per 25.4 mm, so 25.4 gives 72.
 */
package hu.dorraren.pdpfront

internal fun Double.toPxX(): Float {
    return (this.toFloat() / 25.4f) * 72
}

internal fun Double.toPxY(): Float {
    return (this.toFloat() / 25.4f) * 72
}
