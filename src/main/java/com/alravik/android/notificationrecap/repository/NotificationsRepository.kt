package com.alravik.android.notificationrecap.repository

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import com.urbanairship.json.JsonValue
import com.urbanairship.push.PushMessage
import org.json.JSONArray

class NotificationsRepository {
    companion object {
        private const val pushMessages = "PUSH_MESSAGE_SET"
        private const val pushMessagesOrder = "PUSH_MESSAGE_ORDER"
        private const val savedMax = 9

        @JvmStatic
        fun save(context: Context, payload: PushMessage) {
            Log.d("PushIntentReceiver", "Saving ${payload.alert}")
            // The savedMax (9) most recent earlier entries are kept, so with the new one at most 10
            // are stored.
            val recentMessages = getAll(context).take(savedMax)
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = preferences.edit()
            // Entries are kept as JSON strings in a set, so an identical payload is stored only
            // once. A set has no order, so their order, newest first, is kept beside it.
            val newest = payload.toJsonValue().toString()
            val setToSave = recentMessages.map { it.toJsonValue().toString() }
                    .toMutableSet()
                    .apply { add(newest) }

            editor.putStringSet(pushMessages, setToSave)
            editor.putString(pushMessagesOrder, JSONArray(listOf(newest) + (setToSave - newest)).toString())
            editor.apply()
        }

        /**
         * Returns only entries that parse, newest first; any that fail are also removed from
         * preferences. Entries missing from the saved order count as the oldest.
         */
        fun getAll(context: Context): List<PushMessage> {
            val all = mutableListOf<PushMessage>()
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val savedSet = preferences.getStringSet(pushMessages, emptySet())
            val order = JSONArray(preferences.getString(pushMessagesOrder, "[]")).let { a -> List(a.length()) { a.getString(it) } }
            if (savedSet != null) {
                val cleansedSet = mutableSetOf<String>()
                for (s in savedSet.sortedBy { order.indexOf(it).let { i -> if (i < 0) order.size else i } }) {
                    try {
                        val msg = PushMessage.fromJsonValue(JsonValue.parseString(s))
                        cleansedSet.add(s)
                        all.add(msg)
                    } catch (e: Exception) {
                        // Unparseable entries are left out of the cleansed set
                    }
                }
                // Sizes differ only when a parse failed, since cleansedSet holds strings taken
                // from savedSet.
                if (cleansedSet.size != savedSet.size) {
                    val editor = preferences.edit()
                    editor.putStringSet(pushMessages, cleansedSet)
                    editor.apply()
                }
            }

            return all
        }
    }
}
