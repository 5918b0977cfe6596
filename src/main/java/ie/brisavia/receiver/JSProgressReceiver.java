/*
 * Filters incoming broadcasts for the onJavascriptExecuted action and hands the article_id extra
 * to the subclass callback; other actions are ignored.
 */
package ie.brisavia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JSProgressReceiver extends BroadcastReceiver {

    public interface Action {
        String ON_JS_EXECUTED = "onJavascriptExecuted";
    }

    public interface Extra {
        String ARTICLE_ID = "article_id";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (Action.ON_JS_EXECUTED.equals(action)) {
            String articleId = intent.getStringExtra(Extra.ARTICLE_ID);
            // A missing extra becomes an empty string, so onJSExecuted never receives null.
            onJSExecuted(articleId != null ? articleId : "");
        }
    }

    protected abstract void onJSExecuted(String articleId);
}
