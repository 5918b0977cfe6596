/*
 * Drives a home-screen news list widget. onUpdate connects each widget's list to
 * NewsWidgetService, which supplies the rows, and sets one click template that opens
 * BrisaViaActivity. Each update also sets a one-shot alarm that broadcasts ACTION_UPDATE_WIDGET
 * back to this provider five minutes later. onReceive handles that broadcast by telling every
 * placed widget its list data changed and then setting the next alarm, so the refresh repeats
 * while any widget exists. Option changes, such as a resize, rebuild only the affected widget
 * through onUpdate.
 */
package ie.brisavia.newswidget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import ie.brisavia.BrisaViaActivity
import ie.brisavia.util.isInDarkMode
import java.util.Calendar

class NewsWidgetProvider : AppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // Calling equals on the nullable action gives false when the intent has no action, so such
        // broadcasts go straight to the base class.
        if (action.equals(ACTION_UPDATE_WIDGET)) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds: IntArray? = appWidgetManager.getAppWidgetIds(
                ComponentName(context, NewsWidgetProvider::class.java.name)
            )
            // The alarm is only set again while widgets are placed, so the refresh chain ends
            // after the last widget is removed.
            if (appWidgetIds != null && !appWidgetIds.isEmpty()) {
                // This reloads only the list rows through the adapter's factory; the layout and
                // click template set in onUpdate stay as they are.
                appWidgetManager.notifyAppWidgetViewDataChanged(
                    appWidgetIds,
                    R.id.lvNewsWidgetList
                )
                this.scheduleUpdate(context)
            }
        }
        super.onReceive(context, intent)
    }

    private fun scheduleUpdate(context: Context) {
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val mCalendar = Calendar.getInstance()
        mCalendar.timeInMillis = System.currentTimeMillis()
        // For example, a call at 10:00 sets the alarm for 10:05.
        mCalendar.add(
            Calendar.MINUTE,
            5
        ) // update the widget every 5 minutes
        val intent = Intent(
            context,
            NewsWidgetProvider::class.java
        )
        intent.action = ACTION_UPDATE_WIDGET
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        // RTC does not wake a sleeping device, so the alarm is delivered when the device next
        // wakes. Request code 0 and an equal intent produce the same PendingIntent each time, so
        // each call replaces the pending alarm instead of adding a new one.
        alarmManager[AlarmManager.RTC, mCalendar.timeInMillis] =
            PendingIntent.getBroadcast(context, 0, intent, flags)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (i in appWidgetIds.indices) {

            // Set up the collection
            val pendingResultTemplate: PendingIntent?
            val serviceIntent = Intent(context, NewsWidgetService::class.java)
            // Add the app widget ID to the intent extras.
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i])
            // Intent equality ignores extras. Encoding the whole intent, widget ID included, into
            // its data makes each widget's service intent distinct, so widgets do not share one
            // adapter.
            serviceIntent.data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))
            val remoteViews: RemoteViews = this.getRemoveViews(context)
            remoteViews.setRemoteAdapter(R.id.lvNewsWidgetList, serviceIntent)

            remoteViews.setEmptyView(R.id.lvNewsWidgetList, R.id.tvNewsWidgetEmptyView)

            // Here we setup the a pending intent template. Individuals items of a collection
            // cannot setup their own pending intents, instead, the collection as a whole can
            // setup a pending intent template, and the individual items can set a fillInIntent
            // to create unique before on an item to item basis.
            val toastIntent = Intent(context, BrisaViaActivity::class.java)
            toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i])
            val flags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            pendingResultTemplate =
                PendingIntent.getActivity(context, 0, toastIntent, flags)
            // List rows supply only fill-in intents, which are merged into this template when a
            // row is tapped.
            remoteViews.setPendingIntentTemplate(R.id.lvNewsWidgetList, pendingResultTemplate)
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Setting the alarm here starts the refresh loop before any ACTION_UPDATE_WIDGET broadcast
        // has arrived.
        this.scheduleUpdate(context)
    }

    private fun getRemoveViews(context: Context): RemoteViews {
        val manufacturer = Build.MANUFACTURER
        var remoteViews: RemoteViews? = null
        // The dark layout is used only on Samsung devices in dark mode; in every other case the
        // standard layout is used.
        if (manufacturer.contains("samsung", ignoreCase = true) && context.isInDarkMode()) {
            remoteViews = RemoteViews(context.packageName, R.layout.news_widget_parent_dark_layout)
        }
        return remoteViews
            ?: RemoteViews(context.packageName, R.layout.news_widget_parent_layout)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        // This re-applies the layout, adapter and click template for just this widget.
        this.onUpdate(context, appWidgetManager, intArrayOf(appWidgetId))
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    companion object {
        /**
         * onReceive matches this exact string, and scheduleUpdate puts it on the alarm intent.
         */
        const val ACTION_UPDATE_WIDGET: String = "update_news_widget"
        private const val TAG = "NewsWidgetProvider"
    }
}
