/*
 * Tabular section picker chosen by type "SectionPickerTabularProvider", with an update key and a
 * service name.
 */
package ie.brisavia.model.generalconfig.provider

class SectionPickerTabularProviderModel (
    val keyToUpdate: String = "",
    val serviceName: String = "",
    val title: String = "",
    val uiAction: String? = null,
) : Provider()
