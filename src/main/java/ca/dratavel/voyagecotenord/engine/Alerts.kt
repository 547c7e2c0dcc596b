/*
 * Turns simulated nightly results into dated planning alerts, at most one per night, grading each
 * arrival charge as impossible, critically low, or under the configured reserve.
 */
package ca.dratavel.voyagecotenord.engine

object Alerts {

    /** Alertes de planification à partir du résultat de simulation. */
    fun build(days: List<SimDay>, results: List<DayResult>, params: Params): List<Alert> {
        val labels = days.associate { it.dayNumber to it.dateLabel }
        val alerts = mutableListOf<Alert>()
        for (r in results) {
            val label = labels[r.dayNumber] ?: "J${r.dayNumber}"
            // Cases are tested in order, so a night gets only its most severe alert: an arrival at
            // 5 % gives the critical one, not the reserve warning.
            when {
                r.arrivalSoc < 0.0 -> alerts += Alert(
                    r.dayNumber, label,
                    "impossible : il manque ${fmt(-r.arrivalSoc)} points de batterie. " +
                        "Décoche une visite, ou ajoute de la génératrice la veille.",
                    Severity.Critical,
                )
                r.arrivalSoc < 10.0 -> alerts += Alert(
                    r.dayNumber, label,
                    "arrivée à ${fmt(r.arrivalSoc)} %. Ralentir, allonger un arrêt, " +
                        "ou décocher une visite.",
                    Severity.Critical,
                )
                r.arrivalSoc < params.reserve -> alerts += Alert(
                    r.dayNumber, label,
                    "marge mince (${fmt(r.arrivalSoc)} %). Surveiller le vent de face.",
                    Severity.Warning,
                )
            }
        }
        return alerts
    }

    /**
     * Rounds half up to whole points, so 9.5 prints as 10.
     */
    private fun fmt(v: Double): String = Math.round(v).toString()
}
