/*
 * wrapLong starts a new builder as prefix, number, suffix. appendLong appends number and suffix to
 * a given builder and returns its text.
 */
package text

object Strings {
    fun wrapLong(x: Long, prefix: String, suffix: String): StringBuilder = StringBuilder(prefix).append(x).append(suffix)

    fun appendLong(builder: StringBuilder, x: Long, suffix: String): String = builder.append(x).append(suffix).toString()
}
