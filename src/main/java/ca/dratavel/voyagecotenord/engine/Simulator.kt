/*
 * Simulates battery state of charge (SoC) over a multi-day trip, returning one DayResult per day
 * in dayNumber order. For each day, legs run in orderIndex order and drain SoC by distance, with a
 * separate rate for gravel. A leg with a charger may add a charging stop. A night-recharge rule
 * chosen by nightType then sets the end SoC. Only prevEnd carries over between days, and entries
 * keyed by dayNumber can override the start SoC, the arrival SoC, generator hours and plug times.
 */
package ca.dratavel.voyagecotenord.engine

import kotlin.math.max
import kotlin.math.min

/**
 * Enchaîne les journées. Pure : aucune dépendance Android.
 *
 * J1 part à 100 % ; chaque journée suivante repart du SoC de fin de la précédente,
 * sauf si un SoC de départ réel a été saisi.
 */
object Simulator {

    /**
     * @param optionStates état coché/non de chaque option (défaut : optionDefaultOn) ; une
     *   étape d'option décochée compte 0 km.
     */
    fun simulate(
        days: List<SimDay>,
        entries: Map<Int, SimEntry>,
        optionStates: Map<Long, Boolean>,
        params: Params,
    ): List<DayResult> {
        val out = ArrayList<DayResult>(days.size)
        // Day 1 starts at 100 unless its entry gives an actual start SoC.
        var prevEnd = 100.0

        for (day in days.sortedBy { it.dayNumber }) {
            val entry = entries[day.dayNumber]
            val legs = day.legs.sortedBy { it.orderIndex }
            // Only option legs can drop to 0 km. They use the state in optionStates, looked up by
            // leg id, and fall back to optionDefaultOn.
            val kms = legs.map { leg ->
                if (leg.optionId != null && !(optionStates[leg.id] ?: leg.optionDefaultOn)) 0.0 else leg.km
            }

            val soc0 = entry?.actualStartSoc?.coerceIn(0.0, 100.0) ?: prevEnd
            // The rates are percent per 100 km, so a 50 km leg at 20 costs 10 points.
            val perKm = Physics.pct100(day.speedKmh, false, params)
            val perKmGravel = Physics.pct100(day.speedKmh, true, params)

            val stops = ArrayList<Stop>()
            var soc = soc0
            for (i in legs.indices) {
                // SoC is not clamped here and can go below zero between chargers.
                soc -= kms[i] * (if (legs[i].gravel) perKmGravel else perKm) / 100.0
                val charger = legs[i].charger
                if (charger != null) {
                    // Besoin = réserve + tout le roulage jusqu'au prochain arrêt de recharge.
                    var need = params.reserve
                    // Need covers every following leg up to and including the next charger leg, or
                    // to the end of the day if there is none.
                    for (k in (i + 1) until legs.size) {
                        need += kms[k] * (if (legs[k].gravel) perKmGravel else perKm) / 100.0
                        if (legs[k].charger != null) break
                    }
                    // forcedTargetSoc supplante la formule générale.
                    val target = charger.forcedTargetSoc
                        ?: min(95.0, max(need, min(90.0, need + 20.0)))
                    // Without a forced value, target = min(95, max(need, min(90, need + 20))). For
                    // example, need 30 gives 50, need 80 gives 90 and need 100 gives 95. Charging
                    // happens only when the target beats SoC by more than half a point.
                    if (target > soc + 0.5) {
                        val s = Physics.chargeCalc(max(soc, 0.0), target, charger.powerKw, params)
                        // A real stop is billed at least 5 minutes, even when chargeCalc returns
                        // less.
                        stops += Stop(
                            legId = legs[i].id,
                            name = charger.name,
                            chargerKw = charger.powerKw,
                            arrivalSoc = soc,
                            targetSoc = target,
                            minutes = max(5, s.minutes),
                            avgKw = s.avgKw,
                        )
                        soc = target
                    } else {
                        // A skipped stop records the arrival SoC as its target, with zero minutes
                        // and zero kW.
                        stops += Stop(legs[i].id, charger.name, charger.powerKw, soc, soc, 0, 0.0, true)
                    }
                }
            }

            // A ferry night applies socPenalty to the night result instead, so its arrival SoC
            // excludes the penalty.
            if (day.nightType != NightType.FERRY) soc -= day.socPenalty
            val consArrival = soc
            // The actual arrival is clamped to -100..100, so it may stay negative until the night
            // clamp.
            val realArrival = entry?.actualArrivalSoc?.coerceIn(-100.0, 100.0) ?: consArrival

            val genH = entry?.genHours ?: day.defaultGenHours ?: 0.0
            val plug = entry?.plugTime ?: day.defaultPlug
            val unplug = entry?.unplugTime ?: day.defaultUnplug
            val hrs = Physics.hours(plug, unplug)

            val nightFinal: Double? = when (day.nightType) {
                NightType.DCFC -> day.nightTargetSoc ?: realArrival
                NightType.FERRY -> realArrival - day.socPenalty
                NightType.GEN -> {
                    var e = realArrival + params.rgen * genH
                    if (entry?.bankTransfer == true) e += params.bank
                    if (day.campMode) e -= params.campMode
                    e
                }
                // AC night gain is the rate per hour times the plugged hours, capped at 100.
                NightType.AC -> min(100.0, realArrival + params.nightRate(day.nightRateKey) * hrs)
                NightType.NONE -> null
            }
            // NONE yields a null end SoC, and every other night type is clamped to 0..100.
            val endSoc = nightFinal?.coerceIn(0.0, 100.0)

            val label = when (day.nightType) {
                NightType.DCFC -> day.nightLabel ?: "DCFC sur place"
                NightType.FERRY -> day.nightLabel ?: "Traversier"
                NightType.GEN -> buildString {
                    append(day.nightLabel ?: "Génératrice")
                    append(" \u2014 ").append(fmt1(genH)).append(" h")
                    if (entry?.bankTransfer == true) append(" + transfert banque ").append(fmt0(params.bank)).append(" %")
                    if (day.campMode) append(" \u2212 camp ").append(fmt0(params.campMode)).append(" %")
                }
                NightType.AC -> (day.nightLabel ?: "Recharge AC") +
                    " \u2014 " + fmt1(hrs) + " h à " + fmt1(params.nightRate(day.nightRateKey)) + " %/h"
                NightType.NONE -> day.nightLabel ?: "retour maison"
            }

            out += DayResult(
                day.dayNumber,
                soc0,
                prevEnd,
                realArrival,
                consArrival,
                endSoc,
                stops,
                kms.sum(),
                legs.indices.sumOf { if (legs[it].gravel) kms[it] else 0.0 },
                label,
                entry?.actualStartSoc != null,
                entry?.actualArrivalSoc != null,
            )

            // After a NONE night, the next day starts from this day's arrival SoC.
            prevEnd = endSoc ?: realArrival
        }
        return out
    }

    /**
     * Truncates toward zero, so 7.9 prints "7".
     */
    private fun fmt0(v: Double) = v.toInt().toString()

    /**
     * Rounds to one decimal and drops a trailing ".0", so 1.96 becomes "2" and 2.34 becomes "2.3".
     */
    private fun fmt1(v: Double) = (Math.round(v * 10.0) / 10.0).let {
        if (it == it.toLong().toDouble()) it.toLong().toString() else it.toString()
    }
}
