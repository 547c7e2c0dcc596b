package ca.dratavel.voyagecotenord.data

import kotlinx.serialization.Serializable

/** Enabled state of an optional leg. */
@Serializable
data class LegOptionState(val legId: Long, val enabled: Boolean)
