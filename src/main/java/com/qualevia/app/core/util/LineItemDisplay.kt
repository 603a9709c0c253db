/*
 * Holds a line item's lead text and its optional qualifier string.
 */
package com.qualevia.app.core.util

data class LineItemDisplay(val lead: String, val qualifier: String?)
