package ca.dratavel.voyagecotenord.engine

object Calibration {

    /** Mesure chaque nuit d'au moins 50 km dont on connaît l'arrivée réelle. */
    fun measure(
        days: List<SimDay>,
        results: List<DayResult>,
        entries: Map<Int, SimEntry>,
        params: Params,
    ): List<Measurement> {
        val daysByNumber = days.associateBy { it.dayNumber }
        val out = mutableListOf<Measurement>()
        for (r in results) {
            val entry = entries[r.dayNumber] ?: continue
            val actualArrival = entry.actualArrivalSoc ?: continue
            if (r.totalKm < 50.0) continue

            val day = daysByNumber[r.dayNumber] ?: continue

            // kWh réellement consommés = départ de la nuit − arrivée réelle + recharges faites
            val activeStops = r.stops.filterNot { it.skipped }
            // Negative stop arrivals are clamped to 0 so an impossible leg does not inflate the
            // charge added.
            val charged = activeStops.sumOf { it.targetSoc - it.arrivalSoc.coerceAtLeast(0.0) }
            // For example, start 90, charged 40 and actual arrival 20 give 110 points, or 82.5 kWh
            // on a 75 kWh pack.
            val kwh = (r.startSoc + charged - actualArrival) / 100.0 * params.batteryKwh

            // km équivalents tout-route, le gravier pondéré par son malus
            val kmEq = r.totalKm - r.gravelKm + r.gravelKm * (params.gravelMalus + 1.0)
            if (kmEq <= 0.0) continue

            val kwhPer100 = kwh / kmEq * 100.0
            // Without a set speed, the reference speed is assumed, so the normalizing factor is 1.
            val speed = day.speedKmh?.toDouble() ?: Physics.REF_SPEED
            // Ramenée à la vitesse de référence (97 km/h)
            val normalized = kwhPer100 / (Physics.rollingLoad(speed) / Physics.rollingLoad(Physics.REF_SPEED))
            out += Measurement(
                dayNumber = r.dayNumber,
                km = r.totalKm,
                gravelKm = r.gravelKm,
                speedKmh = day.speedKmh,
                kwh = kwh,
                normalized = normalized,
                deviationPct = (normalized - params.consRef) / params.consRef * 100.0,
            )
        }
        return out
    }

    /** Moyenne des consommations normalisées, ou null sans mesure. */
    fun suggestedConsRef(measurements: List<Measurement>): Double? {
        if (measurements.isEmpty()) return null
        return measurements.sumOf { it.normalized } / measurements.size
    }
}
