package ca.dratavel.voyagecotenord.data

import ca.dratavel.voyagecotenord.engine.Params
import ca.dratavel.voyagecotenord.engine.SimDay
import ca.dratavel.voyagecotenord.engine.SimEntry

/**
 * Le "snapshot" que le moteur consomme.
 */
data class TripState(
    val days: List<SimDay>,
    val entries: Map<Int, SimEntry>,
    val optionStates: Map<Long, Boolean>,
    val params: Params,
)
