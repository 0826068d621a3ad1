/*
 * Preference key names and the default hex color strings that seed every new FormState.
 */
package hu.dorraren.pdpfront

internal const val PREF_BACKGROUND = "hu.dorraren.pdpfront.background"
internal const val PREF_PURPLE = "hu.dorraren.pdpfront.purple"
internal const val PREF_RED = "hu.dorraren.pdpfront.red"

const val baseRedColor = "#FF5744"
const val basePurpleColor = "#B65671"
const val baseBackColor = "#46222E"
