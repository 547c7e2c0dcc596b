package ca.dratavel.voyagecotenord.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/** Enabled state of an optional leg. */
@Serializable
@Entity(tableName = "leg_option_state")
data class LegOptionState(@PrimaryKey val legId: Long, val enabled: Boolean)
