/*
 * Holds account profile fields as strings that default to empty, and toMap copies them into a map
 * keyed by the property names.
 */
package ie.brisavia.billing.flip_pay.models

data class AccountInfo(
  val UID: String = "",
  val firstName: String = "",
  val lastName: String = "",
  val email: String = "",
  val salutation: String = "",
  val occupation: String = "",
  val yearofbirth: String = "",
  val phone: String = "",
  val city: String = "",
  val country: String = "",
  val state: String = "",
  val zip: String = "",
  val verifiedDate: String = "",
) {
  /**
   * The keys are literal strings, so renaming a property leaves its key unchanged, and the two
   * must be kept in step by hand.
   */
  fun toMap(): Map<String, Any> {
    return mapOf(
      "UID" to UID,
      "firstName" to firstName,
      "lastName" to lastName,
      "email" to email,
      "salutation" to salutation,
      "occupation" to occupation,
      "yearofbirth" to yearofbirth,
      "phone" to phone,
      "city" to city,
      "country" to country,
      "state" to state,
      "zip" to zip,
      "verifiedDate" to verifiedDate,
    )
  }
}
