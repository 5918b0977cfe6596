/*
 * Holds the outcome of a FlipPay call, either success with an optional payload or failure with a
 * message and optional HTTP status, and the private constructor limits it to those shapes.
 */
package ie.brisavia.billing.flip_pay.implementation

class FlipPayResult<T : Any> private constructor(
    val success: Boolean,
    val result: T?,
    val error: String,
    val errorCode: Int?
) {
    constructor() : this(
        success = true,
        result = null,
        error = "",
        errorCode = null
    )

    constructor(result: T) : this(
        success = true,
        result = result,
        error = "",
        errorCode = null
    )

    constructor(error: String, errorCode: Int? = null) : this(
        success = false,
        result = null,
        error = error,
        errorCode = errorCode
    )
}
