package ca.dratavel.voyagecotenord.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

/** Accès persistance — DAO Room. */
@Dao
interface TripDao {

    // --- Itinéraire ---
    @Insert suspend fun insertDays(days: List<TripDay>)

    /**
     * Returns the new row id, which the seed uses as the charger's legId.
     */
    @Insert suspend fun insertLeg(leg: Leg): Long

    @Insert suspend fun insertCharger(charger: Charger)

    /**
     * The relation loads legs in a second query; the transaction keeps days and legs from one
     * consistent snapshot.
     */
    @Transaction
    @Query("SELECT * FROM trip_days ORDER BY n")
    fun observeDays(): Flow<List<TripDayWithLegs>>

    @Transaction
    @Query("SELECT * FROM trip_days ORDER BY n")
    suspend fun days(): List<TripDayWithLegs>

    /**
     * The seed treats any row here as "already seeded".
     */
    @Query("SELECT COUNT(*) FROM trip_days")
    suspend fun dayCount(): Int

    // --- Réglages ---
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertParamsIfAbsent(params: List<Param>)

    /**
     * Unlike insertParamsIfAbsent, a conflicting key overwrites the stored value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertParam(param: Param)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertParams(params: List<Param>)

    @Query("SELECT * FROM params")
    fun observeParams(): Flow<List<Param>>

    // --- Courbe charge ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCurve(points: List<CurvePointEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertCurvePoint(point: CurvePointEntity)

    /**
     * Deletes every curve point at this soc; no row matching is a no-op.
     */
    @Query("DELETE FROM charge_curve WHERE soc = :soc")
    suspend fun deleteCurvePoint(soc: Int)

    @Query("DELETE FROM charge_curve")
    suspend fun clearCurve()

    /**
     * Ascending soc order, whatever order the points were inserted in.
     */
    @Query("SELECT * FROM charge_curve ORDER BY soc")
    fun observeCurve(): Flow<List<CurvePointEntity>>

    @Query("SELECT * FROM charge_curve ORDER BY soc")
    suspend fun curve(): List<CurvePointEntity>

    // --- Saisies jour ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertEntry(entry: DayEntry)

    /**
     * Removes that day's entry; no matching row does nothing.
     */
    @Query("DELETE FROM day_entries WHERE dayNumber = :dayNumber")
    suspend fun deleteEntry(dayNumber: Int)

    /**
     * Null when no entry exists for that day.
     */
    @Query("SELECT * FROM day_entries WHERE dayNumber = :dayNumber")
    suspend fun entry(dayNumber: Int): DayEntry?

    @Query("SELECT * FROM day_entries")
    fun observeEntries(): Flow<List<DayEntry>>

    @Query("SELECT * FROM day_entries")
    suspend fun entries(): List<DayEntry>

    @Query("DELETE FROM day_entries")
    suspend fun clearEntries()

    // --- Alternatives ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertOptionState(state: LegOptionState)

    /**
     * Removes every stored alternative choice for the day in one statement.
     */
    @Query("DELETE FROM leg_option_states WHERE dayNumber = :dayNumber")
    suspend fun deleteOptionStates(dayNumber: Int)

    @Query("SELECT * FROM leg_option_states")
    fun observeOptionStates(): Flow<List<LegOptionState>>

    @Query("SELECT * FROM leg_option_states")
    suspend fun optionStates(): List<LegOptionState>

    @Query("DELETE FROM leg_option_states")
    suspend fun clearOptionStates()
}
