package ca.dratavel.voyagecotenord.engine

import kotlinx.serialization.Serializable

/**
 * Borne de recharge :
 *   - kw : puissance (kilowatts)
 *   - to : valeur optionnelle, null par défaut
 *   - mandatory : false par défaut
 */
@Serializable
data class SeedCharger(
    val name: String,
    val kw: Double,
    val to: Double? = null,
    val mandatory: Boolean = false,
)
