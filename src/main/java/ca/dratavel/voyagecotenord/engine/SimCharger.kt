/*
 * Immutable value holding a charger's name, power in kilowatts and two optional settings.
 */
package ca.dratavel.voyagecotenord.engine

data class SimCharger(
    val name: String,
    val powerKw: Double,
    val forcedTargetSoc: Double? = null,
    val mandatory: Boolean = false
)
