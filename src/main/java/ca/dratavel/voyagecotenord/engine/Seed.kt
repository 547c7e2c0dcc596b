package ca.dratavel.voyagecotenord.engine

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Parses the seed plan (a bare array of days) into the engine's immutable
 * [SimDay] inputs, mapping each night's `type` to a [NightType] and minting leg ids.
 */
object Seed {
    /**
     * ignoreUnknownKeys skips seed fields the engine has no use for. isLenient accepts relaxed
     * JSON such as unquoted strings.
     */
    val json: Json = Json { ignoreUnknownKeys = true; isLenient = true }

    /**
     * The text must be a top-level JSON array, and decoding errors propagate to the caller.
     */
    fun parse(text: String): List<SeedDay> =
        json.decodeFromString(ListSerializer(SeedDay.serializer()), text)

    /**
     * Converts parsed seed days to engine inputs. [legIdOf] mints an id for a seeded leg
     * from (day number, leg index); by default day × 100 + index.
     */
    fun toSimDays(seed: List<SeedDay>, legIdOf: (day: Int, leg: Int) -> Long = { d, l -> d.toLong() * 100 + l }): List<SimDay> =
        seed.map { day ->
            val n = day.night
            // A day without a night leaves every night field null and sets NightType.NONE. A leg
            // without opt counts as on. With the default legIdOf, day 3 leg 2 gets id 302.
            SimDay(
                dayNumber = day.n,
                dateLabel = day.date,
                title = day.title,
                visits = day.visits,
                note = day.note,
                speedKmh = day.speed,
                campMode = day.camp,
                nightType = NightType.fromSeed(n?.type),
                nightLabel = n?.label,
                nightRateKey = n?.rate,
                nightTargetSoc = n?.to,
                defaultPlug = n?.plug,
                defaultUnplug = n?.unplug,
                defaultGenHours = n?.hours,
                socPenalty = day.penalty,
                legs = day.legs.map { leg ->
                    SimLeg(
                        id = legIdOf(day.n, leg.i),
                        orderIndex = leg.i,
                        km = leg.km,
                        gravel = leg.gravel,
                        optionId = leg.opt?.id,
                        optionLabel = leg.opt?.label,
                        optionDefaultOn = leg.opt?.on ?: true,
                        charger = leg.ch?.let { c -> SimCharger(c.name, c.kw, c.to, c.mandatory) },
                    )
                },
            )
        }
}
