/*
 * Walks parentSection links upward and returns the ancestors nearest first, without the section
 * itself; a root gives an empty list.
 */
package ie.brisavia.model.generalconfig

fun Section.getSectionParents(): List<Section> =
    arrayListOf<Section>()
        .also {
            var parentSection = this.parentSection
            while (parentSection != null) {
                it.add(parentSection)
                parentSection = parentSection.parentSection
            }
        }
