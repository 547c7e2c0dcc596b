package ca.dratavel.voyagecotenord.engine

import kotlin.math.max
import kotlin.math.roundToInt

/** Speed-keyed reference consumption, charge-curve acceptance, charge-time, and hours math. */
object Physics {
    const val CDA = 0.63
    const val CRR = 0.0100
    const val RHO = 1.20
    const val MASS = 2221.0
    const val G = 9.81
    const val REF_SPEED = 97.0

    /** Rolling load reference used to scale [Params.consRef] with speed. */
    fun rollingLoad(kmh: Double): Double {
        val v = kmh / 3.6
        // Rolling resistance is a constant ≈218 N. Drag grows with v²: at 97 km/h (≈26.9 m/s) it
        // is ≈274 N, so the reference load is ≈492 N.
        return CRR * MASS * G + 0.5 * RHO * CDA * v * v
    }

    /**
     * The speed-keyed consumption model: consRef scaled linearly by load.
     * consumption(k) = consRef × (F(k) ÷ F(refSpeed)).
     */
    fun consumption(kmh: Double, p: Params): Double =
        p.consRef * rollingLoad(kmh) / rollingLoad(REF_SPEED)

    /** Percent of the battery used per 100 km at the given speed/surface. */
    fun pct100(speedKmh: Int?, gravel: Boolean, p: Params): Double =
        consumption(speedKmh?.toDouble() ?: REF_SPEED, p) *
            (if (gravel) 1 + p.gravelMalus else 1.0) / p.batteryKwh * 100.0

    /** Piecewise-linear charge acceptance (kW) at a SOC value. */
    fun accept(soc: Double, curve: List<CurvePoint>): Double {
        if (curve.isEmpty()) return 0.0
        // Input order of the curve does not matter. Equal-SOC points keep their input order
        // because sortedBy is stable.
        val s = curve.sortedBy { it.soc }
        if (soc <= s.first().soc) return s.first().kw
        if (soc >= s.last().soc) return s.last().kw
        for (i in 1 until s.size) {
            if (soc <= s[i].soc) {
                val a = s[i - 1]
                val b = s[i]
                // Two points at the same SOC would divide by zero, so the later point's kW is
                // used.
                if (b.soc == a.soc) return b.kw
                return a.kw + (b.kw - a.kw) * (soc - a.soc) / (b.soc - a.soc)
            }
        }
        return s.last().kw
    }

    /**
     * Spot-charger charge calculation: time = sum over 0.5% SOC steps of
     * kWh ÷ (min(charger, curve(SOC) × battery/75) × efficiency).
     * Minutes are rounded to a whole 5; the second value is the average realised kW.
     */
    fun chargeCalc(from: Double, to: Double, chargerKw: Double, p: Params): ChargeResult {
        // A target at most 0.01 % above the start costs no time.
        if (to <= from + 0.01) return ChargeResult(0, 0.0)
        // Acceptance scales with pack size against 75 kWh, so a 100 kWh pack gets 4/3 of the
        // curve.
        val c = p.batteryKwh / 75.0
        var s = max(from, 0.0)
        var min = 0.0
        var kwd = 0.0
        val step = 0.5
        // Steps may overshoot the target. From 10 to 11.2, steps run at 10, 10.5 and 11, so 1.5 %
        // is counted.
        while (s < to) {
            val kw = minOf(chargerKw, accept(s, p.curve) * c) * p.chargeEfficiency
            val kwhStep = step / 100.0 * p.batteryKwh
            min += kwhStep / kw * 60.0
            kwd += kwhStep
            s += step
        }
        // Rounds to the nearest 5 minutes, with halves going up: 22.4 gives 20 and 22.5 gives 25.
        val mins = (min / 5).roundToInt() * 5
        // Energy delivered divided by the unrounded hours.
        return ChargeResult(mins, if (min > 0) kwd / (min / 60.0) else 0.0)
    }

    /** Hours between "HH:MM" strings; handles overnight wrap-around (e.g. 13:00→09:00). */
    fun hours(from: String?, to: String?): Double {
        if (from.isNullOrBlank() || to.isNullOrBlank()) return 0.0
        val ta = parseHm(from) ?: return 0.0
        val tb = parseHm(to) ?: return 0.0
        var diff = tb - ta
        if (diff < 0) diff += 1440
        return diff / 60.0
    }

    private fun parseHm(s: String): Int? {
        val parts = s.trim().split(":")
        // Only hours and minutes are read, and no range check is made.
        if (parts.size < 2) return null
        val h = parts[0].toIntOrNull() ?: return null
        val m = parts[1].toIntOrNull() ?: return null
        return h * 60 + m
    }
}
