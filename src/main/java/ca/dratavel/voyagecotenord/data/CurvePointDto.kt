/*
 * Serializable data point pairing an integer soc with a double kw.
 */
package ca.dratavel.voyagecotenord.data

import kotlinx.serialization.Serializable

@Serializable
data class CurvePointDto(val soc: Int, val kw: Double)
