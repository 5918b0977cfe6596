/*
 * Section picker header chosen by type "SectionPickerHeaderProvider", naming the key it updates
 * and its service.
 */
package ie.brisavia.model.generalconfig.provider

class SectionPickerHeaderProviderModel (
    val keyToUpdate: String = "",
    val serviceName: String = "",
    val actionTitle: String = "",
    val uiAction: String? = null,
    val clearKeyTitle: String = "",
) : Provider()
