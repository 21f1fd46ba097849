/*
 * Declares an abstract contract for a session-driven service (start, stop, state, session lookup,
 * posting and calling named work) and a companion of static helpers that none of those abstract
 * members use. The helpers cover ASCII case handling, exact long arithmetic (rounded division,
 * overflow-checked addition, saturating multiplication, binary GCD), building registration
 * Component objects, describing Android audio devices, deleting files by API level, and lenient %s
 * message formatting. Each helper works only from its arguments and keeps no state between calls.
 */
package app.util

import setup.ComponentInitializer
import state.StateStore
import files.PathDeleter
import text.Strings
import keys.Key
import session.Connection
import session.Listener
import session.Publisher
import session.ServiceBinder
import session.Session
import session.SessionConfig
import session.SessionResult
import numeric.Assertions
import handlers.Callback
import definitions.ComponentDefinition
import preconditions.NullChecks
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.MicrophoneInfo
import android.os.Build
import app.callbacks.Component
import app.callbacks.ComponentFactory
import app.callbacks.ComponentKey
import app.callbacks.Dependency
import app.callbacks.CallbackRouter
import java.io.File
import java.io.IOException
import java.math.RoundingMode
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.math.abs
import kotlin.math.min

/**
 * Subclasses supply every abstract member; the companion helpers are usable without an instance.
 */
abstract class CoreUtils {

    abstract fun stop()
    abstract fun getStateStore(): StateStore
    abstract fun getSessionConfig(key: Key): SessionConfig
    abstract fun getSession(key: Key): Session
    abstract fun getSessionResult(key: Key, session: Session): SessionResult
    abstract fun getConnection(): Connection
    abstract fun getListener(): Listener
    abstract fun getPublisher(): Publisher
    abstract fun getServiceBinder(): ServiceBinder
    abstract fun isActive(): Boolean
    abstract fun call(name: String, callback: Callback): Any?
    abstract fun post(name: String, task: Runnable)
    abstract fun start()

    companion object {
        const val NONE = 0

        @JvmStatic
        fun toUpperAscii(x: String): String {
            // The first pass looks for any lowercase ASCII letter so that a string needing no
            // change is returned as the same instance without allocating.
            var containsLowerCase = false
            val length = x.length
            for (i in 0 until length) {
                if (x[i] in 'a'..'z') {
                    containsLowerCase = true
                    break
                }
            }
            if (!containsLowerCase) {
                return x
            }
            val chars = CharArray(length)
            for (i in 0 until length) {
                val c = x[i]
                // Flipping bit 0x20 maps 'a' (0x61) to 'A' (0x41); characters outside 'a'..'z',
                // including non-ASCII letters, are copied unchanged.
                chars[i] = if (x[i] in 'a'..'z') {
                    (c.code xor 0X20).toChar()
                } else {
                    c
                }
            }
            return String(chars)
        }

        @JvmStatic
        fun toLowerAscii(x: String): String {
            // Mirrors toUpperAscii: returns the input itself when no 'A'..'Z' is present,
            // otherwise flips bit 0x20 only on those letters, so 'Q' becomes 'q'.
            var containsUpperCase = false
            val length = x.length
            for (i in 0 until length) {
                if (x[i] in 'A'..'Z') {
                    containsUpperCase = true
                    break
                }
            }
            if (!containsUpperCase) {
                return x
            }
            val chars = CharArray(length)
            for (i in 0 until length) {
                val c = x[i]
                chars[i] = if (x[i] in 'A'..'Z') {
                    (c.code xor 0X20).toChar()
                } else {
                    c
                }
            }
            return String(chars)
        }

        @JvmStatic
        fun createDefinitionComponent(name: String, version: String): Component {
            val definition = ComponentDefinition(name, version)
            // The array is empty, so the component advertises only the ComponentDefinition key
            // added below.
            val contractInterfaces = arrayOf<Class<*>>()
            val interfaces = HashSet<Any>()
            val dependencies = HashSet<Dependency>()
            val publishedEvents = HashSet<Any>()
            interfaces.add(ComponentKey.of(ComponentDefinition::class.java))
            for (contractInterface in contractInterfaces) {
                NullChecks.checkNotNull(contractInterface, "Null interface")
                interfaces.add(ComponentKey.of(contractInterface))
            }
            // The definition is built eagerly from the fixed name and version and handed to
            // CallbackRouter, so every resolution returns that same definition.
            val factory = CallbackRouter(definition, 0)
            return Component(
                null,
                HashSet(interfaces),
                HashSet(dependencies),
                1,
                factory,
                publishedEvents
            )
        }

        @JvmStatic
        fun createContextComponent(name: String, initializer: ComponentInitializer): Component {
            val contractInterfaces = arrayOf<Class<*>>()
            val interfaces = HashSet<Any>()
            val dependencies = HashSet<Dependency>()
            val publishedEvents = HashSet<Any>()
            interfaces.add(ComponentKey.of(ComponentDefinition::class.java))
            for (contractInterface in contractInterfaces) {
                NullChecks.checkNotNull(contractInterface, "Null interface")
                interfaces.add(ComponentKey.of(contractInterface))
            }
            // Declares that this component needs a Context from the container; the factory below
            // resolves it when it runs.
            val contextDependency = Dependency(1, 0, Context::class.java)
            require(!interfaces.contains(contextDependency.target)) { "Components are not allowed to depend on interfaces they themselves provide." }
            dependencies.add(contextDependency)
            // The second definition value is computed lazily by running the initializer on the
            // resolved Context, unlike the fixed version string in createDefinitionComponent.
            val factory = ComponentFactory { container -> ComponentDefinition(name, initializer.extract(container.get(Context::class.java) as Context)) }
            return Component(
                null,
                HashSet(interfaces),
                HashSet(dependencies),
                1,
                factory,
                publishedEvents
            )
        }

        @JvmStatic
        fun divideRounded(dividend: Long, divisor: Long, roundingMode: RoundingMode): Long {
            // Kotlin division truncates toward zero and throws ArithmeticException on a zero
            // divisor; rem keeps the dividend's sign.
            val div = dividend / divisor
            val rem = dividend - divisor * div

            if (rem == 0L) {
                return div
            }

            // The arithmetic shift yields -1 when dividend and divisor differ in sign and 0
            // otherwise, so signum is -1 or 1: the direction that moves away from zero.
            val signum = 1 or ((dividend xor divisor) shr (Long.SIZE_BITS - 1)).toInt()
            val increment: Boolean
            when (roundingMode) {
                RoundingMode.UNNECESSARY -> {
                    Assertions.checkRoundingUnnecessary(rem == 0L)
                    return div
                }

                RoundingMode.DOWN -> increment = false
                RoundingMode.UP -> increment = true
                // CEILING rounds up only for positive quotients; FLOOR rounds down only for
                // negative ones. Example: -7/2 gives div=-3 and signum=-1, so FLOOR yields -4 and
                // CEILING stays -3.
                RoundingMode.CEILING -> increment = signum > 0
                RoundingMode.FLOOR -> increment = signum < 0
                RoundingMode.HALF_EVEN,
                RoundingMode.HALF_DOWN,
                RoundingMode.HALF_UP -> {
                    val absRem = abs(rem)
                    // Zero means the remainder is exactly half the divisor; positive means more
                    // than half. For -7/2, absRem=1 and 1-(2-1)=0, a tie.
                    val cmpRemToHalfDivisor = absRem - (abs(divisor) - absRem)

                    increment = if (cmpRemToHalfDivisor == 0L) {
                        // On a tie only HALF_UP, or HALF_EVEN with an odd truncated quotient,
                        // moves away from zero: -7/2 gives -4 under both, while HALF_DOWN keeps
                        // -3.
                        roundingMode == RoundingMode.HALF_UP || (roundingMode == RoundingMode.HALF_EVEN && (div and 1L) != 0L)
                    } else {
                        cmpRemToHalfDivisor > 0
                    }
                }

                else -> throw AssertionError()
            }

            return if (increment) {
                div + signum
            } else {
                div
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun deleteFile(file: File) {
            // Path-based deletion needs File.toPath, available from API 26; older releases fall
            // back to File.delete.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    PathDeleter.delete(file.toPath())
                } catch (e: IOException) {
                    // The cause is folded into the message text rather than chained.
                    throw IOException("Failed to delete file $file: $e")
                }
            } else {
                val deleted = file.delete()
                // File.delete returns false both on failure and when nothing exists, so the exists
                // check makes a missing file count as success on this path.
                if (!deleted && file.exists()) {
                    throw IOException("Failed to delete file $file")
                }
            }
        }

        @JvmStatic
        fun coordinateToList(coord: MicrophoneInfo.Coordinate3F): ArrayList<Double> {
            // Widens each float axis to Double in x, y, z order.
            return arrayListOf(coord.x.toDouble(), coord.y.toDouble(), coord.z.toDouble())
        }

        @JvmStatic
        @Throws(ExecutionException::class)
        fun getUninterruptibly(future: Future<*>): Any? {
            var interrupted = false
            try {
                // The caller must pass a completed future; the loop only retries a get that was
                // interrupted and does not wait for completion.
                StateChecks.checkState("Future was expected to be done: %s", future.isDone, future)
                while (true) {
                    try {
                        return future.get()
                    } catch (e: InterruptedException) {
                        // The interrupt is remembered rather than propagated and restored in
                        // finally, so the caller still sees the thread's interrupt flag after the
                        // value or ExecutionException comes back.
                        interrupted = true
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }

        @JvmStatic
        fun asLong(value: Any?): Long? {
            // Only boxed Long and Int are accepted; an Int is widened, while any other type, such
            // as Short or Double, or null gives null.
            val longVal = value as? Long
            if (longVal == null) {
                val intVal = value as? Int
                if (intVal != null) {
                    return intVal.toLong()
                }
                return null
            }
            return longVal
        }

        @JvmStatic
        fun describeDevice(device: AudioDeviceInfo): Map<String, Any?> {
            // AudioDeviceInfo.address exists from API 28, so on older releases the map holds null
            // under "address".
            val address = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) device.address else null

            return mapOf(
                "id" to device.id,
                "productName" to device.productName,
                "address" to address,
                "isSource" to device.isSource,
                "isSink" to device.isSink,
                "sampleRates" to toIntList(device.sampleRates),
                "channelMasks" to toIntList(device.channelMasks),
                "channelIndexMasks" to toIntList(device.channelIndexMasks),
                "channelCounts" to toIntList(device.channelCounts),
                "encodings" to toIntList(device.encodings),
                "type" to device.type
            )
        }

        @JvmStatic
        fun checkedAdd(a: Long, b: Long): Long {
            val result = a + b
            // Overflow is only possible when both operands share a sign; it happened if the
            // result's sign then differs from a's. Example: Long.MAX_VALUE + 1 wraps to
            // Long.MIN_VALUE, so both flags are false and the call throws.
            val signBitSet = (a xor b) < 0
            val signBitMaintained = (a xor result) >= 0
            val signBitCorrect = signBitSet or signBitMaintained

            if (!signBitCorrect) {
                throw ArithmeticException(
                    Strings.appendLong(Strings.wrapLong(a, "overflow: checkedAdd(", ", "), b, ")")
                )
            }
            return result
        }

        @JvmStatic
        fun equalsIgnoreCase(a: String, b: String): Boolean {
            val aLen = a.length
            if (a === b) return true
            if (aLen != b.length) return false

            for (i in 0 until aLen) {
                val charA = a[i]
                val charB = b[i]

                // Differing characters only match when both are the same ASCII letter in another case
                if (charA != charB) {
                    // OR with 0x20 lowercases an ASCII uppercase letter, so 'A' (65) becomes 97
                    // and lowerA is 0; a non-letter such as '@' becomes 96 and lowerA is -1, which
                    // fails the range check.
                    val aLower = charA.code or 0X20
                    val lowerA = aLower - 'a'.code

                    if (lowerA in 0 until 26) {
                        val bLower = charB.code or 0X20
                        if (lowerA != bLower - 'a'.code) {
                            return false
                        }
                    } else {
                        return false
                    }
                }
            }
            return true
        }

        @JvmStatic
        fun toIntList(array: IntArray): ArrayList<Int> {
            return ArrayList(array.toList())
        }

        // Binary GCD of two non-negative values
        @JvmStatic
        fun gcd(a: Long, b: Long): Long {
            // Zero is allowed: gcd(0, b) returns b, and gcd(0, 0) returns 0.
            Assertions.checkNonNegative("a", a)
            Assertions.checkNonNegative("b", b)

            if (a == 0L) return b
            if (b == 0L) return a

            // The common power of two is removed here and restored at the end with min(aTwos,
            // bTwos).
            val aTwos = java.lang.Long.numberOfTrailingZeros(a)
            var a2 = a shr aTwos
            val bTwos = java.lang.Long.numberOfTrailingZeros(b)
            var b2 = b shr bTwos

            while (a2 != b2) {
                val delta = a2 - b2
                // This is delta when delta is negative and 0 otherwise, so a2 becomes |a2-b2| and
                // b2 becomes min(a2, b2) without a branch. Example gcd(12,18): a2=3, b2=9,
                // delta=-6, so a2=6 and then 3, and b2=3; the loop ends and 3 shl 1 gives 6.
                val minDeltaOrZero = delta and (delta shr Long.SIZE_BITS - 1)
                a2 = delta - minDeltaOrZero - minDeltaOrZero
                b2 += minDeltaOrZero
                a2 = a2 shr java.lang.Long.numberOfTrailingZeros(a2)
            }

            return a2 shl min(aTwos, bTwos)
        }

        @JvmStatic
        fun formatMessage(template: String?, vararg args: Any?): String {
            // A null template becomes the text "null".
            val text = template.toString()
            @Suppress("UNCHECKED_CAST")
            val boxedArgs = args as Array<Any?>

            for (i in boxedArgs.indices) {
                val arg = boxedArgs[i]
                // Arguments are converted to strings in place before formatting; a toString that
                // throws is logged at WARNING and replaced with a marker naming the class,
                // identity hash and exception type.
                boxedArgs[i] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        val classNameAndHashCode =
                            arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for $classNameAndHashCode", e)
                        "<" + classNameAndHashCode + " threw " + e.javaClass.name + ">"
                    }
                }
            }
            val builder: StringBuilder = StringBuilder(text.length + boxedArgs.size * 16)
            var templateStart = 0
            var i = 0
            // Placeholders are filled in order until arguments or %s occurrences run out; any
            // leftover %s stays literal in the output.
            while (i < boxedArgs.size) {
                val placeholderStart = text.indexOf("%s", templateStart)

                if (placeholderStart == -1) {
                    break
                }
                builder.append(text, templateStart, placeholderStart)
                builder.append(boxedArgs[i])
                templateStart = placeholderStart + 2
                i++
            }
            builder.append(text, templateStart, text.length)

            // Arguments without a placeholder are appended in brackets, so formatMessage("a %s b",
            // 1, 2) gives "a 1 b [2]".
            if (i < boxedArgs.size) {
                builder.append(" [")
                builder.append(boxedArgs[i])
                i++

                while (i < boxedArgs.size) {
                    builder.append(", ")
                    builder.append(boxedArgs[i])
                    i++
                }
                builder.append(']')
            }
            return builder.toString()
        }

        // Multiplies, saturating to Long.MAX_VALUE or Long.MIN_VALUE on overflow
        @JvmStatic
        fun saturatedMultiply(a: Long, b: Long): Long {
            // Adding the leading zeros of a and of its complement measures how few significant
            // bits a has: 0 gives 64 and 3 gives 62.
            val leadingZerosA = java.lang.Long.numberOfLeadingZeros(a) + java.lang.Long.numberOfLeadingZeros(a.inv())
            val leadingZerosB = java.lang.Long.numberOfLeadingZeros(b) + java.lang.Long.numberOfLeadingZeros(b.inv())
            val numberOfLeadingZeros = leadingZerosA + leadingZerosB

            // Above 65 the product cannot overflow and is returned directly; 3*3 has 62+62=124.
            if (numberOfLeadingZeros > 65) {
                return a * b
            }
            // Long.MAX_VALUE plus 1 wraps to Long.MIN_VALUE, so the limit is MIN_VALUE when the
            // signs differ and MAX_VALUE when they match.
            val limit = Long.MAX_VALUE + ((a xor b) ushr (Long.SIZE_BITS - 1))
            val negativeTimesMin =
                (if (b == Long.MIN_VALUE) 1 else 0) and (if (a < 0) 1 else 0)
            val resultNotExact = (if (numberOfLeadingZeros < Long.SIZE_BITS) 1 else 0) or negativeTimesMin

            if (resultNotExact == 0) {
                val result = a * b
                // Counts of 64 or 65 may or may not overflow, so the product is kept only if
                // dividing it by a gives back b.
                if (a == 0L || result / a == b) {
                    return result
                }
            }
            return limit
        }
    }
}
