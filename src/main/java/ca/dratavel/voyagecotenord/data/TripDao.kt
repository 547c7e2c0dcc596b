/*
 * Declares the Room access for the itinerary, settings, charge curve, per-day entries and stored
 * alternative choices. Flow-returning queries emit again whenever their tables change, while the
 * suspend list queries return one snapshot. Settings are first written with IGNORE so values
 * already stored survive a reseed, then changed through REPLACE upserts.
 */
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
     * Returns the new row id, which the seeder stores as the charger's legId, so a charger must be
     * inserted after its leg.
     */
    @Insert suspend fun insertLeg(leg: Leg): Long

    @Insert suspend fun insertCharger(charger: Charger)

    /**
     * Transaction makes Room load each day and its related rows in one consistent read; days come
     * out sorted by dayNumber.
     */
    @Transaction
    @Query("SELECT * FROM trip_day ORDER BY dayNumber")
    fun observeDays(): Flow<List<TripDayWithLegs>>

    @Transaction
    @Query("SELECT * FROM trip_day ORDER BY dayNumber")
    suspend fun days(): List<TripDayWithLegs>

    /**
     * The seeder treats any count above zero as already seeded and skips the itinerary and curve.
     */
    @Query("SELECT COUNT(*) FROM trip_day")
    suspend fun dayCount(): Int

    // --- Réglages ---
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertParamsIfAbsent(params: List<Param>)

    /**
     * REPLACE removes the row with the same key and inserts the new one, so a setting is
     * overwritten rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertParam(param: Param)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertParams(params: List<Param>)

    @Query("SELECT * FROM param")
    fun observeParams(): Flow<List<Param>>

    // --- Courbe charge ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCurve(points: List<CurvePointEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertCurvePoint(point: CurvePointEntity)

    /**
     * Deletes nothing if no point has that soc.
     */
    @Query("DELETE FROM curve_point WHERE soc = :soc")
    suspend fun deleteCurvePoint(soc: Int)

    @Query("DELETE FROM curve_point")
    suspend fun clearCurve()

    @Query("SELECT * FROM curve_point ORDER BY soc")
    fun observeCurve(): Flow<List<CurvePointEntity>>

    @Query("SELECT * FROM curve_point ORDER BY soc")
    suspend fun curve(): List<CurvePointEntity>

    // --- Saisies jour ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertEntry(entry: DayEntry)

    @Query("DELETE FROM day_entry WHERE dayNumber = :dayNumber")
    suspend fun deleteEntry(dayNumber: Int)

    /**
     * Null when the day has no saved entry.
     */
    @Query("SELECT * FROM day_entry WHERE dayNumber = :dayNumber")
    suspend fun entry(dayNumber: Int): DayEntry?

    @Query("SELECT * FROM day_entry")
    fun observeEntries(): Flow<List<DayEntry>>

    @Query("SELECT * FROM day_entry")
    suspend fun entries(): List<DayEntry>

    @Query("DELETE FROM day_entry")
    suspend fun clearEntries()

    // --- Alternatives ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertOptionState(state: LegOptionState)

    /**
     * Removes every stored alternative choice for the day's legs in one statement.
     */
    @Query("DELETE FROM leg_option_state WHERE legId IN (SELECT id FROM leg WHERE dayNumber = :dayNumber)")
    suspend fun deleteOptionStates(dayNumber: Int)

    @Query("SELECT * FROM leg_option_state")
    fun observeOptionStates(): Flow<List<LegOptionState>>

    @Query("SELECT * FROM leg_option_state")
    suspend fun optionStates(): List<LegOptionState>

    @Query("DELETE FROM leg_option_state")
    suspend fun clearOptionStates()
}
