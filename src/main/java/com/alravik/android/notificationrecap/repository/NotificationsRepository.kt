package com.alravik.android.notificationrecap.repository

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import com.urbanairship.json.JsonValue
import com.urbanairship.push.PushMessage

class NotificationsRepository {
    companion object {
        private const val pushMessages = "PUSH_MESSAGE_SET"
        private const val savedMax = 9

        @JvmStatic
        fun save(context: Context, payload: PushMessage) {
            Log.d("PushIntentReceiver", "Saving ${payload.alert}")
            // At most savedMax (9) earlier entries are kept, so with the new one at most 10 are
            // stored.
            val recentCodecs = getAll(context).take(savedMax)
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = preferences.edit()
            // Entries are kept as JSON strings in a set, so an identical payload is stored only
            // once.
            val setToSave = recentCodecs.map { it.toJsonValue().toString() }
                    .toMutableSet()
                    .apply { add(payload.toJsonValue().toString()) }

            editor.putStringSet(pushMessages, setToSave)
            editor.apply()
        }

        /**
         * Returns only entries that parse; any that fail are also removed from preferences.
         */
        fun getAll(context: Context): List<PushMessage> {
            val all = mutableListOf<PushMessage>()
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val savedSet = preferences.getStringSet(pushMessages, emptySet())
            if (savedSet != null) {
                val cleansedSet = mutableSetOf<String>()
                for (s in savedSet) {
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
