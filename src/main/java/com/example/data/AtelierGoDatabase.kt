/*
 * Defines a Room database over two entity tables and hands out one shared instance, built on the
 * first call and reused afterward.
 */
package com.example.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [UserProgressEntity::class, GameRecordEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class AtelierGoDatabase : RoomDatabase() {
    abstract fun atelierGoDao(): AtelierGoDao

    companion object {
        private const val DATABASE_NAME = "atelier_go_local.db"

        @Volatile
        private var INSTANCE: AtelierGoDatabase? = null

        fun getInstance(context: Context): AtelierGoDatabase {
            // Reads the volatile field first, then checks again under the lock, so callers racing
            // on the first call build only one database.
            return INSTANCE ?: synchronized(this) {
                // Builds from the application context; with destructive fallback, a missing
                // migration drops and recreates the tables, losing stored data.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AtelierGoDatabase::class.java,
                    DATABASE_NAME,
                )
                    .fallbackToDestructiveMigration(true)
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
