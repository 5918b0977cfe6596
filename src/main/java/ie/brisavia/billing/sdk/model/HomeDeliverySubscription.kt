/*
 * Class with no members, used as the home-delivery subscription result type.
 */
package ie.brisavia.billing.sdk.model

class HomeDeliverySubscription
