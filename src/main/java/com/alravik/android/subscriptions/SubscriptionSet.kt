/*
 * Merges general and any retarget SKUs into skuSet on construction; a supplied set is added to,
 * not replaced.
 */
package com.alravik.android.subscriptions

class SubscriptionSet(val general: List<String>, val retarget: List<String>? = null, val skuSet: MutableSet<String> = mutableSetOf()) {
  /**
   * Counts only general entries, not retarget.
   */
  var isMultiple = general.size > 1

  init {
    skuSet.addAll(general)
    if (retarget != null) {
      skuSet.addAll(retarget)
    }
  }

}
