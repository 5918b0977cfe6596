/*
 * A Provider with an optional, changeable section title and an optional url.
 */
package ie.brisavia.model.generalconfig.provider

class SubSectionHeaderProviderModel(var sectionTitleText: String? = null, val url: String? = null) :
    Provider()
