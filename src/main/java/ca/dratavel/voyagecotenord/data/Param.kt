package ca.dratavel.voyagecotenord.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A named numeric parameter. */
@Entity(tableName = "param")
data class Param(@PrimaryKey val key: String, val value: Double)
