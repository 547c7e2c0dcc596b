/*
 * Serializable id and label pair; on defaults to true when the input omits it.
 */
package ca.dratavel.voyagecotenord.engine

import kotlinx.serialization.Serializable

@Serializable
data class SeedOption(

    val id: String,
    val label: String,
    val on: Boolean = true,
)
