/*
 * Holds two javascript: URLs as string constants; each script is concatenated into one line inside
 * braces, so every statement needs its own semicolon. The class is final with a private
 * constructor.
 */
package ie.brisavia.constant.html;

public final class JavascriptActions {
    private JavascriptActions() {}

    /**
     * Reassigning each iframe's src to itself makes it load again; iframes whose src is
     * about:blank or empty are left alone.
     */
    public static final String ACTION_RELOAD_IFRAMES = "javascript:{" +
                                                       "  var iFrames = document.getElementsByTagName('iframe');" +
                                                       "  for (var i = 0; i < iFrames.length; i++){" +
                                                       "     if(iFrames[i].src !== 'about:blank' && iFrames[i].src !== ''){" +
                                                       "         iFrames[i].src = iFrames[i].src;" +
                                                       "     }" +
                                                       "  }" +
                                                       "}";
    /**
     * Calls pause on every video element found in the document; with none, the loop does nothing.
     */
    public static final String ACTION_PAUSE_VIDEOS = "javascript:{" +
                                                     "var htmlPlayers;" +
                                                     "if (document.getElementsByTagName('video') !== undefined){" +
                                                     "    htmlPlayers = document.getElementsByTagName('video');" +
                                                      "   for (var j = 0; j < htmlPlayers.length; j++){" +
                                                      "       htmlPlayers[j].pause();" +
                                                      "   }" +
                                                     "}" +
                                                     "}";
}
