package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AtelierGoDatabase_Impl : AtelierGoDatabase() {
  private val _atelierGoDao: Lazy<AtelierGoDao> = lazy {
    AtelierGoDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "95a515dabadaaa1a9b5ab3df802caf19", "5a4604b74de37ec20a9c1436f8290969") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_progress` (`id` INTEGER NOT NULL, `displayName` TEXT NOT NULL, `xp` INTEGER NOT NULL, `estimatedKyu` INTEGER NOT NULL, `completedLessonIdsCsv` TEXT NOT NULL, `solvedPuzzleIdsCsv` TEXT NOT NULL, `gamesPlayed` INTEGER NOT NULL, `gamesWon` INTEGER NOT NULL, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `game_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `boardSize` INTEGER NOT NULL, `botLevel` TEXT NOT NULL, `playerColor` TEXT NOT NULL, `blackScore` REAL NOT NULL, `whiteScore` REAL NOT NULL, `moveCount` INTEGER NOT NULL, `winner` TEXT NOT NULL, `summary` TEXT NOT NULL, `createdAtMillis` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '95a515dabadaaa1a9b5ab3df802caf19')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `user_progress`")
        connection.execSQL("DROP TABLE IF EXISTS `game_records`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsUserProgress: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserProgress.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProgress.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProgress.put("xp", TableInfo.Column("xp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProgress.put("estimatedKyu", TableInfo.Column("estimatedKyu", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProgress.put("completedLessonIdsCsv", TableInfo.Column("completedLessonIdsCsv", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProgress.put("solvedPuzzleIdsCsv", TableInfo.Column("solvedPuzzleIdsCsv", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProgress.put("gamesPlayed", TableInfo.Column("gamesPlayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProgress.put("gamesWon", TableInfo.Column("gamesWon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProgress.put("updatedAtMillis", TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserProgress: TableInfo = TableInfo("user_progress", _columnsUserProgress, _foreignKeysUserProgress, _indicesUserProgress)
        val _existingUserProgress: TableInfo = read(connection, "user_progress")
        if (!_infoUserProgress.equals(_existingUserProgress)) {
          return ValidationResult(false, """
              |user_progress(com.example.data.UserProgressEntity).
              | Expected:
              |${_infoUserProgress}
              | Found:
              |${_existingUserProgress}
              """.trimMargin())
        }
        val _columnsGameRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGameRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameRecords.put("boardSize", TableInfo.Column("boardSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameRecords.put("botLevel", TableInfo.Column("botLevel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameRecords.put("playerColor", TableInfo.Column("playerColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameRecords.put("blackScore", TableInfo.Column("blackScore", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameRecords.put("whiteScore", TableInfo.Column("whiteScore", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameRecords.put("moveCount", TableInfo.Column("moveCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameRecords.put("winner", TableInfo.Column("winner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameRecords.put("summary", TableInfo.Column("summary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameRecords.put("createdAtMillis", TableInfo.Column("createdAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGameRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGameRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGameRecords: TableInfo = TableInfo("game_records", _columnsGameRecords, _foreignKeysGameRecords, _indicesGameRecords)
        val _existingGameRecords: TableInfo = read(connection, "game_records")
        if (!_infoGameRecords.equals(_existingGameRecords)) {
          return ValidationResult(false, """
              |game_records(com.example.data.GameRecordEntity).
              | Expected:
              |${_infoGameRecords}
              | Found:
              |${_existingGameRecords}
              """.trimMargin())
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_progress", "game_records")
  }

  public override fun clearAllTables() {
    super.performClear(false, "user_progress", "game_records")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AtelierGoDao::class, AtelierGoDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun atelierGoDao(): AtelierGoDao = _atelierGoDao.value
}
