package ca.dratavel.voyagecotenord.data

import androidx.room.Embedded
import androidx.room.Relation

/** Un jour du voyage avec ses étapes. */
data class TripDayWithLegs(
    @Embedded val day: TripDay,
    @Relation(parentColumn = "dayNumber", entityColumn = "dayNumber", entity = Leg::class)
    val legs: List<LegWithCharger> = emptyList(),
)
