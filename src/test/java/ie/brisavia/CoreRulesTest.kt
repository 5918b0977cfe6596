/*
 * Checks, under Robolectric but without starting the activity, rules the app builds on: a feed
 * config parsed into typed provider models sorted by position, JSON round-trips of templates and
 * maps, the stable sort of providers, when a price-change prompt is shown, and the
 * click-debouncing listener. The content server is still started before the class so its host
 * properties are set.
 */
package ie.brisavia

import android.view.View
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.PriceChangeConfig
import ie.brisavia.model.generalconfig.Templates
import ie.brisavia.model.generalconfig.provider.GridMultiArticleProviderModel
import ie.brisavia.model.generalconfig.provider.MpuProviderModel
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.model.generalconfig.provider.WidgetProviderModel
import ie.brisavia.pricechange.PriceChangeManager
import ie.brisavia.util.JSONUtils
import ie.brisavia.util.sortProviders
import ie.brisavia.widget.OnSingleClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    companion object {
        /**
         * Starts the shared content server and sets its host properties before any test runs.
         */
        @JvmStatic @BeforeClass fun server() { AppRun.server }
    }

    @Test
    fun feedProvidersParseByTypeAndSortByPosition() {
        // The config holds an unknown top-level key and an unknown provider type; the test asserts
        // parsing still succeeds.
        val feed = JSONUtils.convertToObject(
            """{"feedUrl":"https://api.example/feed","maxArticles":30,"extra":true,"providers":[
               {"type":"MpuProvider","position":5},
               {"type":"WidgetProvider","position":2,"widgetId":"home-subscription","endDate":"2030-01-01"},
               {"type":"SomethingNew","position":1},
               {"type":"GridMultiArticleProvider","position":3,"articles":4,"title":"More"}]}""",
            Feed::class.java
        )
        assertEquals(30, feed.pageSize) // no pageSize falls back to maxArticles
        val providers = feed.providers!!
        // Positions 5, 2, 1, 3 in the JSON come out as 1, 2, 3, 5.
        assertEquals(listOf(1, 2, 3, 5), providers.map { it.position })
        // The unknown "SomethingNew" type becomes a plain Provider, not one of its subclasses.
        assertEquals(Provider::class.java, providers[0].javaClass)
        // The casts below rely on the sorted order: index 1 is position 2, index 2 is position 3,
        // index 3 is position 5.
        val widget = providers[1] as WidgetProviderModel
        assertEquals("home-subscription", widget.widgetID)
        assertEquals("2030-01-01", widget.endDate)
        assertEquals(4, (providers[2] as GridMultiArticleProviderModel).articles)
        assertTrue(providers[3] is MpuProviderModel)
    }

    @Test
    fun snippetsRoundTrip() {
        val json = """{"templates":[{"templateName":"gallery","templateHtml":"<div>{image}</div>"}]}"""
        val templates = JSONUtils.convertToObject(json, Templates::class.java)
        assertEquals("gallery", templates.templates.single().templateName)
        val again = JSONUtils.convertToObject(JSONUtils.convertToJsonString(templates), Templates::class.java)
        assertEquals("<div>{image}</div>", again.templates.single().templateHtml)
        // The map equality holds only if the number comes back as an Int, not a Long or Double.
        assertEquals(mapOf("a" to 1, "b" to "x"), JSONUtils.convertToMap("""{"a":1,"b":"x"}"""))
    }

    @Test
    fun sortProvidersKeepsConfigOrderForEqualPositions() {
        val a = Provider(position = 2, type = "a")
        val b = Provider(position = 1, type = "b")
        val c = Provider(position = 2, type = "c")
        // a and c share position 2 and keep their input order, so the sort is stable.
        assertEquals(listOf("b", "a", "c"), arrayOf(a, b, c).sortProviders()!!.map { it.type })
        // A null array yields null rather than an empty list.
        assertNull((null as Array<Provider>?).sortProviders())
    }

    @Test
    fun priceChangePromptShownOncePerChange() {
        val manager = PriceChangeManager(RuntimeEnvironment.getApplication())
        val change = Subscription.PriceChange(Subscription.PriceChange.State.OUTSTANDING, "EUR", 9.99)
        // Clears any stored change first so the test begins with none.
        manager.clearStoredPriceChange()
        // The config's disable flag suppresses the prompt even for an outstanding change.
        assertFalse(manager.shouldDisplayPriceChangeDialog(PriceChangeConfig(disablePriceChangePrompt = true), "sku", change))
        assertFalse(manager.shouldDisplayPriceChangeDialog(PriceChangeConfig(), "sku", null))
        assertTrue(manager.shouldDisplayPriceChangeDialog(PriceChangeConfig(), "sku", change))
        manager.trackPriceChangeDialogInteraction("sku", change)
        // Once the user has interacted with this change, the same change no longer prompts.
        assertFalse(manager.shouldDisplayPriceChangeDialog(PriceChangeConfig(), "sku", change))
        val newer = Subscription.PriceChange(Subscription.PriceChange.State.OUTSTANDING, "EUR", 11.99)
        // A change with a different amount counts as new and prompts again.
        assertTrue(manager.shouldDisplayPriceChangeDialog(PriceChangeConfig(), "sku", newer))
        manager.clearStoredPriceChange()
        // With the stored change cleared, a null config still allows the prompt.
        assertTrue(manager.shouldDisplayPriceChangeDialog(null, "sku", change))
    }

    @Test
    fun singleClickListenerDropsASecondClickWithinItsInterval() {
        var clicks = 0
        val view = View(RuntimeEnvironment.getApplication())
        view.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) { clicks++ }
        })
        view.performClick()
        // Robolectric's clock does not move between the two clicks, so the second falls inside the
        // interval and is dropped.
        view.performClick()
        assertEquals(1, clicks)
        // Advancing by exactly the interval is enough for the next click to pass.
        ShadowSystemClock.advanceBy(Duration.ofMillis(OnSingleClickListener.MIN_CLICK_INTERVAL_MS))
        view.performClick()
        assertEquals(2, clicks)
    }
}
