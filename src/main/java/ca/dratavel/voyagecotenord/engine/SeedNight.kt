/*
 * Serializable record whose every field is nullable and defaults to null, so keys missing from the
 * input decode to null.
 */
package ca.dratavel.voyagecotenord.engine

import kotlinx.serialization.Serializable

@Serializable
data class SeedNight(

    val type: String? = null,
    val label: String? = null,
    val rate: String? = null,
    val to: Double? = null,
    val plug: String? = null,
    val unplug: String? = null,
    val hours: Double? = null,
)
