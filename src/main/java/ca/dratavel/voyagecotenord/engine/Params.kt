/*
 * Holds every tunable setting of the trip model and converts it to and from a flat map of doubles
 * keyed by short names. The keys written by toMap, listed by defaults and read by from are the
 * same twelve names, so adding a setting means updating all three. nightRate picks one of the five
 * hourly rates by key, and from rebuilds a Params from a persisted map, filling gaps per key.
 */
package ca.dratavel.voyagecotenord.engine

/** All tunable settings with their defaults. */
data class Params(
    val batteryKwh: Double = 75.0,
    val consRef: Double = 18.1,
    val gravelMalus: Double = 0.15,
    val campMode: Double = 5.0,
    val reserve: Double = 12.0,
    val bank: Double = 10.0,
    val r30s: Double = 2.4,
    val r30p: Double = 3.4,
    val r15: Double = 1.6,
    val r96: Double = 11.9,
    val rgen: Double = 2.6,
    val chargeEfficiency: Double = 0.96,
    val curve: List<CurvePoint> = DEFAULT_CURVE,
) {
    /** Hourly rate for a night's [key]; any unknown or missing key costs nothing. */
    fun nightRate(key: String?): Double = when (key) {
        "r30s" -> r30s
        "r30p" -> r30p
        "r15" -> r15
        "r96" -> r96
        "rgen" -> rgen
        else -> 0.0
    }

    /** Loadable/persistable map of every numeric field. */
    fun toMap(): Map<String, Double> = mapOf(
        "battery" to batteryKwh,
        "consRef" to consRef,
        "gravelMalus" to gravelMalus,
        "campMode" to campMode,
        "reserve" to reserve,
        "bank" to bank,
        "r30s" to r30s,
        "r30p" to r30p,
        "r15" to r15,
        "r96" to r96,
        "rgen" to rgen,
        "chargeEfficiency" to chargeEfficiency,
    )

    /**
     * The numbers in defaults() repeat the constructor defaults; if one set changes without the
     * other, Params() and from(emptyMap(), emptyList()) give different settings.
     */
    companion object {
        /** Default DC charge acceptance (kW) vs SOC (%). */
        val DEFAULT_CURVE: List<CurvePoint> = listOf(
            CurvePoint(0, 250.0), CurvePoint(10, 250.0),
            CurvePoint(15, 238.0), CurvePoint(20, 210.0), CurvePoint(25, 190.0),
            CurvePoint(30, 170.0), CurvePoint(35, 150.0), CurvePoint(40, 130.0),
            CurvePoint(45, 115.0), CurvePoint(50, 100.0), CurvePoint(55, 92.0),
            CurvePoint(60, 84.0), CurvePoint(65, 76.0), CurvePoint(70, 68.0),
            CurvePoint(75, 58.0), CurvePoint(80, 48.0), CurvePoint(85, 38.0),
            CurvePoint(90, 30.0), CurvePoint(95, 21.0), CurvePoint(100, 9.0),
        )

        /** Default value for every numeric setting, keyed as in [toMap]. */
        fun defaults(): Map<String, Double> = mapOf(
            "battery" to 75.0,
            "consRef" to 18.1,
            "gravelMalus" to 0.15,
            "campMode" to 5.0,
            "reserve" to 12.0,
            "bank" to 10.0,
            "r30s" to 2.4,
            "r30p" to 3.4,
            "r15" to 1.6,
            "r96" to 11.9,
            "rgen" to 2.6,
            "chargeEfficiency" to 0.96,
        )

        /** Builds Params from a persisted numeric map, falling back to defaults per key. */
        fun from(values: Map<String, Double>, curve: List<CurvePoint>): Params {
            // Extra keys in values that g never asks for are ignored.
            val d = defaults()
            // A stored value wins, otherwise the default is used; for example values = {"battery"
            // to 100.0} gives batteryKwh 100.0 and reserve 12.0. getValue throws if k is missing
            // from defaults(), so each key read below must be listed there.
            fun g(k: String): Double = values[k] ?: d.getValue(k)
            // The curve is not part of the numeric map, so it is passed separately, and an empty
            // list falls back to DEFAULT_CURVE.
            return Params(
                batteryKwh = g("battery"),
                consRef = g("consRef"),
                gravelMalus = g("gravelMalus"),
                campMode = g("campMode"),
                reserve = g("reserve"),
                bank = g("bank"),
                r30s = g("r30s"),
                r30p = g("r30p"),
                r15 = g("r15"),
                r96 = g("r96"),
                rgen = g("rgen"),
                chargeEfficiency = g("chargeEfficiency"),
                curve = curve.ifEmpty { DEFAULT_CURVE },
            )
        }
    }
}
