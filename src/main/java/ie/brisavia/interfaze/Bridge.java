/*
 * Declares the calls a fragment makes back into the activity that hosts it, to navigate, open
 * articles or external pages, and enter or leave fullscreen. BaseFragment gets it in onAttach by
 * casting getActivity() to Bridge, so every activity hosting a BaseFragment must implement this
 * interface or that cast throws ClassCastException.
 */
package ie.brisavia.interfaze;

import android.view.View;

import ie.brisavia.fragment.SearchFragmentViewModel;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This interface provides the following bridge functionality:
 * 1. Fragment requests its activity component to perform a function.
 * 2. Activity executed the requested functionality.
 */
public interface Bridge {
    void openArticlesNavigator(
            ArrayList<Article> articleList, int position, Section section,
            ArrayList<SearchFragmentViewModel.SearchArticle> searchArticles);

    /**
     * The only method here that returns a value, and it is typed as a boxed Boolean rather than a
     * primitive boolean.
     */
    Boolean openSectionIfValidSectionUrl(String articleId, String serviceName);

    void openExternalUrl(String externalUrl);

    void openFullscreen(View articleVideo);

    void closeFullscreen();

    void openArticleWithId(String articleId, RelatedArticleType relatedArticleType);

    void openArticleUrlInWebView(String externalArticle);

    void openMyAccount();

    void openMyAccountRegistrationFlow();

    void openMyAccountFpd();

    void openFeatureTips(int screenPosition);

    void openMediaGallery(
            int position,
            Article article,
            SingleArticleFragmentViewModel.ArticleState articleState,
            List<String> extractedYouTubeVideoIds);

    void openHomeDelivery(Article article, Section mSection);

    /**
     * Passed with the id to openArticleWithId; these five constants are the only kinds a caller
     * can supply.
     */
    enum RelatedArticleType {
        INLINE,
        BOTTOM,
        PUSH,
        DEEP_LINK,
        MARKETING_TILE
    }
}
