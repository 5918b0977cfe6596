package ie.brisavia.registration

import ie.brisavia.billing.flip_pay.models.AccountInfo

/**
 * A Use Case to check whether a user has mandatory fields in their registration data.
 */
class UserHasMandatoryFieldsUseCase(
    val accountInfo: AccountInfo?,
    val mandatoryFields: Array<String>?
) {

    operator fun invoke() : Boolean {
        val accountInfo = accountInfo ?: return false
        val accountInfoMap = accountInfo.toMap()

        // A null field list means nothing is required.
        mandatoryFields?.forEach { fieldName ->
            val fieldValue = accountInfoMap[fieldName]
            // An empty string counts as missing, but other non-null values such as 0 or false
            // pass.
            if (fieldValue == null || (fieldValue is String && fieldValue.isEmpty())) {
                return false
            }
        }

        return true
    }
}
