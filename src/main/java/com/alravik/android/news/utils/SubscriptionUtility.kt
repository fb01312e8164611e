/*
 * Starts the subscription system from the app configuration. initialize reads the remote feature
 * settings and the SKU lists, passes them to the promo view and to SubscriptionManager, and then
 * sets ad-free prompt flags and feature-support tags based on what SubscriptionManager reports.
 * The access SKUs become one SubscriptionSet, and each feature's SKUs become a set under that
 * feature's key; in both cases the SKUs are split into general and retarget lists. The ad-free
 * checks query SubscriptionManager, so they must come after its initialize call.
 * isPremiumSubscriptionConfigured is a separate check that scans the same lists for a premium_plus
 * SKU.
 */
package com.alravik.android.news.utils

import android.content.Context

import com.alravik.android.news.entities.IabCategory
import com.alravik.android.news.entities.IabSku
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.activity.ActivitySubscriptionSelection
import com.alravik.android.news.ui.view.SubscriptionSelectionView
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionSet

class SubscriptionUtility {

    companion object {

        /**
         * Loads the configuration from the context and delegates to the two-argument overload.
         */
        @JvmStatic
        fun initialize(context: Context) {
            val appConfig = ApplicationConfiguration.getAppConfig(context)
            initialize(context, appConfig)
        }

        @JvmStatic
        fun initialize(context: Context, appConfig: ApplicationConfiguration) {
            // Set up feature manager
            val hostname = appConfig.fireFlyConfig?.hostname
            val uaid = appConfig.fireFlyConfig?.uaid

            // Set up promo handling
            SubscriptionSelectionView.initialize(
                    appConfig.fireFlyConfig?.promoHeaders,
                    appConfig.accessSkus,
                    appConfig.featureSkus
            )

            // A null result here means no general SKU is configured, and it is passed to
            // SubscriptionManager as is.
            val primeSubscriptions = categorizeSkus(appConfig.accessSkus)
            val featureSubscriptions = categorizeSkuMap(appConfig.featureSkus)

            // Only a tag equal to STAGING, ignoring case, selects staging; a missing tag counts as
            // not staging.
            val isStaging = PreferencesManager.getGupEnvironmentTag(context)?.equals("STAGING", true) ?: false
            // Firefly stays enabled when ad-free is configured, even if the config disables it.
            val fireflyEnabled = !appConfig.fireFlyConfig.isFireflyDisabled || appConfig.isAdFreeConfigured
            // A deep-link custom scheme is passed only when custom tabs are enabled.
            SubscriptionManager.initialize(context,
                                    isStaging,
                                    fireflyEnabled,
                                    hostname,
                                    uaid,
                                    if (appConfig.fireFlyConfig.customTabsEnabled) appConfig.getDeepLinkCustomScheme(context) else null,
                                    null,
                                    null,
                                    null,
                                    primeSubscriptions,
                                    featureSubscriptions,
                                    ActivitySubscriptionSelection.PreviewHandler,
                                    AnalyticsUtility.subscriptionTracker,
                                    PurchasesListener(context))

            // These calls only raise flags for later display; nothing is cleared here when a
            // session does not qualify.
            if (FrontUtils.isAdFreeModalSession(context)) {
                PreferencesManager.setAdFreeModalToDisplay(context, true)
            }

            if (FrontUtils.isPrimaryAdFreeToastSession(context) || FrontUtils.isSecondaryAdFreeToastSession(context)) {
                PreferencesManager.setAdFreeToastToDisplay(context, true)
            }

            //Add the notAdFree tag if applicable.
            if (SubscriptionManager.isFeatureActive("ad_free")) {
                // Both tags depend on the ad_free feature being active. When it is inactive, no
                // tag is added or removed.
                if (SubscriptionManager.isFeaturePurchaseable("ad_free")) {
                    addFeatureSupport("Device capable of subscribing to Ad-Free")
                }
                // notAdFree is brought in line with access on every initialize: it is added
                // without access and removed with access.
                if (!SubscriptionManager.hasFeatureAccess(context, "ad_free")) {
                    addFeatureSupport("notAdFree")
                } else {
                    removeFeatureSupport("notAdFree")
                }
            }
        }

        /**
         * Splits SKU ids by category and drops any other category. Returns null for null or empty
         * input, or when no general SKU exists; the retarget list is null when empty. For example,
         * GENERAL a, RETARGET b, GENERAL c gives general [a, c] and retarget [b].
         */
        private fun categorizeSkus(skus: List<IabSku>?): SubscriptionSet? {
            if (skus == null || skus.isEmpty()) {
                return null
            }

            val generalSkus = ArrayList<String>()
            val retargetSkus = ArrayList<String>()
            for (sku in skus) {
                when {
                    sku.category == IabCategory.GENERAL -> generalSkus.add(sku.sku)
                    sku.category == IabCategory.RETARGET -> retargetSkus.add(sku.sku)
                }
            }
            return if (generalSkus.isEmpty()) {
                null
            } else SubscriptionSet(generalSkus, if (retargetSkus.isEmpty()) null else retargetSkus)
        }

        /**
         * Keeps the input's key order. A key whose SKUs yield no general entry maps to null rather
         * than being left out.
         */
        private fun categorizeSkuMap(skus: Map<String, List<IabSku>>?): Map<String, SubscriptionSet?>? {
            if (skus == null || skus.isEmpty()) {
                return null
            }

            val skuSets = LinkedHashMap<String, SubscriptionSet?>()
            for (key in skus.keys) {
                skuSets[key] = categorizeSkus(skus[key])
            }
            return if (skuSets.isEmpty()) null else skuSets
        }

        @JvmStatic
        fun isPremiumSubscriptionConfigured(accessSubscriptions: List<IabSku>?, featureSubscriptions: Map<String, List<IabSku>>?): Boolean {
            // Matches any SKU id that contains premium_plus anywhere in it. Since only presence is
            // tested, using findLast instead of a first match does not change the result.
            if (accessSubscriptions?.findLast { e -> e.sku.contains("premium_plus") } != null) {
                return true
            }
            if (featureSubscriptions != null && !featureSubscriptions.isEmpty()) {
                // One feature list holding such a SKU is enough to return true.
                val premiumFeature = featureSubscriptions.values.findLast { e -> e.findLast { e2 -> e2.sku.contains("premium_plus") } != null }
                if (premiumFeature != null) {
                    return true
                }
            }
            return false
        }
    }
}
