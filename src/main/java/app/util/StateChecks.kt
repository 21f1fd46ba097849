/*
 * Throws IllegalStateException when the expression is false, with a message formatted from the
 * template and the single argument.
 */
package app.util

object StateChecks {
    fun checkState(template: String, expression: Boolean, arg: Any?) {
        if (!expression) {
            throw IllegalStateException(CoreUtils.formatMessage(template, arg))
        }
    }
}
