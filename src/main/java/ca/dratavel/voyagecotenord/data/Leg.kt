/*
 * Room row for one segment of a day's route: its distance, gravel flag and an optional labelled
 * option.
 */
package ca.dratavel.voyagecotenord.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room assign a new key on insert.
 */
@Entity(tableName = "leg")
data class Leg(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val dayNumber: Int,
    val orderIndex: Int,                  // ordering of legs within the day
    val km: Double,
    val gravel: Boolean = false,
    val optionId: String? = null,
    val optionLabel: String? = null,
    val optionDefaultOn: Boolean = true
)
