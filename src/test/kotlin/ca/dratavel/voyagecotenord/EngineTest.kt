/*
 * Tests the simulation engine with plain JVM objects. Covered are charge targets and skipped
 * stops, optional legs, each night type's effect on the next morning, charge time and power from
 * the curve, hour spans across midnight, params fallback, seed parsing, alerts and calibration.
 * Helpers build days with leg ids of day × 100 + position and run Simulator.simulate with default
 * Params. Expected values are therefore written from perKm and the 12-point reserve that the
 * defaults give.
 */
package ca.dratavel.voyagecotenord

import ca.dratavel.voyagecotenord.engine.Alerts
import ca.dratavel.voyagecotenord.engine.Calibration
import ca.dratavel.voyagecotenord.engine.CurvePoint
import ca.dratavel.voyagecotenord.engine.NightType
import ca.dratavel.voyagecotenord.engine.Params
import ca.dratavel.voyagecotenord.engine.Physics
import ca.dratavel.voyagecotenord.engine.Seed
import ca.dratavel.voyagecotenord.engine.Severity
import ca.dratavel.voyagecotenord.engine.SimCharger
import ca.dratavel.voyagecotenord.engine.SimDay
import ca.dratavel.voyagecotenord.engine.SimEntry
import ca.dratavel.voyagecotenord.engine.SimLeg
import ca.dratavel.voyagecotenord.engine.Simulator
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The engine's rules, without Android. */
class EngineTest {
    private val p = Params()
    /** % of the battery per km on pavement at the reference speed with the default params. */
    private val perKm = 18.1 / 75.0

    /** Day [n]; its legs in the order given, leg i with id n × 100 + i. */
    private fun day(n: Int, vararg legs: SimLeg, speed: Int? = null) = SimDay(n, "J$n", "jour $n", speedKmh = speed,
        legs = legs.mapIndexed { i, l -> l.copy(id = n * 100L + i + 1, orderIndex = i + 1) })
    /**
     * Ids and order are left at 0 for day() to fill. on is the leg's default option state.
     */
    private fun leg(km: Double, charger: SimCharger? = null, gravel: Boolean = false, opt: String? = null, on: Boolean = true) =
        SimLeg(0, 0, km, gravel, opt, opt, on, charger)
    /**
     * Entries are keyed by day number; options map a leg id to on or off and override each leg's
     * default.
     */
    private fun sim(days: List<SimDay>, entries: List<SimEntry> = emptyList(), options: Map<Long, Boolean> = emptyMap()) =
        Simulator.simulate(days, entries.associateBy { it.dayNumber }, options, p)

    @Test fun chargingTargetIsNeedPlusTwentyBetweenNeedAndNinetyCappedAtNinetyFive() {
        // 300 km then 200 km: need = reserve + the 200 km, charge to need + 20, arrive at reserve + 20.
        val r = sim(listOf(day(1, leg(300.0, SimCharger("A", 150.0)), leg(200.0))))[0]
        val stop = r.stops.single()
        assertEquals(100 - 300 * perKm, stop.arrivalSoc, 1e-9)
        assertEquals(12 + 200 * perKm + 20, stop.targetSoc, 1e-9)
        assertTrue(stop.minutes >= 5 && !stop.skipped)
        assertEquals(32.0, r.arrivalSoc, 1e-9)
        // A need above 90 charges to the need, at most 95.
        assertEquals(95.0, sim(listOf(day(1, leg(300.0, SimCharger("A", 150.0)), leg(400.0))))[0].stops[0].targetSoc, 0.0)
        // A forced target wins.
        assertEquals(70.0, sim(listOf(day(1, leg(300.0, SimCharger("A", 150.0, 70.0)), leg(200.0))))[0].stops[0].targetSoc, 0.0)
        // The need runs only to the next charger.
        val two = sim(listOf(day(1, leg(250.0, SimCharger("A", 150.0)), leg(100.0, SimCharger("B", 150.0)), leg(300.0))))[0]
        // A's need covers only the 100 km to B: 12 + 24.1 + 20 ≈ 56.1. The 300 km after B do not
        // count.
        assertEquals(12 + 100 * perKm + 20, two.stops[0].targetSoc, 1e-9)
    }

    @Test fun aStopAlreadyAboveItsTargetIsSkippedWithoutCharging() {
        // 100 km leaves 75.9 at A, above its target of 12 + 24.1 + 20 = 56.1. The stop is skipped,
        // and 200 km end at 51.7.
        val r = sim(listOf(day(1, leg(100.0, SimCharger("A", 150.0)), leg(100.0))))[0]
        val stop = r.stops.single()
        assertTrue(stop.skipped)
        assertEquals(0, stop.minutes)
        assertEquals(stop.arrivalSoc, stop.targetSoc, 0.0)
        assertEquals(100 - 200 * perKm, r.arrivalSoc, 1e-9)
    }

    @Test fun anOptionalLegCountsOnlyWhenOn() {
        val days = listOf(day(1, leg(50.0), leg(30.0, opt = "a"), leg(20.0, opt = "b", on = false)))
        assertEquals(80.0, sim(days)[0].totalKm, 0.0)
        // By default leg 103 is off: 50 + 30 = 80. Turning 102 off and 103 on gives 50 + 20 = 70.
        assertEquals(70.0, sim(days, options = mapOf(102L to false, 103L to true))[0].totalKm, 0.0)
    }

    @Test fun eachNightTypeSetsTheMorning() {
        fun morning(d: SimDay, e: SimEntry) = sim(listOf(d), listOf(e))[0].morningSoc
        val at40 = SimEntry(1, actualArrivalSoc = 40.0)
        val base = day(1, leg(50.0))
        // DCFC charges to the night target. Without a target, the morning stays at the arrival,
        // 40.
        assertEquals(85.0, morning(base.copy(nightType = NightType.DCFC, nightTargetSoc = 85.0), at40)!!, 0.0)
        assertEquals(40.0, morning(base.copy(nightType = NightType.DCFC), at40)!!, 0.0)
        // AC: rate × hours across midnight, at most 100.
        val ac = base.copy(nightType = NightType.AC, nightRateKey = "r30s", defaultPlug = "22:00", defaultUnplug = "07:00")
        // The r30s rate is 2.4 points per hour. 22:00 to 07:00 is 9 h, so 40 + 21.6 = 61.6; from
        // 90 the result is capped at 100. The entry's 05:00 plug time overrides the default: 2 h,
        // so 44.8.
        assertEquals(40 + 2.4 * 9, morning(ac, at40)!!, 1e-9)
        assertEquals(100.0, morning(ac, SimEntry(1, actualArrivalSoc = 90.0))!!, 0.0)
        assertEquals(40 + 2.4 * 2, morning(ac, at40.copy(plugTime = "05:00"))!!, 1e-9)
        // GEN: generator hours, bank transfer, camp mode.
        val gen = base.copy(nightType = NightType.GEN, defaultGenHours = 3.0)
        // 2.6 points per generator hour × 3 default hours gives 47.8.
        assertEquals(40 + 2.6 * 3, morning(gen, at40)!!, 1e-9)
        // The entry's 1 hour replaces the default 3. The bank transfer and camp mode then shift
        // the result by +10 − 5, to 47.6.
        assertEquals(40 + 2.6 * 1 + 10 - 5, morning(gen.copy(campMode = true), at40.copy(genHours = 1.0, bankTransfer = true))!!, 1e-9)
        // FERRY: the penalty is taken once, overnight.
        val ferry = sim(listOf(base.copy(nightType = NightType.FERRY, socPenalty = 4.0)))[0]
        // On a FERRY night the 4-point penalty leaves the arrival (87.9) alone and comes off the
        // morning (83.9). On any other day it comes off the arrival.
        assertEquals(100 - 50 * perKm, ferry.arrivalSoc, 1e-9)
        assertEquals(100 - 50 * perKm - 4, ferry.morningSoc!!, 1e-9)
        assertEquals(100 - 50 * perKm - 4, sim(listOf(base.copy(socPenalty = 4.0)))[0].arrivalSoc, 1e-9)
        // NONE: no morning; the next day starts from the arrival, even below zero.
        val none = sim(listOf(base, day(2, leg(10.0))), listOf(SimEntry(1, actualArrivalSoc = -5.0)))
        assertNull(none[0].morningSoc)
        assertEquals(-5.0, none[1].startSoc, 0.0)
        // The morning is held within 0..100, and a real start replaces it.
        assertEquals(0.0, morning(base.copy(nightType = NightType.DCFC), SimEntry(1, actualArrivalSoc = -5.0))!!, 0.0)
        // A real start of 60 becomes startSoc, while projectedStartSoc keeps the 85 from the night
        // before.
        val real = sim(listOf(base.copy(nightType = NightType.DCFC, nightTargetSoc = 85.0), day(2, leg(10.0))), listOf(SimEntry(2, actualStartSoc = 60.0)))
        assertEquals(60.0, real[1].startSoc, 0.0)
        assertEquals(85.0, real[1].projectedStartSoc, 0.0)
    }

    @Test fun chargeCalcRoundsToFiveMinutesAndCapsAtTheChargerAndCurve() {
        // A 0.005-point gap rounds to 0 minutes.
        assertEquals(0, Physics.chargeCalc(50.0, 50.005, 150.0, p).minutes)
        // A 10 kW charger caps every step: 10 points of 75 kWh at 9.6 kW = 46.9 min → 45.
        val slow = Physics.chargeCalc(20.0, 30.0, 10.0, p)
        assertEquals(45, slow.minutes)
        assertEquals(9.6, slow.avgKw, 1e-9)
        // The curve caps a fast charger: 250 kW below 10 %, × efficiency.
        assertEquals(240.0, Physics.chargeCalc(0.0, 1.0, 350.0, p).avgKw, 1e-9)
        // A SOC between curve points gets an in-between acceptance: 96 kW at 52.5 %.
        assertEquals(100.0, Physics.accept(50.0, p.curve), 0.0)
        assertEquals(96.0, Physics.accept(52.5, p.curve), 1e-9)
    }

    @Test fun hoursWrapAroundMidnightAndIgnoreBadInput() {
        // An end earlier than the start wraps past midnight: 22:00→07:00 is 9 h and 13:00→09:00 is
        // 20 h. A null or unparsable time such as "18h" gives 0.
        assertEquals(9.0, Physics.hours("22:00", "07:00"), 0.0)
        assertEquals(20.0, Physics.hours("13:00", "09:00"), 0.0)
        assertEquals(1.5, Physics.hours("18:00", "19:30"), 0.0)
        assertEquals(0.0, Physics.hours(null, "07:00"), 0.0)
        assertEquals(0.0, Physics.hours("18h", "07:00"), 0.0)
    }

    @Test fun paramsFromFallsBackPerKeyAndToTheDefaultCurve() {
        val some = Params.from(mapOf("battery" to 60.0), emptyList())
        assertEquals(60.0, some.batteryKwh, 0.0)
        // Only battery is given; every other key keeps its default.
        assertEquals(Params().copy(batteryKwh = 60.0), some)
        val curve = listOf(CurvePoint(0, 100.0), CurvePoint(100, 10.0))
        // Feeding the full default map back with a custom curve yields default Params carrying
        // that curve.
        assertEquals(Params(curve = curve), Params.from(Params().toMap(), curve))
        assertEquals(Params.defaults(), Params().toMap())
        // An unknown rate key gives a rate of 0; r96 gives 11.9.
        assertEquals(0.0, p.nightRate("inconnu"), 0.0)
        assertEquals(11.9, p.nightRate("r96"), 0.0)
    }

    @Test fun seedParsesTheShippedItineraryIntoSimDays() {
        // The path is relative to the module directory, so the test must run with that working
        // directory.
        val seed = Seed.parse(File("src/main/assets/roadtrip-2026_seed-itineraire.json").readText())
        val days = Seed.toSimDays(seed)
        assertEquals((1..17).toList(), days.map { it.dayNumber })
        // The shipped seed uses every NightType at least once.
        assertEquals(NightType.values().toSet(), days.map { it.nightType }.toSet())
        assertTrue(days.flatMap { it.legs }.any { it.gravel })
        val d8 = days[7]
        assertEquals(85, d8.speedKmh)
        assertEquals(listOf(801L, 802L, 803L), d8.legs.map { it.id })
        // Day 8's second leg is optional and off by default. Its first leg has no option id and is
        // always on.
        assertFalse(d8.legs[1].optionDefaultOn)
        assertTrue(d8.legs[0].optionDefaultOn && d8.legs[0].optionId == null)
        val d3 = days[2]
        assertEquals(85.0, d3.nightTargetSoc)
        assertEquals(SimCharger("Forestville", 50.0), d3.legs[0].charger)
        val d1 = days[0]
        assertEquals(Triple("r30s", "18:00", "08:00"), Triple(d1.nightRateKey, d1.defaultPlug, d1.defaultUnplug))
        assertEquals(4.0, days[11].socPenalty, 0.0)
        assertEquals(5.0, d8.defaultGenHours)
        assertTrue(days[8].campMode)
        assertEquals(90.0, days[5].legs[0].charger!!.forcedTargetSoc)
        assertNull(days[16].nightLabel)
        // Legs are ids of the caller's choosing.
        assertEquals(7L, Seed.toSimDays(seed.take(1)) { d, l -> (d + l).toLong() + 5 }[0].legs[0].id)
    }

    @Test fun nightTypeFromSeedIgnoresCaseAndFallsBackToNone() {
        // Matching ignores case. An unknown name or null maps to NONE.
        assertEquals(NightType.DCFC, NightType.fromSeed("DCFC"))
        assertEquals(NightType.AC, NightType.fromSeed("Ac"))
        assertEquals(NightType.GEN, NightType.fromSeed("gen"))
        assertEquals(NightType.FERRY, NightType.fromSeed("ferry"))
        assertEquals(NightType.NONE, NightType.fromSeed("bateau"))
        assertEquals(NightType.NONE, NightType.fromSeed(null))
    }

    @Test fun alertsByArrival() {
        val days = (1..5).map { day(it, leg(10.0)) }
        val arrivals = listOf(-3.0, 9.0, 11.0, 12.0, 50.0)
        val entries = arrivals.mapIndexed { i, a -> SimEntry(i + 1, actualArrivalSoc = a) }
        val alerts = Alerts.build(days, sim(days, entries), p)
        // Arrivals of −3 and 9 are critical and 11 is a warning; 12 and 50 raise nothing.
        assertEquals(listOf(1, 2, 3), alerts.map { it.dayNumber })
        assertEquals(listOf(Severity.Critical, Severity.Critical, Severity.Warning), alerts.map { it.severity })
        // The message gives the shortfall below zero: −3 means 3 points are missing.
        assertTrue(alerts[0].message.startsWith("impossible : il manque 3 points"))
        assertTrue(alerts[1].message.startsWith("arrivée à 9 %"))
        // dateLabel is the day's label, which day() sets to "J" + number.
        assertEquals("J3", alerts[2].dateLabel)
    }

    @Test fun calibrationMeasuresRealDaysOfFiftyKmOrMore() {
        val days = listOf(
            day(1, leg(100.0)),                                             // 100 → 80: 15 kWh/100
            day(2, leg(40.0)),                                              // too short
            day(3, leg(100.0, gravel = true), speed = 110),                 // gravel and speed
            day(4, leg(300.0, SimCharger("A", 150.0)), leg(200.0)),         // charged on the way
            day(5, leg(100.0)),                                             // no real arrival
        )
        val entries = listOf(
            SimEntry(1, actualArrivalSoc = 80.0), SimEntry(2, actualArrivalSoc = 70.0),
            SimEntry(3, actualStartSoc = 100.0, actualArrivalSoc = 70.0),
            SimEntry(4, actualStartSoc = 100.0, actualArrivalSoc = 30.0),
        )
        val results = sim(days, entries)
        val m = Calibration.measure(days, results, entries.associateBy { it.dayNumber }, p)
        // Day 2 is shorter than 50 km and day 5 has no real arrival, so only days 1, 3 and 4 are
        // measured.
        assertEquals(listOf(1, 3, 4), m.map { it.dayNumber })
        // Day 1 goes from 100 to 80: 20 % of 75 kWh = 15 kWh over 100 km. At the reference speed
        // the normalized value stays 15.
        assertEquals(15.0, m[0].kwh, 1e-9)
        assertEquals(15.0, m[0].normalized, 1e-9)
        // Deviation from the default 18.1: (15 − 18.1) / 18.1 × 100 ≈ −17.1 %.
        assertEquals((15.0 - 18.1) / 18.1 * 100, m[0].deviationPct, 1e-9)
        // 22.5 kWh over 115 equivalent km, brought back from 110 km/h to 97 km/h.
        assertEquals(22.5 / 115 * 100 / (Physics.rollingLoad(110.0) / Physics.rollingLoad(97.0)), m[1].normalized, 1e-9)
        assertEquals(110, m[1].speedKmh)
        val charged = results[3].stops[0].let { it.targetSoc - it.arrivalSoc }
        // Day 4's energy adds the points charged at A: (100 + charged − 30) % of 75 kWh.
        assertEquals((100 + charged - 30) / 100 * 75, m[2].kwh, 1e-9)
        // The suggestion is the plain mean of the normalized values, and null when there is no
        // measurement.
        assertEquals(m.map { it.normalized }.average(), Calibration.suggestedConsRef(m)!!, 1e-9)
        assertNull(Calibration.suggestedConsRef(emptyList()))
    }
}
