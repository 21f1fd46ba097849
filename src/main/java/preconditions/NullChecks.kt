/*
 * Returns the reference unchanged, or throws NullPointerException with the message when it is
 * null.
 */
package preconditions

object NullChecks {
    fun <T> checkNotNull(reference: T?, message: String): T = reference ?: throw NullPointerException(message)
}
