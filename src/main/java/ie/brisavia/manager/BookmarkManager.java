package ie.brisavia.manager;

import android.content.Context;

import ie.brisavia.model.article.Article;
import ie.brisavia.model.article.ArticleList;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.util.ArticleUtils;
import ie.brisavia.util.JSONUtils;
import ie.brisavia.util.LogUtils;
import ie.brisavia.util.SectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is the manager service for the bookmark button.
 * Bookmarks are stored in a private file, limited to 50 articles.
 */
public class BookmarkManager {

    /**
     * Chunk size for reading the file; it does not limit the file's size.
     */
    private static final int BUFFER_SIZE = 4096;
    private static final String FILE_NAME = "MyBookmarks";
    /**
     * Static and shared by all callers. A listener stays referenced here until removed from the
     * list. It is called synchronously on whichever thread saved the bookmarks.
     */
    public static ArrayList<BookmarksUpdatedListener> listeners = new ArrayList<>();
    /**
     * Read the user discovered bookmarks.
     * We control the file from the app so chances of failing to deserialize are low.
     *
     * @param context Application context to access the file store.
     * @return the bookmarks, or null if they can't be read.
     */
    public static ArticleList readBookmarks(Context context) {
        // Read the persisted bookmarks.
        FileInputStream inputStream = null;
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        try {
            // openFileInput throws when no file exists yet, so a first run returns null through
            // the catch rather than an empty list.
            inputStream = context.openFileInput(FILE_NAME);
            byte[] local = new byte[BUFFER_SIZE];
            int read;
            // Read the buffer from the data.
            while ((read = inputStream.read(local)) > 0) {
                builder.write(local, 0, read);
            }
            inputStream.close();
            // A parse failure also lands in the catch and yields null. Callers treat a null result
            // and a null article list alike as no bookmarks.
            return JSONUtils.convertToObject(builder.toString(), ArticleList.class);

        } catch (Exception exception) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ce) {
                    // Ignore the close exception.
                }
            }
            // If nothing could be read, return null.
            return null;
        }
    }

    /**
     * Update the bookmarks and set the timestamp when updated.
     *
     * @param context  Application context to access the file store.
     * @param articles The list of articles to save.
     */

    private static void updateBookmarks(Context context, ArrayList<Article> articles) {
        FileOutputStream outputStream = null;
        try {
            // Create the new Bookmarks object.
            ArticleList locals = new ArticleList();
            locals.setArticles(articles);
            locals.setTimestamp(System.currentTimeMillis());
            // Save it.
            String json = JSONUtils.convertToJsonString(locals);
            // MODE_PRIVATE truncates and rewrites the whole file, so the list passed in replaces
            // every stored bookmark.
            outputStream = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            outputStream.write(json.getBytes());
            outputStream.close();
            // Notify the listener.
            for (BookmarksUpdatedListener listener : listeners) {
                listener.onUpdated();
            }

        } catch (Exception exception) {
            LogUtils.e(BookmarkManager.class, exception);
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception cloException) {
                    LogUtils.e(BookmarkManager.class, exception);
                }
            }
        }
    }

    /**
     * Add a new bookmark.
     *
     * @param context Application context to access the file store.
     * @param article The article to consider settings as a bookmark.
     * @return false if the bookmark limit has been reached, otherwise true.
     */

    public static boolean addBookmark(Context context, Article article) {
        // Read the existing bookmarks.
        ArticleList locals = readBookmarks(context);

        // Bias the position at the head.
        ArrayList<Article> articles;

        // A missing file, an unreadable file or a null list all start a fresh one-item list.
        if (locals == null || locals.getArticles() == null) {
            // Create the list.
            articles = new ArrayList<>(1);
            articles.add(article);

        } else {
            // The cap is checked before inserting, so this method never grows the list past 50. A
            // 51st add returns false and writes nothing.
            if (locals.getArticles().size() >= 50){
                return false;
            }
            // There are existing articles.
            articles = locals.getArticles();
            // The newest bookmark goes to index 0, keeping the list most-recent-first.
            articles.add(0, article);
        }
        // Save them.
        updateBookmarks(context, articles);
        return true;
    }

    /**
     * Removes an existing bookmark.
     *
     * @param context Application context to access the file store.
     * @param article The article to remove from bookmarks.
     */

    public static void removeBookmark(Context context, Article article) {
        ArticleList locals = readBookmarks(context);

        if (locals == null || locals.getArticles() == null) {
            // Can not remove item from empty list.
            return;
        }
        // Search for the bookmark in the list.
        int position = -1;
        // Matching is by id. Only the first match is removed, and the file is rewritten only when
        // a match was found.
        for (int index = 0; index < locals.getArticles().size(); index++) {
            if (locals.getArticles().get(index).getId().equals(article.getId())) {
                position = index;
                break;
            }
        }
        // Is it already a bookmark.
        if (position >= 0) {
            // Remove it from the list.
            locals.getArticles().remove(position);
            // Save the updated list.
            updateBookmarks(context, locals.getArticles());
        }
    }

    /**
     * Find bookmark by it's unique identifier.
     *
     * @param context   Application context to access the file store.
     * @param articleId The unique article identifier as a string.
     * @return Return true if it was found, otherwise false.
     */
    public static boolean findBookmarkById(Context context, String articleId) {
        // Check to see if an article exists in the bookmark list
        ArticleList locals = readBookmarks(context);

        if (locals == null || locals.getArticles() == null) {
            return false;
        }

        int position = -1;
        for (int index = 0; index < locals.getArticles().size(); index++) {
            // Null entries in the stored list are skipped rather than compared.
            if (locals.getArticles().get(index) == null) {
                continue;
            }
            if (locals.getArticles().get(index).getId().equals(articleId)) {
                position = index;
                break;
            }
        }
        return position >= 0;
    }


    /**
     * Get a collection of sections for the bookmarks.
     *
     * @param sections Sections to form the items.
     * @param articles Articles to form the items.
     * @return A map of sections. Where key is the section service name, and the value is the section.
     */

    public static HashMap<String, Section> getBookmarkSections(List<Section> sections, List<Article> articles) {
        // Create our return type.
        HashMap<String, Section> map = new HashMap<>();
        // Create the items based on the sectionId.
        for (Article article : articles) {
            // The map is keyed by service name, so several articles in one section give one entry.
            // Articles whose section is not found are left out, and an empty article list gives an
            // empty map.
            String sectionId = ArticleUtils.extractSectionId(article);
            Section section = SectionUtils.findNearestSection(sectionId, sections);
            // Create the new item.
            if (section != null) {
                map.put(section.getServiceName(), section);
            }
        }
        return map;
    }

    /**
     * Listener notified when the bookmarks are updated.
     */

    public interface BookmarksUpdatedListener {
        void onUpdated();
    }
}
