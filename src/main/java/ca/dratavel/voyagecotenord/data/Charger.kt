package ca.dratavel.voyagecotenord.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** La borne au bout d'une étape ; au plus une par étape (legId). */
@Entity(tableName = "charger")
data class Charger(
    @PrimaryKey val legId: Long,
    val name: String,
    val powerKw: Double,
    val forcedTargetSoc: Double? = null,    // SOC cible imposé
    val mandatory: Boolean = false,
)
