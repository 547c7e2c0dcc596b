package ca.dratavel.voyagecotenord.data

/** A named numeric parameter. */
data class Param(val key: String, val value: Double)
