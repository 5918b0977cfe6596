/*
 * Receives the bound Custom Tabs client, and notice when the binding is lost.
 */
package ie.brisavia.util.customtabs.services;

import androidx.browser.customtabs.CustomTabsClient;

public interface ServiceConnectionCallback {

    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();
}
