package com.alravik.android.subscriptions

import com.android.billingclient.api.SkuDetails
import java.util.Locale

/**
 * Structured wrapper around [SkuDetails] that gives more structured information about
 * pricing/periods/introductory offers than [SkuDetails] alone.
 */
class SubscriptionDetails(val sku: String, val skuDetails: SkuDetails) {

  // Price of the SKU, e.g. "$11.99 USD"
  val price: String = skuDetails.price

  // Period of the SKU, e.g. "Month" or "six Months"
  val period = parsePeriod(skuDetails.subscriptionPeriod)

  // Free trial period for the SKU, e.g. freeTrial=7 means a 7-day free trial.  Always 0 or positive.
  val freeTrialPeriodDays = parseIsoDurationDays(skuDetails.freeTrialPeriod)

  // Introductory price of the SKU, e.g. "$0.99" or "99¢"
  val introPrice = skuDetails.introductoryPrice.replace("$0.99", "99\u00a2")

  // Number of cycles for which the introductory price is offered, e.g. 3 means the first 3 period-charges use the intro price.
  val introPriceCycles = skuDetails.introductoryPriceCycles.toIntOrNull()

  // Period of the introductory SKU period, e.g. "Month" or "six Months"
  val introPeriod = parsePeriod(skuDetails.introductoryPricePeriod)
  /**
   * The intro period's length in milliseconds; 0 when it doesn't match periodPattern.
   */
  val introPeriodInMillis = parsePeriodInMillis(skuDetails.introductoryPricePeriod)

  // Padded price string including the period, e.g. "$24.99/Year"
  val priceText: String? =
    if (price.isNotBlank() && period != null)
      "$price/$period"
    else
      null

  // Within-context promotional string, e.g. "(99c/Month for the first 3 Months)" or "(3-Day Free Trial)".
  // Only shown if freeTrialPeriodDays != 0 OR introPriceCycles != null.
  val promotionText =
    if (freeTrialPeriodDays != 0) {
      "(${freeTrialPeriodDays}-Day Free Trial)"
    } else if (!introPrice.isNullOrBlank() && introPriceCycles != null && (introPeriod != null || period != null)) {
      // Look at introPeriod.  If that's null, look at period.  If that's null, leave blank.
      var introPeriodToUse = introPeriod ?: period ?: ""

      // A single cycle drops the count, e.g. "(99¢ for the first month)"; more cycles give
      // "(99¢/Month for the first 3 Months)".
      if (introPriceCycles == 1) {
        "(${introPrice} for the first ${introPeriodToUse.toLowerCase(Locale.ROOT)})"
      } else {
        "(${introPrice}/${introPeriodToUse} for the first ${introPriceCycles} ${introPeriodToUse}s)"
      }
    } else {
      // There is no free trial and no complete intro offer, so there is no promotion text.
      null
    }


  private fun parsePeriod(periodString: String?): String? {
    if (periodString != null) {
      val match = periodPattern.matcher(periodString)
      if (match.matches()) {
        val unit = when(match.group(2)) {
          "D" -> "Day"
          "W" -> "Week"
          "M" -> "Month"
          "Y" -> "Year"
          else -> null
        }
        if (unit != null) {
          val numberStr = numberWord(match.group(1))

          // "P1M" gives "Month", "P6M" gives "six Months", "P12M" gives "12 Months".
          return "$numberStr${if (!numberStr.isNullOrEmpty()) " " else ""}$unit${if (!numberStr.isNullOrEmpty()) "s" else ""}" // "Month" or "two Months"
        }
      }
    }

    return null
  }

  private fun parsePeriodInMillis(periodString: String?): Long {
    if (periodString != null) {
      val match = periodPattern.matcher(periodString)
      if (match.matches()) {
        val unit = when(match.group(2)) {
          "D" -> 1
          "W" -> 7
          "M" -> 30
          "Y" -> 365
          else -> 0
        }
        // Digits beyond Int range make toInt throw, which gives 0 and so 0 ms.
        val mult = try { match.group(1)?.toInt() } catch(e: Exception) { 0 } ?: 0

        // Months count as 30 days and years as 365; 1000L makes the product Long, e.g. "P3M" is 90
        // days, 7,776,000,000 ms.
        return unit * mult * 1000L * 60 * 60 * 24  // days to milliseconds
      }
    }

    return 0L
  }

  private fun numberWord(count: String?): String {
    return when(count) {
      null -> ""
      "1" -> ""
      "2" -> "two"
      "3" -> "three"
      "4" -> "four"
      "5" -> "five"
      "6" -> "six"
      "7" -> "seven"
      "8" -> "eight"
      "9" -> "nine"
      else -> count
    }
  }
  /**
   * Parse an ISO8601 period string, e.g. "P7D" and return its length in days, 7.
   */
  fun parseIsoDurationDays(isoString: String): Int {
    var totalDays = 0
    // Handle only weeks and days (PxW, PxD or PxWyD); anything else yields 0.
    if (isoString == null || isoString.length < 3 || !isoString.startsWith("P"))
      totalDays = 0
    else {
      var weeks = 0
      var days = 0

      val indexW = isoString.indexOf('W')
      if (indexW > 0) {
        val weekStr = isoString.substring(1, indexW)
        weeks = weekStr.toIntOrNull() ?: 0
      }

      val indexD = isoString.indexOf('D')
      if (indexD > 0) {
        // Days start after the W when there is one, so "P1W3D" reads 1 week and 3 days, 10 in
        // total.
        val daysStr = isoString.substring((if (indexW > 0) indexW + 1 else 1), indexD)
        days = daysStr.toIntOrNull() ?: 0
      }
      totalDays = days + 7 * weeks
    }

    return totalDays
  }
}
