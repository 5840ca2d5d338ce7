/*
 * Test helper: Robolectric gives every test a fresh data folder, but the database singleton would
 * outlive it, so each test closes and forgets it at its end.
 */
package com.example

import com.example.data.AtelierGoDatabase

fun forgetDatabaseSingleton() {
    val field = AtelierGoDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AtelierGoDatabase?)?.close()
    field.set(null, null)
}
