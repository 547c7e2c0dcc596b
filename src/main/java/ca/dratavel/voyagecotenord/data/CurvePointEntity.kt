/*
 * Room rows of table curve_point, keyed by soc, so one kw per soc.
 */
package ca.dratavel.voyagecotenord.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "curve_point")
data class CurvePointEntity(@PrimaryKey val soc: Int, val kw: Double)
