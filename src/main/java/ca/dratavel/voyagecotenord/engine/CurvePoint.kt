package ca.dratavel.voyagecotenord.engine

/** Un point de la courbe de charge. */
data class CurvePoint(val soc: Int, val kw: Double)
