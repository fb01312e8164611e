/*
 * Keeps one in-read video ad view for articles in a shared object. buildInReadAd creates the view,
 * starts loading it with page and privacy settings, and stores it. includeInArticle then swaps one
 * list item for the ad's view type, but only while a stored view exists or isTest is set, so
 * buildInReadAd has to run first for the slot to appear. The shared listener resizes the stored
 * view to the loaded ad's ratio and drops it if loading fails. destroy releases the view when it
 * is no longer needed.
 */
package com.alravik.android.news.utils

import android.content.Context

import com.alravik.android.ads.ConsentService
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.news.entities.MelsadexConfig
import com.alravik.android.news.ui.view.model.ArticleViewModel
import com.alravik.android.news.ui.view.model.TabletArticleViewModel

import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.AdSettings
import tv.melsadex.sdk.android.InReadAdView
import tv.melsadex.sdk.android.MelsadexListener

object MelsadexUtility {

    /**
     * Shared by all callers. It is set by buildInReadAd after load starts, and set back to null by
     * destroy or by a failed load.
     */
    @JvmStatic
    var melsadexAd: InReadAdView? = null

    /**
     * When true, includeInArticle places the slot even though no view is stored.
     */
    var isTest = false

    @JvmStatic
    fun includeInArticle(config: MelsadexConfig, articleItems: MutableList<ArticleViewModel.ArticleItem>,
                         isPhone: Boolean): MutableList<ArticleViewModel.ArticleItem> {
        // Returns the list unchanged when the config is disabled or no view is stored, unless
        // isTest is set.
        if (!config.isEnabled || (melsadexAd == null && !isTest)) {
            return articleItems
        }

        if (isPhone) {
            // Only the last item of view type 102 is replaced, and it keeps its bottomAdCount. If
            // there is no such item, nothing changes. The list is edited in place and is also
            // returned.
            val item = articleItems.lastOrNull { e -> e.itemViewType == 102 }
            if (item != null) {
                val index = articleItems.indexOf(item)
                val previousItem = item as ArticleViewModel.AdItem
                articleItems[index] = ArticleViewModel.AdItem(107, "article_banner_bottom", previousItem.bottomAdCount, false)
            }
        } else {
            // On tablets, the last body item of type 202 keeps its text chunk but takes view type
            // 107.
            val item = articleItems.lastOrNull { e -> e.itemViewType == 202 }
            if (item != null) {
                val index = articleItems.indexOf(item)
                val previousItem = item as TabletArticleViewModel.BodyItem
                articleItems[index] = TabletArticleViewModel.BodyItem(previousItem.bodyChunk, 107)
            }
        }
        return articleItems
    }

    @JvmStatic
    fun buildInReadAd(config: MelsadexConfig, context: Context, article: Article, isNightMode: Boolean) {
        // When the config is disabled, nothing is built and melsadexAd keeps its previous value.
        if (config.isEnabled) {
            val melsadexAd = InReadAdView(context)
            melsadexAd.setPid(config.placementId)
            melsadexAd.setListener(melsadexListener)

            val adSettingsBuilder = AdSettings.Builder()
                    .pageUrl(article.url)
            if (isNightMode) {
                adSettingsBuilder.useLightEndscreen()
            }
            // Every request built here carries the US privacy string from ConsentService.
            adSettingsBuilder.setUsPrivacy(ConsentService.getPrivacyString(context))
            val adSettings = adSettingsBuilder.build()

            melsadexAd.load(adSettings)
            this.melsadexAd = melsadexAd
        }
    }

    @JvmStatic
    fun getMelsadexAdSettings(article: Article, isNightMode: Boolean, config: MelsadexConfig): AdSettings.Builder? {
        // Builds the same page-URL and end-screen settings as buildInReadAd, but without the
        // privacy string, and only when isDfpEnabled is set; otherwise it returns null. The
        // builder is returned unbuilt, so the caller can add more before calling build.
        if (config.isDfpEnabled) {
            val adSettingsBuilder = AdSettings.Builder()
                    .pageUrl(article.url)
            if (isNightMode) {
                adSettingsBuilder.useLightEndscreen()
            }
            return adSettingsBuilder
        }
        return null
    }

    @JvmStatic
    fun destroy() {
        // The view is cleaned and the reference dropped, so the screen's context is not kept.
        melsadexAd?.clean()
        melsadexAd = null
    }

    private val melsadexListener: MelsadexListener = object : MelsadexListener() {
        override fun onError(message: String) {}

        override fun onAdLoaded(adRatio: Float) {
            // This takes a local copy because melsadexAd can change, for example to null on a failed
            // load.
            val loadedMelsadexAd = melsadexAd
            if (loadedMelsadexAd != null) {
                val layoutParams = loadedMelsadexAd.layoutParams
                // Height follows the width divided by the ad's ratio. For example, a
                // 640-pixel-wide view with a ratio of 16/9 gets a height of round(360.0) = 360.
                // Assigning layoutParams back makes the view apply the new height.
                layoutParams.height = Math.round(layoutParams.width / adRatio)
                loadedMelsadexAd.layoutParams = layoutParams
            }
        }

        override fun onAdFailedToLoad(adFailedReason: AdFailedReason) {
            // Delete MelsadexInReadAdView
            melsadexAd = null
        }

        override fun onAdPlaybackChange(state: Int) {
            super.onAdPlaybackChange(state)
        }

        override fun closeAd() {}
        override fun onAdDisplayed() {}
    }
}
