package com.dratarel.agno.agnoplayer.data.model.cim

/**
 * Types defining the nature of an ad break.
 *
 * - [BREAK] – Most common cue type. It signifies the start of a break in the main content and the
 * ad break will be found between the start of this cue and the start of the main content again, or
 * between the start of this cue and the next break. Please note that the duration of this break is
 * irrelevant because the player does not send any events between the cue and the main content.
 * - [PROMO] – Promo or public service type of ad break. It carries no promotion of sponsors, goods
 * or services of any kind.
 * - [SPONSOR] – This type of break carries sponsorship or supplier announcements. It is used in
 * the expectation of the promotional benefit that is gained for the brand taking part in the
 * program whether directly linked or not.
 * - [SPOT] – Carries the outcome of commercial trading - i.e. broadcast airtime sold to an
 * advertiser. Includes promotions of goods or services even when the supplier or advertiser is not
 * explicitly identified.
 */
enum class AdType {
    /**
     * Each constant needs a branch in CimAdData.convertAgnoAdTypeToCIMAdType, whose when has no
     * else, so a new constant will not compile until it is mapped there.
     */
    BREAK, PROMO, SPONSOR, SPOT
}
