/*
 * Immutable record tied to a day number, with every other field optional: each defaults to null,
 * except bankTransfer, which defaults to false.
 */
package ca.dratavel.voyagecotenord.engine

data class SimEntry(
    val dayNumber: Int,
    val actualStartSoc: Double? = null,
    val actualArrivalSoc: Double? = null,
    val plugTime: String? = null,
    val unplugTime: String? = null,
    val genHours: Double? = null,
    val bankTransfer: Boolean = false,
    val notes: String? = null
)
