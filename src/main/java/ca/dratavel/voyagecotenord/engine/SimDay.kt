/*
 * Immutable description of one day: only the number, date label and title are required, and every
 * other field has a default.
 */
package ca.dratavel.voyagecotenord.engine

/**
 * legs defaults to an empty list of SimLeg rather than null.
 */
data class SimDay(
    val dayNumber: Int,
    val dateLabel: String,
    val title: String,
    val visits: String? = null,
    val note: String? = null,
    val speedKmh: Int? = null,
    val campMode: Boolean = false,
    val nightType: NightType = NightType.NONE,
    val nightLabel: String? = null,
    val nightRateKey: String? = null,
    val nightTargetSoc: Double? = null,
    val defaultPlug: String? = null,
    val defaultUnplug: String? = null,
    val defaultGenHours: Double? = null,
    val socPenalty: Double = 0.0,
    val legs: List<SimLeg> = emptyList()
)
