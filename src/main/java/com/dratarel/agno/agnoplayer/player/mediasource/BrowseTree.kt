/*
 * Builds an in-memory browse tree of MediaBrowserCompat items from a remote JSON catalog. load
 * downloads the tabs list and adds one browsable item per tab under the root. It then downloads
 * each tab's content and walks its items, sections and nested templates, storing children per
 * parent media ID in parentToChildren and adding each new batch to the flat allChildren list.
 * Nested IDs are paths joined with "/", so a browsable item's ID is also the key of its children.
 * get only returns data after load has run.
 */
package com.dratarel.agno.agnoplayer.player.mediasource

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.util.Log
import com.dratarel.agno.agnoplayer.data.model.feed.Item
import com.dratarel.agno.agnoplayer.data.model.feed.Section
import com.dratarel.agno.agnoplayer.data.model.feed.TabContent
import com.dratarel.agno.agnoplayer.data.model.feed.Tabs
import com.dratarel.agno.agnoplayer.data.model.feed.Template
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Media ID of the browsable root.
 */
const val AGNO_BROWSABLE_ROOT = "/"

/**
 * indicate whether the source media catalog supports searching or not.
 */
const val MEDIA_SEARCH_SUPPORTED = "android.media.browse.SEARCH_SUPPORTED"
/**
 * A null tabsUri makes load do nothing, so every lookup stays empty.
 */
class BrowseTree(val context: Context, private val tabsUri: Uri?) {

    /**
     * Keys are parent media IDs: the root "/", a tab title, or a path such as "Music/Jazz". Each
     * value holds the children in display order; lists are read, appended to in place and stored
     * back.
     */
    private val parentToChildren: MutableMap<String, MutableList<MediaBrowserCompat.MediaItem>> =
        mutableMapOf()

    /**
     * Every non-root item, in the order it was generated; root tab items are never added here.
     */
    val allChildren = mutableListOf<MediaBrowserCompat.MediaItem>()

    /**
     * Main route function of generate media items.
     * Each tab becomes a browsable item below AGNO_BROWSABLE_ROOT; the content
     * of each tab is then added below the tab title.
     */
    suspend fun load() {
        // A missing catalog URI returns before any network access.
        val uri = tabsUri ?: return
        val jsonTabs = downloadTabsJson(uri)
        // An existing root list is reused, so a second load appends the tabs again after the first
        // set.
        val rootList = parentToChildren[AGNO_BROWSABLE_ROOT]
            ?: mutableListOf()
        // The tab title becomes the media ID, and downloadTabContent stores the same title as
        // tabTitle, so the tab's content is found under this ID.
        jsonTabs.tabs.forEachIndexed { _, track ->
            val rootMediaItem = MediaDescriptionCompat.Builder()
            rootMediaItem
                .setMediaId(track.title)
                .setTitle(track.title)
            // A null or blank icon URL leaves the tab without an icon.
            if (!track.imageUrlAndroidAuto.isNullOrBlank()) {
                rootMediaItem.setIconUri(Uri.parse(track.imageUrlAndroidAuto!!))
            }
            rootList.add(
                MediaBrowserCompat.MediaItem(
                    rootMediaItem.build(),
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
                )
            )
        }
        parentToChildren[AGNO_BROWSABLE_ROOT] = rootList

        //Download tab contents
        val albumContents = jsonTabs.tabs.mapNotNull { track ->
            try {
                downloadTabContent(track.href, track.title)
            } catch (cancellation: CancellationException) {
                // Rethrowing keeps coroutine cancellation working; otherwise the generic catch
                // below would swallow it and loading would go on. Tabs are fetched one after
                // another.
                throw cancellation
            } catch (exception: Exception) {
                Log.w(BrowseTree::class.simpleName, "Can't load tab content, $exception")
                null
            }
        }
        //Generate sections and items
        albumContents.forEach { tancontent ->
            generateSectionsAndItems(tancontent)
        }

    }


    /**
     * Adds the items and sections of a tab below the tab title.
     */
    private fun generateSectionsAndItems(tanContent: TabContent) {
        // Top-level tab items get no group title and an empty parentMediaId, so their ID is the
        // source id or the bare title. Their template children are keyed by that bare title, not
        // by "tab/title".
        tanContent
            .items?.forEach {
                val currentSectionListValue =
                    parentToChildren[tanContent.tabTitle] ?: mutableListOf()
                // Only entries added from here on are copied to allChildren, because the list may
                // already hold earlier items of this tab.
                val start = currentSectionListValue.size
                addItemToContentChildren(it, tanContent.type, currentSectionListValue)
                it.template?.let { itemTemplate ->
                    generateTemplateItems(itemTemplate, it.title, tanContent)
                }
                allChildren.addAll(
                    currentSectionListValue.subList(start, currentSectionListValue.size)
                )
                parentToChildren[tanContent.tabTitle] =
                    currentSectionListValue
            }
        // Section items without a source get the path ID, e.g. tab "Music" and item "Jazz" give
        // "Music/Jazz". The section title becomes a group hint.
        tanContent.sections?.forEach { section ->
            val currentSectionListValue =
                parentToChildren[tanContent.tabTitle] ?: mutableListOf()
            val start = currentSectionListValue.size
            section.items.forEach { item ->
                addItemToContentChildren(
                    item,
                    section.displayType,
                    currentSectionListValue,
                    section.title,
                    tanContent.tabTitle + "/" + item.title
                )
                item.template?.let { itemTemplate ->
                    generateTemplateItems(
                        itemTemplate,
                        tanContent.tabTitle + "/" + item.title,
                        tanContent
                    )
                }
            }
            allChildren.addAll(
                currentSectionListValue.subList(start, currentSectionListValue.size)
            )
            parentToChildren[tanContent.tabTitle] =
                currentSectionListValue
        }
    }

    /**
     * Handle the sections and items of a template.
     */
    private fun generateTemplateItems(
        itemTemplate: Template, itemTitle: String, tanContent: TabContent,
    ) {
        // Sections are handled before items, so under a shared parent the section entries come
        // first.
        itemTemplate.let { template ->
            handleNestedSections(template.sections, itemTitle, tanContent)
            handleNestedItems(template.items, itemTitle, tanContent, template.type)
        }
    }

    private fun addItemToContentChildren(
        item: Item,
        displayType: String?,
        contentChildren: MutableList<MediaBrowserCompat.MediaItem>,
        sectionTitle: String? = null,
        parentMediaId: String = ""
    ) {
        // ID precedence is source id, then a non-empty parentMediaId, then the title. For example,
        // with no source and parentMediaId "", title "News" gives "News". Items whose ID is blank
        // are skipped.
        val mediaId = item.source?.id ?: parentMediaId.ifEmpty { null } ?: item.title

        if (mediaId.isNotBlank()) {
            val mediaItem = item.toMediaMetadataCompat(
                sectionTitle = sectionTitle,
                displayType = displayType,
                flag = if (item.source != null) {
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
                } else {
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
                },
                parentMediaId = parentMediaId
            )
            contentChildren.add(
                mediaItem
            )
        }
    }

    /**
     * Handle sections of a template
     */
    private fun handleNestedSections(
        sections: List<Section>?,
        parentMediaId: String,
        album: TabContent
    ) {
        // Each section reads the parent's list again, so several sections under one parent build
        // up in one list. Recursion extends the path by one title per level.
        sections?.forEach { section ->
            val currentListValue =
                parentToChildren[parentMediaId] ?: mutableListOf()
            val start = currentListValue.size
            val displayType = section.displayType
            section.items.forEach { item ->
                addItemToContentChildren(
                    item,
                    displayType,
                    currentListValue,
                    section.title,
                    "$parentMediaId/${item.title}"
                )
                item.template?.let { template ->
                    template.sections?.let { nestedSections ->
                        handleNestedSections(
                            nestedSections,
                            "$parentMediaId/${item.title}",
                            album
                        )
                    }
                    // Template items of a section item are keyed by its full path, the same ID the
                    // item itself received.
                    template.items?.let {
                        handleNestedItems(it, "$parentMediaId/${item.title}", album, template.type)
                    }
                }
            }
            allChildren.addAll(currentListValue.subList(start, currentListValue.size))
            parentToChildren[parentMediaId] = currentListValue
        }
    }

    /**
     * Handle items of a template
     */
    private fun handleNestedItems(
        items: List<Item>?,
        parentMediaId: String,
        album: TabContent,
        displayType: String?
    ) {
        // Like sections, the existing list is reused, so these items are appended to any children
        // already stored under parentMediaId.
        val currentListValue =
            parentToChildren[parentMediaId] ?: mutableListOf()
        // If items is null or empty, nothing is stored in the map and allChildren does not change.
        val start = currentListValue.size
        items?.forEach { item ->
            addItemToContentChildren(item, displayType, currentListValue)
            item.template?.let { template ->
                template.sections?.let {
                    // Recursion uses the bare item title, matching the ID the item got above.
                    handleNestedSections(it, item.title, album)
                }
                template.items?.let { handleNestedItems(it, item.title, album, template.type) }
            }
            // The same list object is put back on every pass, so repeating the put is harmless.
            parentToChildren[parentMediaId] = currentListValue
        }
        allChildren.addAll(currentListValue.subList(start, currentListValue.size))
    }

    /**
     * Download and parse the tabs json; returns no tabs when loading fails.
     */
    private suspend fun downloadTabsJson(tabsUri: Uri): Tabs = withContext(Dispatchers.IO) {
        // The Uri is converted to a java.net.URL; the blocking read runs on the IO dispatcher.
        val catalogConn = URL(tabsUri.toString())
        try {
            BufferedReader(
                InputStreamReader(catalogConn.openStream())
            ).use { reader ->
                Gson().fromJson<Tabs>(
                    reader,
                    Tabs::class.java
                )
            }
        } catch (ioException: Exception) {
            Log.w(BrowseTree::class.simpleName, "Can't load tabs, $ioException")
            Tabs(emptyList())
        }
    }

    /**
     * Download TabContent json and set its tab title
     */
    private suspend fun downloadTabContent(
        albumUri: String,
        title: String
    ): TabContent = withContext(Dispatchers.IO) {
        // A bad URL or failed read or parse throws out of this function. The copy sets tabTitle to
        // the tab's title, which is the key its children are stored under.
        val albumConn = URL(albumUri)
        // Nothing is caught here. A failing tab download is skipped by load, and the other tabs
        // still get their content.
        BufferedReader(
            InputStreamReader(albumConn.openStream())
        ).use { reader ->
            Gson().fromJson<TabContent>(
                reader,
                TabContent::class.java
            ).copy(tabTitle = title)
        }
    }

    /**
     * Provide a media item list with a specific parent media id
     */
    operator fun get(mediaId: String) = parentToChildren[mediaId]
}


/**
 * Builds the MediaItem for one catalog entry and attaches content-style hints in its extras.
 */
private fun Item.toMediaMetadataCompat(
    sectionTitle: String?,
    displayType: String?,
    flag: Int,
    parentMediaId: String
): MediaBrowserCompat.MediaItem {
    val extras = Bundle()
    // 1 = list item style, 2 = grid item style
    if (displayType == "List") {
        extras.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            1
        )
    } else {
        extras.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            2
        )
    }
    val mediaItem = MediaDescriptionCompat.Builder()
    // Computed the same way as in addItemToContentChildren, so the ID checked there is the one
    // stored here.
    val mediaId = source?.id ?: parentMediaId.ifEmpty { null } ?: title
    mediaItem
        .setMediaId(mediaId)
        .setTitle(title)
        .setMediaUri(Uri.parse(source?.url ?: ""))

    // Unlike tab icons, any non-null image URL is used, even a blank one.
    imageUrl?.let {
        mediaItem.setIconUri(Uri.parse(it))
    }
    // Only section items carry a group title, which lets the browser group them under their
    // section heading.
    if (sectionTitle != null) {
        extras.putString(
            "android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT",
            sectionTitle
        )
    }
    mediaItem.setExtras(extras)
    return MediaBrowserCompat.MediaItem(
        mediaItem.build(),
        flag
    )
}
