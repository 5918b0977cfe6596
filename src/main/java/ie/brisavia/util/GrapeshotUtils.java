package ie.brisavia.util;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.net.NetworkClient;

import java.util.Arrays;

/**
 * Collect methods to manage Grapeshot operations on network and in ads
 */
public class GrapeshotUtils {

  /**
   * Callback to manage result of a network request of Grapeshot
   */
  public static abstract class GrapeshotListener {

    protected abstract void onFetched(String grapeshot);

    StringRequest mGrapeshotStringRequest = null;

    public void stopRequest() {
      if (mGrapeshotStringRequest != null) {
        mGrapeshotStringRequest.cancel();
        mGrapeshotStringRequest = null;
      }

    }
  }

  /**
   * Retrieves the grapeshot string for an article.
   * Takes in consideration in which section the article is fetched and
   * grapeshot data it contains.
   * In function of the parameters of the config file, sets the grapeshot data accordingly.
   * Some section can have different grapeshot parameters than others.
   * @param netClient to make a volley request to get the grapeshot string
   * @param sections the config file data, necessary to understand which is the section to process
   * @param article to process
   * @param listener informs if grapeshot data are correctly fetched in that article
   */
  public static void requestGrapeshot(NetworkClient netClient, final Sections sections, Article article, final GrapeshotListener listener) {

    // A null sections config leaves both flags false, so an API request can still be made.
    final boolean disableSendingGrapeshot = sections != null && sections.getDisableSendingGrapeshot();
    final boolean disableGrapeshotApiRequests = sections != null && sections.getDisableGrapeshotApiRequests();

    // Any non-empty value skips the network request, so when sending is disabled the bare prefix
    // is delivered without a lookup.
    String grapeshot = "gs_channels=";

    if (!disableSendingGrapeshot) {
      if (article.getGrapeshot() != null && article.getGrapeshot().length() > 0) {
        grapeshot = article.getGrapeshot();
      } else if (disableGrapeshotApiRequests){
        // Only reached when the API-requests flag is true, which requires sections to be non-null.
        grapeshot += sections.getGrapeshotDefaultString();
      } else {
        // Empty marks that the channels must be fetched from the network below.
        grapeshot = "";
      }
    }

    if (grapeshot.length() > 0) {
      listener.onFetched(grapeshot);
    } else {
      //send grapeshot request
      String grapeshotUrl = "https://publisher.grapeshot.example/main/channels.cgi?url=" + "\"" + Uri.encode(article.getUrl()) + "\"";
      // The request is kept on the listener so stopRequest can cancel it; both callbacks clear it
      // before notifying.
      listener.mGrapeshotStringRequest = new StringRequest(grapeshotUrl, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          listener.mGrapeshotStringRequest = null;
          listener.onFetched(response);
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          listener.mGrapeshotStringRequest = null;
          // On failure the listener still receives a value: the configured default, or the bare
          // prefix when sections is null.
          String failedGrapeshot = "gs_channels=" + (sections != null ? sections.getGrapeshotDefaultString() : "");
          listener.onFetched(failedGrapeshot);
        }
      });
      // Volley will not cache this response, so every call goes to the network.
      listener.mGrapeshotStringRequest.setShouldCache(false);
      netClient.addToRequestQueue(listener.mGrapeshotStringRequest, "");
    }
  }

  public static void addGrapeshotToAdRequest(AdManagerAdRequest.Builder builder,
                                             String[] grapeshotData,
                                             boolean enableGrapeshotBlockAds) {
    // When blocking is enabled, no grapeshot targeting is added at all.
    if (enableGrapeshotBlockAds) {
      return;
    }

    if (grapeshotData != null && grapeshotData.length > 0) {
      builder.addCustomTargeting("gs_channels", Arrays.asList(grapeshotData));
    }
  }

  /**
   * Strips the prefix, brackets and quotes, then splits on commas, e.g. "gs_channels=['a', \"b\"]"
   * gives {"a", "b"}; an empty input gives one empty element.
   */
  public static String[] getGrapeshotAsStringArray(final String grapeshotAsString) {
    if (grapeshotAsString == null) {
      return new String[0];
    }
    String grapeshotWithoutUnnessaryData = grapeshotAsString
                                                             .replace("gs_channels=", "")
                                                             .replace("[", "")
                                                             .replace("]", "")
                                                             .replace("\"", "")
                                                             .replace("'", "");

    final String[] grapeshotData = grapeshotWithoutUnnessaryData.split(",");

    for (int i = 0; i < grapeshotData.length; i++) {
      grapeshotData[i] = grapeshotData[i].trim();
    }

    return grapeshotData;
  }
}
