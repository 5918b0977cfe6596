/*
 * Declares the suspending calls to the billing service: authenticating, recording an app purchase,
 * checking anonymous access and reporting a SKU mismatch, each taking a request model and
 * returning a response model.
 */
package ie.brisavia.billing.flip_pay.interface_

import ie.brisavia.billing.flip_pay.models.AccessRequest
import ie.brisavia.billing.flip_pay.models.AccessResponse
import ie.brisavia.billing.flip_pay.models.AuthenticateRequest
import ie.brisavia.billing.flip_pay.models.AuthenticateResponse
import ie.brisavia.billing.flip_pay.models.ClientNotificationRequest
import ie.brisavia.billing.flip_pay.models.NoContentResponse
import ie.brisavia.billing.flip_pay.models.SubscriptionRequest

interface FlipPayInterface {
  suspend fun authenticate(authDetails: AuthenticateRequest): AuthenticateResponse
  suspend fun appPurchase(subscriptionDetails: SubscriptionRequest): NoContentResponse
  /**
   * The item group code and item code are passed separately from the AccessRequest body.
   */
  suspend fun anonymousUserAccess(
    item_group_code: String,
    item_code: String,
    accessDetails: AccessRequest
  ): AccessResponse

  suspend fun notifySkuMismatch(mismatchDetails: ClientNotificationRequest): NoContentResponse
}
