package ca.dratavel.voyagecotenord.data

import androidx.room.Embedded
import androidx.room.Relation

/** A leg row with its optional charger row. */
data class LegWithCharger(
    @Embedded val leg: Leg,
    @Relation(parentColumn = "id", entityColumn = "legId")
    val charger: Charger? = null,
)
