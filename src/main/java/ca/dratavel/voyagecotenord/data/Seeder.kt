package ca.dratavel.voyagecotenord.data

import android.content.Context
import androidx.room.withTransaction
import ca.dratavel.voyagecotenord.engine.NightType
import ca.dratavel.voyagecotenord.engine.Params
import ca.dratavel.voyagecotenord.engine.Seed

/**
 * Chargement initial : injecte les paramètres par défaut, l'itinéraire
 * figé (`roadtrip-2026_seed-itineraire.json`), les alternatives/sorties et la
 * courbe constructeur. L'itinéraire et la courbe ne sont injectés que si la base est vide.
 */
object Seeder {

    const val ASSET = "roadtrip-2026_seed-itineraire.json"

    /** Point d'entrée asynchrone exécutant le seed dans une transaction Room. */
    suspend fun seedIfEmpty(context: Context, db: AppDatabase) {
        // One transaction: if parsing or an insert fails, everything rolls back, dayCount stays 0
        // and the next launch seeds again.
        db.withTransaction { seedInTransaction(context, db.tripDao()) }
    }

    /** Cœur du seed. Doit être appelé dans une transaction (suspend sur le DAO). */
    internal suspend fun seedInTransaction(context: Context, dao: TripDao) {
        // Paramètres: ne pas écraser des réglages déjà modifiés par l'utilisateur.
        dao.insertParamsIfAbsent(Params.defaults().map { Param(it.key, it.value) })
        // Params go in before this check, so new default keys still reach an already-seeded base;
        // existing values are kept. Existing days skip both the itinerary and the curve.
        if (dao.dayCount() > 0) return // déjà seedé

        val json = context.assets.open(ASSET).bufferedReader().use { it.readText() }
        val days = Seed.parse(json)

        // Days go in before legs, since each leg refers to its day through dayNumber.
        dao.insertDays(days.map { d ->
            TripDay(
                dayNumber = d.n,
                dateLabel = d.date,
                title = d.title,
                visits = d.visits,
                note = d.note,
                speedKmh = d.speed,
                campMode = d.camp,
                nightType = NightType.fromSeed(d.night?.type),
                nightLabel = d.night?.label,
                nightRateKey = d.night?.rate,
                nightTargetSoc = d.night?.to,
                defaultPlug = d.night?.plug,
                defaultUnplug = d.night?.unplug,
                defaultGenHours = d.night?.hours,
                socPenalty = d.penalty,
            )
        })

        for (d in days) {
            for (leg in d.legs) {
                val opt = leg.opt
                // Legs are inserted one at a time to get each generated id for the charger's
                // legId. A leg with no option counts as on.
                val legId = dao.insertLeg(
                    Leg(
                        dayNumber = d.n,
                        orderIndex = leg.i,
                        km = leg.km,
                        gravel = leg.gravel,
                        optionId = opt?.id,
                        optionLabel = opt?.label,
                        optionDefaultOn = opt?.on ?: true,
                    ),
                )
                leg.ch?.let { c ->
                    dao.insertCharger(Charger(legId = legId, name = c.name, powerKw = c.kw, forcedTargetSoc = c.to, mandatory = c.mandatory))
                }
            }
        }

        // The curve is written only on this first seed, so later curve edits are never
        // overwritten.
        dao.insertCurve(
            Params.DEFAULT_CURVE.map { CurvePointEntity(it.soc, it.kw) },
        )
    }
}
