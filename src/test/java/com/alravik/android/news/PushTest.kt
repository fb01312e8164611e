/*
 * Tests how pushes are kept for the recap in NotificationsRepository. The entries live as JSON
 * strings in a string set named PUSH_MESSAGE_SET in the default shared preferences. One test sends
 * the push broadcast and expects its alert to be stored. Another expects a repeated push to be
 * kept once and only the ten newest to survive. The last plants unparseable entries and expects
 * getAll to skip them and write back only the good ones.
 */
package com.alravik.android.news

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import com.alravik.android.news.receiver.PushIntentReceiver
import com.alravik.android.notificationrecap.repository.NotificationsRepository
import com.urbanairship.push.PushMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * PushMessage.toJsonValue sorts the keys, so two pushes with the same alert turn into the same
     * stored text.
     */
    private fun push(alert: String) = PushMessage(Bundle().apply { putString(PushMessage.EXTRA_ALERT, alert) })

    /**
     * Sorted, so the compared list does not depend on the order of the stored set.
     */
    private fun alerts() = NotificationsRepository.getAll(context).map { it.alert }.sorted()

    @Test
    fun pushBroadcastIsKeptForTheRecap() {
        // setPackage limits the broadcast to this app's receivers.
        context.sendBroadcast(Intent(PushIntentReceiver.ACTION_PUSH_RECEIVED)
                .setPackage(context.packageName)
                .putExtra(PushMessage.EXTRA_ALERT, "Storm warning for the county"))
        // Robolectric delivers the broadcast on the main looper, so it must be idled before
        // reading the repository.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Storm warning for the county"), alerts())
    }

    @Test
    fun keepsAtMostTenAndAnIdenticalPushOnce() {
        NotificationsRepository.save(context, push("Same"))
        NotificationsRepository.save(context, push("Same"))
        // Thirteen saves follow in all: Same, then Alert 1 to 12. Keeping ten leaves Alert 12 down
        // to 3, and Same, Alert 1 and Alert 2 are the three oldest dropped.
        assertEquals(listOf("Same"), alerts())

        (1..12).forEach { NotificationsRepository.save(context, push("Alert $it")) }
        // the ten most recent, newest first
        assertEquals((12 downTo 3).map { "Alert $it" }, NotificationsRepository.getAll(context).map { it.alert })
    }

    @Test
    fun dropsAStoredEntryThatNoLongerParses() {
        NotificationsRepository.save(context, push("Kept"))
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The raw set is read so that bad entries can be added beside the valid one.
        val stored = preferences.getStringSet("PUSH_MESSAGE_SET", emptySet())!!
        // "{not json" fails in JsonValue.parseString. "[1, 2]" parses but is an array, so
        // PushMessage.fromJsonValue rejects it. Between them they cover both failure paths. commit
        // writes at once, so the read that follows sees the entries.
        preferences.edit().putStringSet("PUSH_MESSAGE_SET", stored + setOf("{not json", "[1, 2]")).commit()

        assertEquals(listOf("Kept"), alerts())
        // After getAll, the stored set must again equal the single good entry.
        assertEquals(stored, preferences.getStringSet("PUSH_MESSAGE_SET", emptySet()))
    }
}
