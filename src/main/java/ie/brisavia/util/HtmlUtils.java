/*
 * Rewrites article HTML using regular expressions and literal string replacement. normalizeHtml
 * chains the private steps: self-closing iframe and script tags become open/close pairs,
 * attribute-free empty p, h1, h2, figcaption and div elements are removed, and long URLs shown as
 * text are broken with spaces after a <br/>. replaceIFrames swaps each paired iframe for a caller
 * template.
 */
package ie.brisavia.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {

    private HtmlUtils() {}

    public static String normalizeHtml(String html) {
        String processedHtml = normalizeTags(html, "iframe");
        processedHtml = normalizeTags(processedHtml, "script");
        processedHtml = removeEmptyTags(processedHtml,
                new String[]{"p", "h1", "h2", "figcaption", "div"});
        processedHtml = splitUrlsOnMoreLines(processedHtml);

        return processedHtml;
    }

    private static String normalizeTags(String html, String tag) {
        String processedHtml = html;
        // E.g. <iframe src="a"/> becomes <iframe src="a"></iframe>. The pattern has one group, so
        // the loop only visits group 0, the whole match.
        Pattern p = Pattern.compile("<" + tag + "([^>]*)/>");
        Matcher m = p.matcher(html);
        while(m.find()) {
            for(int i = 0; i < m.groupCount(); i++) {
                String group = m.group(i);
                int index = group.lastIndexOf("/>");
                String newGroup = new StringBuilder(group.substring(0, index)).append("></"+ tag + ">").toString();
                // String.replace rewrites every identical copy at once, while the matcher keeps
                // scanning the unmodified input.
                processedHtml = processedHtml.replace(group, newGroup);
            }
        }

        return processedHtml;
    }


    /**
     * Removes from the html's body tags without content.
     * **/
    private static String removeEmptyTags(String html, String[] tags) {
        String processedHtml = html;

        for (int i = 0; i < tags.length; i++) {
            // The class excludes '>', '^' and whitespace, so <p></p> matches but <p class="x"></p>
            // does not, because of the space.
            Pattern p = Pattern.compile("<" + tags[i] + "([^>^\\s]*)></"+ tags[i] + ">");
            Matcher m = p.matcher(processedHtml);
            // Only the first match per tag is found, but replacing its exact text removes every
            // identical copy.
            if (m.find()) {
                for (int j = 0; j < m.groupCount(); j++) {
                    processedHtml = processedHtml.replace(m.group(j), "");
                }
            }
        }

        return  processedHtml;
    }

    /**
     * Replaces an <iframe> with the given replacement template, filling in the iframe's
     * width and height attributes, or default values when they are missing.
     */
    public static String replaceIFrames(String html, String replacement) {
        String processedHtml = html;
        Pattern p = Pattern.compile("<iframe([^>]*)></iframe>");
        Matcher m = p.matcher(html);
        while (m.find()) {
            for (int i = 0; i < m.groupCount(); i++) {
                String iframe = m.group(i);
                String newIframe = "";

                // The whole match, such as width="640", fills the {replacementWidth} placeholder;
                // without a width attribute it becomes width="100%", and height falls back to
                // height="auto" the same way.
                Pattern p2 = Pattern.compile("width\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))");
                Matcher m2 = p2.matcher(iframe);
                if (m2.find()) {
                    newIframe = replacement.replace("{replacementWidth}", m2.group());
                } else {
                    newIframe = replacement.replace("{replacementWidth}", "width=\"100%\"");
                }

                p2 = Pattern.compile("height\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))");
                m2 = p2.matcher(iframe);
                if (m2.find()) {
                    newIframe = newIframe.replace("{replacementHeight}", m2.group());
                } else {
                    newIframe = newIframe.replace("{replacementHeight}", "height=\"auto\"");
                }

                processedHtml = processedHtml.replace(iframe, newIframe);
            }
        }

        return processedHtml;
    }

    public static String replaceNewLines(String body) {
        // Removes line and paragraph separator characters, which are not valid inside a js string literal.
        String bodyWithNoNewLines = body.replace("\u2028", "");

        bodyWithNoNewLines = bodyWithNoNewLines.replace("\u2029", "");

        return bodyWithNoNewLines;
    }

    private static String splitUrlsOnMoreLines(String html) {
        String processedHtml = html;
        Pattern p = Pattern.compile(">http([^>]*)<");
        Matcher m = p.matcher(html);
        Set<String> processedUrls = new HashSet<>();
        while (m.find()) {
            for(int i = 0; i < m.groupCount(); i++) {
                String url = m.group(i);
                // Repeats are skipped: the first replace already rewrote every copy, and because
                // <br/>http still contains >http, rewriting again could add a second <br/>.
                if (!processedUrls.add(url)) {
                    continue;
                }
                // Splits on '/', then '-', then '.', each pass acting only when the whole string
                // is at least 37 characters.
                String newUrl = processUrl(processUrl(processUrl(url, '/'), '-'), '.');
                newUrl = newUrl.replace(">http", "><br/>http");
                processedHtml = processedHtml.replace(url, newUrl);
            }
        }

        return processedHtml;
    }

    /**
     * Joins pieces greedily and puts a space after the separator where a run would reach 37
     * characters. Example with pieces A, B, C of 20, 20 and 5 characters on '/': A/B is 41, so "A/
     * " is emitted and B starts a new run; B/C is 26 and is the end, giving "A/ B/C".
     */
    private static String processUrl(String url, char separator) {
        String newUrl = url;
        int maxChars = 37;

        if (url.length() < maxChars) {
            return newUrl;
        }

        String urlPiece = "";
        if (url.contains(""+ separator)) {
            String[] urlPieces = url.split(Pattern.quote(""+ separator));
            // the same index walks through the pieces, joining them until a line gets too long
            int j = 0;
            while (j < urlPieces.length - 1) {
                String temp = urlPieces[j];
                while (true) {
                    j++;
                    if (j > urlPieces.length - 1) {
                        break;
                    }
                    String newLine = temp + separator + urlPieces[j];
                    if ( newLine.length() < maxChars) {
                        if (j == urlPieces.length - 1) {
                            urlPiece = urlPiece + temp + separator + urlPieces[j];
                        } else {
                            temp = temp + separator + urlPieces[j];
                        }
                    } else {
                        urlPiece = urlPiece + temp + separator + " ";
                        if (j == urlPieces.length - 1) {
                            urlPiece = urlPiece + urlPieces[j];
                        }
                        break;
                    }
                }
            }
        }

        // urlPiece stays empty when the separator is absent or splitting yields one piece, so the
        // input comes back unchanged.
        if (!TextUtils.isEmpty(urlPiece)) {
            newUrl = urlPiece;
        }

        return newUrl;
    }
}
