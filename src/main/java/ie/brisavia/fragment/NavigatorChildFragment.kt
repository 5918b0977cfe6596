/*
 * Callbacks telling a page when it becomes or stops being selected.
 */
package ie.brisavia.fragment

interface NavigatorChildFragment {
    fun pageSelected()
    fun pageNoLongerSelected()
}
