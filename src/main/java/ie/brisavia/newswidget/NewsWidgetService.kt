/*
 * Gives the news widget's list a NewsWidgetViewsFactory, built from the application context, to
 * produce its rows.
 */
package ie.brisavia.newswidget

import android.content.Intent
import android.widget.RemoteViewsService

class NewsWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return NewsWidgetViewsFactory(application.applicationContext)
    }
}
