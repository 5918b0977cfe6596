/*
 * Passes each AppConfig emitted by a collected flow on to the view model, which rebuilds its page
 * states.
 */
package ie.brisavia.fragment

import ie.brisavia.model.generalconfig.AppConfig

import kotlinx.coroutines.flow.FlowCollector

internal class ConfigCollector(
    private val model: SectionViewPagerComposeViewModel
): FlowCollector<AppConfig?> {
    override suspend fun emit(value: AppConfig?) {
        // A null config is skipped, so the existing page states stay as they are.
        value?.let {
            model.generateState(it)
        }
    }

}
