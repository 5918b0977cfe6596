/*
 * Supplies a nullable uid and, through a suspend call, optional UserInfo for authentication.
 */
package ie.brisavia.billing.flip_pay.interface_

import ie.brisavia.billing.flip_pay.models.UserInfo

interface FlipPayUserInfoInterface {
  val uid: String?
  suspend fun getUserInfoForAuthenticate(): UserInfo?
}
