/*
 * Serializable leg record holding an index, a km value, a gravel flag and optional parts.
 */
package ca.dratavel.voyagecotenord.engine

import kotlinx.serialization.Serializable

/**
 * When decoding, missing gravel, opt and ch fields take their defaults of false and null.
 */
@Serializable
data class SeedLeg(
    val i: Int,
    val km: Double,
    val gravel: Boolean = false,
    val opt: SeedOption? = null,
    val ch: SeedCharger? = null,
)
