/*
 * Immutable, serializable pair of two values that prints as (first, second).
 */
package f

import java.io.Serializable

data class c_2<out A, out B>(val first: A, val second: B) : Serializable {
    override fun toString() = "($first, $second)"
}
