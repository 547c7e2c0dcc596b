package ca.dratavel.voyagecotenord.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import ca.dratavel.voyagecotenord.engine.NightType

/**
 * Un jour du voyage.
 */
@Entity(tableName = "trip_day")
data class TripDay(
    @PrimaryKey val dayNumber: Int,
    val dateLabel: String,
    val title: String,
    val visits: String? = null,
    val note: String? = null,
    val speedKmh: Int? = null,
    val campMode: Boolean = false,
    val nightType: NightType = NightType.NONE,
    val nightLabel: String? = null,
    val nightRateKey: String? = null,
    val nightTargetSoc: Double? = null,     // SOC cible
    val defaultPlug: String? = null,        // heure de branchement
    val defaultUnplug: String? = null,      // heure de débranchement
    val defaultGenHours: Double? = null,    // heures de génératrice par défaut
    val socPenalty: Double = 0.0,           // pénalité de SOC
)
