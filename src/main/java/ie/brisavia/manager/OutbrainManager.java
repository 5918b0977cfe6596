/*
 * Queues listeners that each want one Outbrain recommendation for a section page, and serves them
 * one at a time. getRecommendation adds a listener and starts a fetch unless one is already
 * pending. Each result is moved onto the main thread, where the oldest waiting listener receives
 * either the first recommendation or a failure. Another fetch then starts while listeners remain.
 * Every request takes the next widget index, so repeated fetches for the same page ask for
 * successive widget slots.
 */
package ie.brisavia.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;

import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.util.Logger;

import java.util.ArrayList;

public class OutbrainManager {

    private static String OUTBRAIN_LOG_TAG = "Outbrain";

    private String mPageUrl;
    private Section mSection;
    private Context appContext;

    /**
     * Incremented on every request and never reset, so this manager's fetches use widget indexes
     * 0, 1, 2 and so on.
     */
    private int mOutbrainPageViewWidgetIndex = 0;
    /**
     * Set when a fetch starts and cleared on the main thread when its result is handled; while it
     * is set, new listeners only wait in the queue.
     */
    private boolean mCurrentlyFetching = false;

    /**
     * Waiting listeners in arrival order; index 0 is served first, and each response removes at
     * most one listener.
     */
    private ArrayList<OutbrainListener> mListeners = new ArrayList<>();

    public OutbrainManager(Section section, Context context) {
        this.mPageUrl = section.getContentURL();
        this.mSection = section;
        // Only the application context is kept, so holding this manager does not hold on to an
        // Activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * If a fetch is already pending, this listener is served by a later chained fetch rather than
     * by its own request.
     */
    public void getRecommendation(OutbrainListener listener) {
        mListeners.add(listener);
        requestRecommendations();
    }

    /**
     * A listener removed before its turn gets no callback; if the queue empties, chaining stops
     * after the current response.
     */
    public void removeListener(OutbrainListener listener) {
        mListeners.remove(listener);
    }

    private void requestRecommendations() {
        if (!mCurrentlyFetching) {
            mCurrentlyFetching = true;

            final String widgetId = getWidgetId();

            final OBRequest obRequest = new OBRequest(mPageUrl, widgetId);
            // The index is captured before incrementing, so the first call requests index 0 and
            // leaves the counter at 1.
            final int index = mOutbrainPageViewWidgetIndex;
            mOutbrainPageViewWidgetIndex++;
            obRequest.setWidgetIndex(index);

            Logger.getInstance().debug(OUTBRAIN_LOG_TAG, "OutbrainManager " + hashCode() + " requesting recommendations with widgetId " + widgetId + " and index " + index + " for section " + mSection.getCategoryName());
            // The callbacks may arrive off the main thread; handleRequestResponse reposts itself
            // to the main thread before touching any state.
            Outbrain.fetchRecommendations(obRequest, new RecommendationsListener() {

                @Override
                public void onOutbrainRecommendationsSuccess(final OBRecommendationsResponse obRecommendationsResponse) {
                    handleRequestResponse(true, obRecommendationsResponse, obRequest);
                }

                @Override
                public void onOutbrainRecommendationsFailure(Exception e) {
                    handleRequestResponse(false, null, obRequest);
                }

            });
        }
    }

    /**
     * Picks the tablet or phone section widget id from the section's Outbrain config, based on the
     * is_tablet boolean resource.
     */
    private String getWidgetId() {
        String widgetId;
        if (appContext.getResources().getBoolean(R.bool.is_tablet)) {
            widgetId = mSection.getOutbrainConfig().androidTabletSectionWidgetId;
        } else {
            widgetId = mSection.getOutbrainConfig().androidSectionWidgetId;
        }

        return widgetId;
    }

    private void handleRequestResponse(final boolean success, final OBRecommendationsResponse response, final OBRequest request) {
        // Re-entering on the main thread means the flag and the queue are changed here only on
        // that thread.
        if (!isOnMainThread()) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    handleRequestResponse(success, response, request);
                }
            });
            return;
        }

        // Cleared before notifying, so the chained requestRecommendations call below is allowed to
        // start a new fetch.
        mCurrentlyFetching = false;
        // A missing or empty list counts as failure; on success only the first recommendation is
        // handed out, so 5 received still fills just one listener.
        if (success && response != null && response.getAll() != null && response.getAll().size() > 0) {
            Logger.getInstance().debug(OUTBRAIN_LOG_TAG, "Received " + response.getAll().size() + " recommendations for section " + mSection.getCategoryName());
            // Listeners can be removed while a fetch is pending, so the queue may already be empty
            // here.
            if (mListeners.size() > 0) {
                notifyListenerSuccess(mListeners.remove(0), response.get(0), request);
            }
        } else {
            notifyTopListenerFailed();
        }

        // Fetches continue one at a time until the queue is empty; a failure also removes one
        // listener, so repeated failures still drain it.
        if (mListeners.size() > 0) {
            Logger.getInstance().debug(OUTBRAIN_LOG_TAG, "Still " + mListeners.size() + " unfilled listeners so requesting more recommendations for section " + mSection.getCategoryName());
            requestRecommendations();
        }
    }

    private void notifyListenerSuccess(OutbrainListener listener, OBRecommendation obRecommendation, OBRequest request) {
        listener.onReady(obRecommendation, request);
    }

    private void notifyTopListenerFailed() {
        if (mListeners.size() > 0) {
            OutbrainListener listener = mListeners.remove(0);
            listener.onFailed();
        }
    }

    private void postToMainThread(final Runnable runnable) {
        // The runnable runs later on the main thread, after the current call returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    private boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Each dequeued listener gets exactly one of these calls, and it happens on the main thread.
     */
    public interface OutbrainListener {
        void onReady(OBRecommendation obRecommendation, OBRequest request);

        void onFailed();
    }

}
