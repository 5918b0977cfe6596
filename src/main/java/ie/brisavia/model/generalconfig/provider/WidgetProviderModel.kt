package ie.brisavia.model.generalconfig.provider

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Selected by type WidgetProvider; names a config widget by its id. Start and end dates, when set,
 * override the widget's own display window.
 */
class WidgetProviderModel(
    @param:JsonProperty("widgetId") @param:JsonAlias("widgetID")
    val widgetID: String? = null,
    val startDate: String? = null,
    val endDate: String? = null
) : Provider()
