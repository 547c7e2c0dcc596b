package ca.dratavel.voyagecotenord.engine

/** Mesure réelle d'une nuit. */
data class Measurement(
    val dayNumber: Int,
    val km: Double,
    val gravelKm: Double,
    val speedKmh: Int?,     // vitesse retenue ce jour-là
    val kwh: Double,        // consommation reconstituée
    val normalized: Double, // kWh/100 km ramené à 97 km/h
    val deviationPct: Double, // écart en % à la consommation de référence
)
