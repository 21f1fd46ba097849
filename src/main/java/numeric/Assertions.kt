/*
 * checkNonNegative returns x unchanged or throws IllegalArgumentException naming the role and
 * value. checkRoundingUnnecessary throws ArithmeticException when its condition is false.
 */
package numeric

object Assertions {
    fun checkNonNegative(role: String, x: Long): Long {
        require(x >= 0) { "$role ($x) must be >= 0" }
        return x
    }

    fun checkRoundingUnnecessary(condition: Boolean) {
        if (!condition) {
            throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
        }
    }
}
