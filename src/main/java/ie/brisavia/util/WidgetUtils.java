/*
 * Looks up Widget entries by id in one public static list, which other code must fill before any
 * lookup. Every lookup returns null when the list is null, empty or holds no match.
 */
package ie.brisavia.util;

import ie.brisavia.model.Widget;
import ie.brisavia.model.generalconfig.provider.WidgetProviderModel;

import java.util.ArrayList;

public class WidgetUtils {

    public static ArrayList<Widget> widgets = new ArrayList<>();

    public static Widget getHomeDeliveryWidget() {
        return getWidgetForWidgetId("home-subscription");
    }

    public static Widget getWidgetForProvider(final WidgetProviderModel model) {
        final Widget widget;

        widget = getWidgetForWidgetId(model.getWidgetID());

        return widget;
    }

    public static Widget getWidgetForWidgetId(final String widgetID) {
        final Widget widget;

        widget = (widgets == null || widgets.size() == 0) ? null : findWidgetById(widgetID);
        return widget;
    }

    private static Widget findWidgetById(String widgetID) {
        try {
            // Linear scan that returns the first match, so with duplicate ids the earliest entry
            // wins; a null widgetID never matches, but an entry whose id is null throws.
            for (Widget item : widgets) {
                if (item.getWidgetId().equals(widgetID)) {
                    return item;
                }
            }
        } catch (IndexOutOfBoundsException e) {

        }

        return null;
    }
}
