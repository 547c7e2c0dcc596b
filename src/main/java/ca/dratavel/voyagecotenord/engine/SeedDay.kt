package ca.dratavel.voyagecotenord.engine

import kotlinx.serialization.Serializable

/** One day of the route. */
@Serializable
data class SeedDay(
    val n: Int,
    val date: String,
    val title: String,
    val camp: Boolean = false,
    val speed: Int? = null,
    val note: String? = null,
    val visits: String? = null,
    val penalty: Double = 0.0,
    val legs: List<SeedLeg> = emptyList(),
    val night: SeedNight? = null,
)
