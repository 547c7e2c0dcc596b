package ca.dratavel.voyagecotenord.data

/** A leg row with its optional charger row. */
data class LegWithCharger(
    val leg: Leg,
    val charger: Charger? = null,
)
