/*
 * Asks the Play in-app review API for a review prompt when config does not disable it and the
 * manager says one is due, then marks the user as prompted.
 */
package ie.brisavia.usecase.review

import android.app.Activity

import com.google.android.play.core.review.ReviewManagerFactory

import ie.brisavia.manager.PromptForReviewManager
import ie.brisavia.model.generalconfig.AppConfig

class PromptForReviewUseCase() {

    operator fun invoke(
        config: AppConfig?,
        activity: Activity,
        reviewManager: PromptForReviewManager
    ) {

        if (config != null && !config.isDisablePromptForReview && reviewManager.shouldPromptForReview()) {

            val reviewManagerInstance = ReviewManagerFactory.create(activity)

            // Both steps are asynchronous. A failed or empty request skips the launch, so the user
            // is not marked as prompted and can be asked again later.
            reviewManagerInstance.requestReviewFlow().addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    request.result?.let { reviewInfo ->
                        reviewManagerInstance.launchReviewFlow(activity, reviewInfo)
                            .addOnCompleteListener {
                                // This runs on completion whether or not the launch task
                                // succeeded.
                                reviewManager.setUserPromptedForReview()
                            }
                    }
                }
            }
        }
    }
}
