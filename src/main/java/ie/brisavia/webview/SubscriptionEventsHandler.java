package ie.brisavia.webview;

/**
 * Interface for handling subscription-related events from the WebView
 */
public interface SubscriptionEventsHandler {
    
    /**
     * Called when user wants to open Gigya login screen
     */
    void onOpenGigyaLogin();
    
    /**
     * Called when user wants to open Gigya registration screen
     */
    void onOpenGigyaRegister();
    
    /**
     * Called when user wants to purchase a subscription
     * @param duration The subscription type
     */
    void onPurchaseSubscription(int duration);
    
    /**
     * Called when user clicks on terms and conditions
     */
    void onTermsClicked();
}
