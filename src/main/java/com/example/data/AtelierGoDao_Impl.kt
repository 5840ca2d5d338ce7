/*
 * Implements the DAO on Room's connection API. Two insert adapters are built once in the
 * constructor and bind entity fields to INSERT OR REPLACE statements. Each method runs its SQL
 * inside performSuspending or createFlow. Each read prepares a statement, finds column indexes by
 * name, steps rows into entities and closes the statement in a finally block. Flow reads name the
 * table they watch, so Room re-runs the query after that table changes, while one-shot reads and
 * writes run once per call.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "ConvertToStringTemplate",
    "Deprecation", "REDUNDANT_PROJECTION", "RemoveRedundantBackticks",
    "SqlUnresolvedReference")
/**
 * Takes the database whose connections every method below borrows; the instance keeps no other
 * mutable state.
 */
public class AtelierGoDao_Impl(
  __db: RoomDatabase,
) : AtelierGoDao {
  /**
   * Shared by all methods and adapters; every query is routed through this database.
   */
  private val __db: RoomDatabase

  /**
   * Created once in init and reused for every progress upsert.
   */
  private val __insertAdapterOfUserProgressEntity: EntityInsertAdapter<UserProgressEntity>

  /**
   * Created once in init and reused for every game record insert.
   */
  private val __insertAdapterOfGameRecordEntity: EntityInsertAdapter<GameRecordEntity>
  init {
    this.__db = __db
    // The bind indexes below must follow the column order in this statement, because placeholders
    // are positional and a reordered column list would store values in the wrong columns.
    this.__insertAdapterOfUserProgressEntity = object : EntityInsertAdapter<UserProgressEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `user_progress` (`id`,`displayName`,`xp`,`estimatedKyu`,`completedLessonIdsCsv`,`solvedPuzzleIdsCsv`,`gamesPlayed`,`gamesWon`,`updatedAtMillis`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Bind indexes start at 1 and match the column list above, e.g. index 3 is xp and index 9 is
      // updatedAtMillis.
      protected override fun bind(statement: SQLiteStatement, entity: UserProgressEntity) {
        // The Int id is widened to Long because SQLite binds integers as 64-bit values.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.displayName)
        statement.bindLong(3, entity.xp)
        statement.bindLong(4, entity.estimatedKyu)
        statement.bindText(5, entity.completedLessonIdsCsv)
        statement.bindText(6, entity.solvedPuzzleIdsCsv)
        statement.bindLong(7, entity.gamesPlayed)
        statement.bindLong(8, entity.gamesWon)
        statement.bindLong(9, entity.updatedAtMillis)
      }
    }
    this.__insertAdapterOfGameRecordEntity = object : EntityInsertAdapter<GameRecordEntity>() {
      // nullif(?, 0) turns a bound id of 0 into NULL. A record built with id 0 is therefore
      // inserted as a new row with a database-chosen key, while a record with id 5 replaces the
      // row keyed 5.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `game_records` (`id`,`boardSize`,`botLevel`,`playerColor`,`blackScore`,`whiteScore`,`moveCount`,`winner`,`summary`,`createdAtMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: GameRecordEntity) {
        // The raw id is bound here; nullif in the SQL decides whether it is used as the key.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.boardSize.toLong())
        statement.bindText(3, entity.botLevel)
        statement.bindText(4, entity.playerColor)
        // Scores go through bindDouble, so fractional values are kept rather than truncated.
        statement.bindDouble(5, entity.blackScore)
        statement.bindDouble(6, entity.whiteScore)
        statement.bindLong(7, entity.moveCount.toLong())
        statement.bindText(8, entity.winner)
        statement.bindText(9, entity.summary)
        statement.bindLong(10, entity.createdAtMillis)
      }
    }
  }

  /**
   * The flags ask for a writable connection inside a transaction. The adapter runs its INSERT OR
   * REPLACE there, and nothing is returned.
   */
  public override suspend fun upsertUserProgress(entity: UserProgressEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserProgressEntity.insert(_connection, entity)
  }

  /**
   * insertAndReturnId gives the rowid of the written row, so a record passed with id 0 comes back
   * with the id the database assigned.
   */
  public override suspend fun insertGameRecord(record: GameRecordEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfGameRecordEntity.insertAndReturnId(_connection, record)
    _result
  }

  public override fun observeUserProgress(): Flow<UserProgressEntity?> {
    val _sql: String = "SELECT * FROM user_progress WHERE id = 1 LIMIT 1"
    // The table name array makes the flow re-run this block after any write to user_progress,
    // including the upsert and clear above, and emit the new result.
    return createFlow(__db, false, arrayOf("user_progress")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are resolved by name once, before stepping. A column missing from the result
        // throws here, before any field is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfXp: Int = getColumnIndexOrThrow(_stmt, "xp")
        val _columnIndexOfEstimatedKyu: Int = getColumnIndexOrThrow(_stmt, "estimatedKyu")
        val _columnIndexOfCompletedLessonIdsCsv: Int = getColumnIndexOrThrow(_stmt,
            "completedLessonIdsCsv")
        val _columnIndexOfSolvedPuzzleIdsCsv: Int = getColumnIndexOrThrow(_stmt, "solvedPuzzleIdsCsv")
        val _columnIndexOfGamesPlayed: Int = getColumnIndexOrThrow(_stmt, "gamesPlayed")
        val _columnIndexOfGamesWon: Int = getColumnIndexOrThrow(_stmt, "gamesWon")
        val _columnIndexOfUpdatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "updatedAtMillis")
        val _result: UserProgressEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          // SQLite returns integers as Long, so the id is narrowed to the entity's Int field.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpDisplayName: String
          // Text columns are read straight into non-null String fields.
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpXp: Long
          _tmpXp = _stmt.getLong(_columnIndexOfXp)
          val _tmpEstimatedKyu: Long
          _tmpEstimatedKyu = _stmt.getLong(_columnIndexOfEstimatedKyu)
          val _tmpCompletedLessonIdsCsv: String
          _tmpCompletedLessonIdsCsv = _stmt.getText(_columnIndexOfCompletedLessonIdsCsv)
          val _tmpSolvedPuzzleIdsCsv: String
          _tmpSolvedPuzzleIdsCsv = _stmt.getText(_columnIndexOfSolvedPuzzleIdsCsv)
          val _tmpGamesPlayed: Long
          _tmpGamesPlayed = _stmt.getLong(_columnIndexOfGamesPlayed)
          val _tmpGamesWon: Long
          _tmpGamesWon = _stmt.getLong(_columnIndexOfGamesWon)
          val _tmpUpdatedAtMillis: Long
          _tmpUpdatedAtMillis = _stmt.getLong(_columnIndexOfUpdatedAtMillis)
          _result = UserProgressEntity(
              id = _tmpId,
              displayName = _tmpDisplayName,
              xp = _tmpXp,
              estimatedKyu = _tmpEstimatedKyu,
              completedLessonIdsCsv = _tmpCompletedLessonIdsCsv,
              solvedPuzzleIdsCsv = _tmpSolvedPuzzleIdsCsv,
              gamesPlayed = _tmpGamesPlayed,
              gamesWon = _tmpGamesWon,
              updatedAtMillis = _tmpUpdatedAtMillis,
          )
        } else {
          // No row yet, e.g. before the first upsert or right after clearUserProgress, so the flow
          // emits null.
          _result = null
        }
        return@createFlow _result
      } finally {
        // Closing in finally releases the statement whether mapping returns normally or throws.
        _stmt.close()
      }
    }
  }

  /**
   * Maps the row exactly as observeUserProgress does, but reads it once instead of as a stream.
   */
  public override suspend fun getUserProgressOnce(): UserProgressEntity? {
    val _sql: String = "SELECT * FROM user_progress WHERE id = 1 LIMIT 1"
    // Flags request a read-only connection with no transaction, as this only runs a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfXp: Int = getColumnIndexOrThrow(_stmt, "xp")
        val _columnIndexOfEstimatedKyu: Int = getColumnIndexOrThrow(_stmt, "estimatedKyu")
        val _columnIndexOfCompletedLessonIdsCsv: Int = getColumnIndexOrThrow(_stmt,
            "completedLessonIdsCsv")
        val _columnIndexOfSolvedPuzzleIdsCsv: Int = getColumnIndexOrThrow(_stmt, "solvedPuzzleIdsCsv")
        val _columnIndexOfGamesPlayed: Int = getColumnIndexOrThrow(_stmt, "gamesPlayed")
        val _columnIndexOfGamesWon: Int = getColumnIndexOrThrow(_stmt, "gamesWon")
        val _columnIndexOfUpdatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "updatedAtMillis")
        val _result: UserProgressEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpXp: Long
          _tmpXp = _stmt.getLong(_columnIndexOfXp)
          val _tmpEstimatedKyu: Long
          _tmpEstimatedKyu = _stmt.getLong(_columnIndexOfEstimatedKyu)
          val _tmpCompletedLessonIdsCsv: String
          _tmpCompletedLessonIdsCsv = _stmt.getText(_columnIndexOfCompletedLessonIdsCsv)
          val _tmpSolvedPuzzleIdsCsv: String
          _tmpSolvedPuzzleIdsCsv = _stmt.getText(_columnIndexOfSolvedPuzzleIdsCsv)
          val _tmpGamesPlayed: Long
          _tmpGamesPlayed = _stmt.getLong(_columnIndexOfGamesPlayed)
          val _tmpGamesWon: Long
          _tmpGamesWon = _stmt.getLong(_columnIndexOfGamesWon)
          val _tmpUpdatedAtMillis: Long
          _tmpUpdatedAtMillis = _stmt.getLong(_columnIndexOfUpdatedAtMillis)
          _result = UserProgressEntity(
              id = _tmpId,
              displayName = _tmpDisplayName,
              xp = _tmpXp,
              estimatedKyu = _tmpEstimatedKyu,
              completedLessonIdsCsv = _tmpCompletedLessonIdsCsv,
              solvedPuzzleIdsCsv = _tmpSolvedPuzzleIdsCsv,
              gamesPlayed = _tmpGamesPlayed,
              gamesWon = _tmpGamesWon,
              updatedAtMillis = _tmpUpdatedAtMillis,
          )
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Streams every game record as a list, newest first.
   */
  public override fun observeGameHistory(): Flow<List<GameRecordEntity>> {
    val _sql: String = "SELECT * FROM game_records ORDER BY createdAtMillis DESC"
    // Watches game_records, so each insertGameRecord or clearGameHistory causes a fresh list to be
    // emitted.
    return createFlow(__db, false, arrayOf("game_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column lookups happen once per query run, not once per row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBoardSize: Int = getColumnIndexOrThrow(_stmt, "boardSize")
        val _columnIndexOfBotLevel: Int = getColumnIndexOrThrow(_stmt, "botLevel")
        val _columnIndexOfPlayerColor: Int = getColumnIndexOrThrow(_stmt, "playerColor")
        val _columnIndexOfBlackScore: Int = getColumnIndexOrThrow(_stmt, "blackScore")
        val _columnIndexOfWhiteScore: Int = getColumnIndexOrThrow(_stmt, "whiteScore")
        val _columnIndexOfMoveCount: Int = getColumnIndexOrThrow(_stmt, "moveCount")
        val _columnIndexOfWinner: Int = getColumnIndexOrThrow(_stmt, "winner")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        // Starts empty, so a table with no rows yields an empty list, never null.
        val _result: MutableList<GameRecordEntity> = mutableListOf()
        // Each step advances one row in ORDER BY createdAtMillis DESC order, e.g. records stamped
        // 3000, 1000 and 2000 arrive as 3000, 2000, 1000.
        while (_stmt.step()) {
          val _item: GameRecordEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpBoardSize: Int
          // Board size and move count are stored as 64-bit integers and narrowed to Int on read.
          _tmpBoardSize = _stmt.getLong(_columnIndexOfBoardSize).toInt()
          val _tmpBotLevel: String
          _tmpBotLevel = _stmt.getText(_columnIndexOfBotLevel)
          val _tmpPlayerColor: String
          _tmpPlayerColor = _stmt.getText(_columnIndexOfPlayerColor)
          val _tmpBlackScore: Double
          // Scores come back through getDouble, which mirrors the bindDouble used on insert.
          _tmpBlackScore = _stmt.getDouble(_columnIndexOfBlackScore)
          val _tmpWhiteScore: Double
          _tmpWhiteScore = _stmt.getDouble(_columnIndexOfWhiteScore)
          val _tmpMoveCount: Int
          _tmpMoveCount = _stmt.getLong(_columnIndexOfMoveCount).toInt()
          val _tmpWinner: String
          _tmpWinner = _stmt.getText(_columnIndexOfWinner)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpCreatedAtMillis: Long
          _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          _item = GameRecordEntity(
              id = _tmpId,
              boardSize = _tmpBoardSize,
              botLevel = _tmpBotLevel,
              playerColor = _tmpPlayerColor,
              blackScore = _tmpBlackScore,
              whiteScore = _tmpWhiteScore,
              moveCount = _tmpMoveCount,
              winner = _tmpWinner,
              summary = _tmpSummary,
              createdAtMillis = _tmpCreatedAtMillis,
          )
          // Items are appended in cursor order, so the list keeps the newest-first sort.
          _result.add(_item)
        }
        // The whole list is emitted at once after the cursor is drained.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every progress row in a write transaction, and watchers of user_progress then receive
   * null.
   */
  public override suspend fun clearUserProgress() {
    val _sql: String = "DELETE FROM user_progress"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE; its result is not read because the statement returns no
        // rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every game record in a write transaction, and watchers of the history then receive an
   * empty list.
   */
  public override suspend fun clearGameHistory() {
    val _sql: String = "DELETE FROM game_records"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step executes the DELETE, and the statement is closed right after.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to Long, Int, Double or String, so
     * no type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
