/*
 * Matches whole periods like P3M; group 1 is the count, group 2 the unit W, M or Y.
 */
package com.alravik.android.subscriptions

import java.util.regex.Pattern

val periodPattern = Pattern.compile("""^P(\d+)([WMY])$""")
