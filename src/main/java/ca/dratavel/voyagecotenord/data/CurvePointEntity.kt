package ca.dratavel.voyagecotenord.data

/**
 * Same fields as CurvePointDto, but without the Serializable annotation.
 */
data class CurvePointEntity(val soc: Int, val kw: Double)
