package ie.brisavia.viewmodel

import ie.brisavia.repository.SubscriptionRepository

/**
 * The plans come with the access check behind the subscription status lookup, so a new lookup
 * (unless one is already running) loads them again into the repository's packages.
 */
internal fun fetchSubscriptionPackages(subRepo: SubscriptionRepository) {
    subRepo.getSubscribedStatus(check = true)
}
