/*
 * Converts a parsed intermediate value into the type a caller asked for.
 */
package com.alravik.android.content

fun interface Transformer<IntermediateType, T> {
    fun transform(input: IntermediateType): T
}
