/*
 * Converts Room rows for days, legs with chargers, day entries and curve points into engine
 * objects, copying fields one to one. A day's conversion sorts its legs by orderIndex, so ties
 * keep their row order, then maps each leg through the leg converter. The mappers share no state
 * and need no call order.
 */
package ca.dratavel.voyagecotenord.data

import ca.dratavel.voyagecotenord.engine.CurvePoint
import ca.dratavel.voyagecotenord.engine.NightType
import ca.dratavel.voyagecotenord.engine.SimCharger
import ca.dratavel.voyagecotenord.engine.SimDay
import ca.dratavel.voyagecotenord.engine.SimEntry
import ca.dratavel.voyagecotenord.engine.SimLeg

/** Map DB rows to engine domain objects. */

fun TripDayWithLegs.toSim(): SimDay = SimDay(
    dayNumber = day.dayNumber,
    dateLabel = day.dateLabel,
    title = day.title,
    visits = day.visits,
    note = day.note,
    speedKmh = day.speedKmh,
    campMode = day.campMode,
    nightType = day.nightType,
    nightLabel = day.nightLabel,
    nightRateKey = day.nightRateKey,
    nightTargetSoc = day.nightTargetSoc,
    defaultPlug = day.defaultPlug,
    defaultUnplug = day.defaultUnplug,
    defaultGenHours = day.defaultGenHours,
    socPenalty = day.socPenalty,
    legs = legs.sortedBy { it.leg.orderIndex }.map { it.toSim() },
)

/**
 * When the relation found no charger row, charger stays null and the engine leg has no charger;
 * otherwise its four fields are copied into a SimCharger.
 */
fun LegWithCharger.toSim(): SimLeg = SimLeg(
    id = leg.id,
    orderIndex = leg.orderIndex,
    km = leg.km,
    gravel = leg.gravel,
    optionId = leg.optionId,
    optionLabel = leg.optionLabel,
    optionDefaultOn = leg.optionDefaultOn,
    charger = charger?.let { SimCharger(it.name, it.powerKw, it.forcedTargetSoc, it.mandatory) },
)

/**
 * Each field is passed by name, so this mapping does not depend on SimEntry's parameter order.
 */
fun DayEntry.toSim(): SimEntry = SimEntry(
    dayNumber = dayNumber,
    actualStartSoc = actualStartSoc,
    actualArrivalSoc = actualArrivalSoc,
    plugTime = plugTime,
    unplugTime = unplugTime,
    genHours = genHours,
    bankTransfer = bankTransfer,
    notes = notes,
)

/**
 * Arguments are positional, so soc must stay first and kw second to match CurvePoint's
 * constructor.
 */
fun CurvePointEntity.toSim(): CurvePoint = CurvePoint(soc, kw)
