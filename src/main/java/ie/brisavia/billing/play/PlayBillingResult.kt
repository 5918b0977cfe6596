/*
 * Holds either a successful result or an error string. Each public constructor sets success to
 * match what it holds.
 */
package ie.brisavia.billing.play

class PlayBillingResult<out T> private constructor(val success: Boolean, val result: T? = null, val error: String = "") {
    constructor(result: T) : this(true, result)

    constructor(error: String) : this(false, error = error)
}
