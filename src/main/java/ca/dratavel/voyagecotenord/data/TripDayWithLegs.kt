package ca.dratavel.voyagecotenord.data

/** Un jour du voyage avec ses étapes. */
data class TripDayWithLegs(
    val day: TripDay,
    val legs: List<LegWithCharger> = emptyList(),
)
