package ca.dratavel.voyagecotenord.data

import ca.dratavel.voyagecotenord.engine.CurvePoint
import ca.dratavel.voyagecotenord.engine.Params
import ca.dratavel.voyagecotenord.engine.SimDay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class Repository(private val dao: TripDao) {

    /** État complet (jours + saisies + options + paramètres + courbe). */
    val state: Flow<TripState> =
        combine(
            dao.observeDays(),
            dao.observeEntries(),
            dao.observeOptionStates(),
            dao.observeParams(),
            dao.observeCurve(),
        ) { days, entries, opts, params, curve ->
            TripState(
                days = days.map { it.toSim() },
                entries = entries.associate { it.dayNumber to it.toSim() },
                optionStates = opts.associate { it.legId to it.enabled },
                params = Params.from(params.associate { it.key to it.value }, curve.map { it.toSim() }),
            )
        }

    /** Courbe seule, convertie au modèle de simulation. */
    val curve: Flow<List<CurvePoint>> = dao.observeCurve().map { rows -> rows.map { it.toSim() } }

    // --- Saisie -------------------------------------------------------

    /** Modifie la saisie d'une journée ; supprime la ligne si tout est vide. */
    suspend fun editEntry(dayNumber: Int, edit: (DayEntry) -> DayEntry) {
        // A missing row starts as a blank entry for that day.
        val current = dao.entry(dayNumber) ?: DayEntry(dayNumber)
        val updated = edit(current)
        // A row exists only for a non-empty entry, so an edit that empties it deletes the row.
        if (updated.isEmpty) dao.deleteEntry(dayNumber) else dao.upsertEntry(updated)
    }

    suspend fun setOption(legId: Long, enabled: Boolean) {
        dao.upsertOptionState(LegOptionState(legId, enabled))
    }

    suspend fun resetDay(dayNumber: Int) {
        dao.deleteEntry(dayNumber)
        dao.deleteOptionStates(dayNumber)
    }

    suspend fun clearAllInput() {
        dao.clearEntries()
        dao.clearOptionStates()
    }

    // --- Paramètres ----------------------------------------------------

    /** Applique un changement de paramètre. */
    suspend fun setParam(key: String, value: Double) {
        dao.upsertParam(Param(key, value))
    }

    /** Enregistre l'ensemble des réglages constants. */
    suspend fun setParams(params: Params) {
        dao.upsertParams(params.toMap().map { (k, v) -> Param(k, v) })
    }

    /** Restaure les réglages constants par défaut. */
    suspend fun resetParams() {
        // Only default keys are overwritten; rows with other keys stay.
        dao.upsertParams(Params.defaults().map { (k, v) -> Param(k, v) })
    }

    // --- Courbe de puissance ------------------------------------------

    suspend fun setCurvePoint(soc: Int, kw: Double) {
        dao.upsertCurvePoint(CurvePointEntity(soc, kw))
    }

    suspend fun deleteCurvePoint(soc: Int) {
        dao.deleteCurvePoint(soc)
    }

    /** Restaure la courbe par défaut. */
    suspend fun resetCurve() {
        // Clearing first drops points added at SoC values that the default curve lacks.
        dao.clearCurve()
        dao.insertCurve(Params.DEFAULT_CURVE.map { CurvePointEntity(it.soc, it.kw) })
    }

    /** Sauvegarde : vue courante de la DB + paramètres en cours. */
    suspend fun snapshotWith(params: Params): BackupPayload = BackupPayload(
        entries = dao.entries(),
        optionStates = dao.optionStates(),
        params = params.toMap(),
        curve = dao.curve().map { CurvePointDto(it.soc, it.kw) },
    )

    /** Restauration : vide la saisie et les option-states, puis réinjecte.
     *  Réinjecte aussi paramètres et courbe si présents. */
    suspend fun restore(payload: BackupPayload) {
        // Input is cleared before reinjecting, so entries and option states missing from the
        // backup do not survive the restore.
        dao.clearEntries()
        dao.clearOptionStates()
        payload.entries.forEach { dao.upsertEntry(it) }
        payload.optionStates.forEach { dao.upsertOptionState(it) }
        // Params are upserted, not cleared: keys missing from the backup keep their current value,
        // and an empty map leaves every setting unchanged.
        if (payload.params.isNotEmpty()) {
            dao.upsertParams(payload.params.map { (k, v) -> Param(k, v) })
        }
        // An empty backup curve keeps the current curve; otherwise the curve is cleared first so
        // points at other SoC values do not linger.
        if (payload.curve.isNotEmpty()) {
            dao.clearCurve()
            dao.insertCurve(payload.curve.map { CurvePointEntity(it.soc, it.kw) })
        }
    }

    suspend fun days(): List<SimDay> = dao.days().map { it.toSim() }
}
