package ca.dratavel.voyagecotenord.engine

/** Résultat de la simulation pour une nuit. */
data class DayResult(
    val dayNumber: Int,
    val startSoc: Double,          // % au départ effectif
    val projectedStartSoc: Double, // % au départ projeté
    val arrivalSoc: Double,        // % à l'arrivée effective (<0 = impossible)
    val projectedArrivalSoc: Double, // % à l'arrivée projetée
    val morningSoc: Double?,       // % au réveil
    val stops: List<Stop>,
    val totalKm: Double,
    val gravelKm: Double,
    val nightSummary: String,
    val startIsReal: Boolean,
    val arrivalIsReal: Boolean,
)
