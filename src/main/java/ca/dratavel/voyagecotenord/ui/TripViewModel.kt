/*
 * Turns the repository's stored trip data into simulated screen state and forwards every user edit
 * back to the repository. Each emission of repo.state passes through toUi, which runs the
 * simulator and derives alerts and calibration from its results. Write actions launch on
 * Dispatchers.IO and return nothing; their effect reaches the UI only when repo.state emits again.
 * One-shot messages and the current screen are held in separate flows.
 */
package ca.dratavel.voyagecotenord.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import ca.dratavel.voyagecotenord.data.AppDatabase
import ca.dratavel.voyagecotenord.data.BackupCodec
import ca.dratavel.voyagecotenord.data.DayEntry
import ca.dratavel.voyagecotenord.data.Repository
import ca.dratavel.voyagecotenord.data.Seeder
import ca.dratavel.voyagecotenord.data.TripState
import ca.dratavel.voyagecotenord.engine.Alerts
import ca.dratavel.voyagecotenord.engine.Calibration
import ca.dratavel.voyagecotenord.engine.Simulator
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TripViewModel(app: Application) : AndroidViewModel(app) {

    private val db = AppDatabase.get(app)
    private val dao = db.tripDao()
    internal val repo = Repository(dao)

    /**
     * The app opens on the Trip screen.
     */
    private val _screen = MutableStateFlow(Screen.Trip)
    val screen: StateFlow<Screen> = _screen.asStateFlow()

    /**
     * Null means no pending message; say overwrites, so only the latest text survives until
     * consumeMessage clears it.
     */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /** État déjà simulé, prêt pour l'UI — recompute à chaque changement de données. */
    val state: StateFlow<UiState> = repo.state
        .map { it.toUi() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), UiState())

    init {
        // Première exécution : pré-charger la base si elle est vide.
        viewModelScope.launch(Dispatchers.IO) {
            // Seeding runs alongside state collection; until it produces days, toUi reports
            // loading because days is empty.
            Seeder.seedIfEmpty(getApplication(), db)
        }
    }

    internal fun TripState.toUi(): UiState {
        // Order matters: alerts and calibration both read the simulator's results, so simulation
        // must come first.
        val results = Simulator.simulate(days, entries, optionStates, params)
        val alerts = Alerts.build(days, results, params)
        val measurements = Calibration.measure(days, results, entries, params)
        return UiState(
            loading = days.isEmpty(),
            days = days,
            results = results,
            params = params,
            curve = params.curve,
            optionStates = optionStates,
            entriesRaw = entries,
            alerts = alerts,
            measurements = measurements,
            suggestedConsRef = Calibration.suggestedConsRef(measurements)
        )
    }

    // ------- navigation -------
    fun go(screen: Screen) { _screen.value = screen }
    fun consumeMessage() { _message.value = null }
    internal fun say(text: String) { _message.value = text }

    /** Numéro du jour (1..17) correspondant à aujourd'hui, hors voyage → null. */
    fun todayDayNumber(): Int? {
        val today = LocalDate.now()
        // Only August 2026 maps to a trip day.
        if (today.year != 2026 || today.monthValue != 8) return null
        // The day number is the date minus one, e.g. August 2 gives 1 and August 18 gives 17;
        // August 1 (0) and August 19 (18) fall outside 1..17 and return null.
        val n = today.dayOfMonth - 1
        return if (n in 1 until 18) n else null
    }

    // ------- actions de saisie -------
    fun setArrivalSoc(day: Int, value: Double?) = edit(day) { it.copy(actualArrivalSoc = value) }
    fun setStartSoc(day: Int, value: Double?) = edit(day) { it.copy(actualStartSoc = value) }
    fun setPlug(day: Int, value: String?) = edit(day) { it.copy(plugTime = value) }
    fun setUnplug(day: Int, value: String?) = edit(day) { it.copy(unplugTime = value) }
    fun setGenHours(day: Int, value: Double?) = edit(day) { it.copy(genHours = value) }
    fun setBankTransfer(day: Int, value: Boolean) = edit(day) { it.copy(bankTransfer = value) }
    fun setNotes(day: Int, value: String?) = edit(day) { it.copy(notes = value) }

    /**
     * Each edit starts its own coroutine on Dispatchers.IO, so this code does not order two rapid
     * edits relative to each other.
     */
    private fun edit(day: Int, block: (DayEntry) -> DayEntry) {
        viewModelScope.launch(Dispatchers.IO) { repo.editEntry(day, block) }
    }

    fun setOption(legId: Long, enabled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) { repo.setOption(legId, enabled) }
    }
    fun resetDay(day: Int) {
        // The message is posted only after the repository call returns.
        viewModelScope.launch(Dispatchers.IO) { repo.resetDay(day); say("Jour $day réinitialisé.") }
    }
    fun clearAllInput() {
        viewModelScope.launch(Dispatchers.IO) { repo.clearAllInput(); say("Toute la saisie a été effacée. L'itinéraire est intact.") }
    }

    // ------- réglages -------
    fun setParam(key: String, value: Double) {
        viewModelScope.launch(Dispatchers.IO) { repo.setParam(key, value) }
    }
    fun resetParams() {
        viewModelScope.launch(Dispatchers.IO) { repo.resetParams(); say("Paramètres remis aux valeurs d'usine.") }
    }
    fun setCurvePoint(soc: Int, kw: Double) {
        viewModelScope.launch(Dispatchers.IO) { repo.setCurvePoint(soc, kw) }
    }
    fun deleteCurvePoint(soc: Int) {
        viewModelScope.launch(Dispatchers.IO) { repo.deleteCurvePoint(soc) }
    }
    fun resetCurve() {
        viewModelScope.launch(Dispatchers.IO) { repo.resetCurve(); say("Courbe de charge restaurée.") }
    }

    /** Auto-calibration : applique tout de suite la valeur suggérée. */
    fun applyCalibration() {
        // Reads the value the state flow currently holds; if no suggestion is available, or the
        // flow still holds its initial UiState, nothing is written.
        val value = state.value.suggestedConsRef ?: return
        viewModelScope.launch(Dispatchers.IO) {
            repo.setParam("consRef", value)
            say("Consommation de référence portée à ${fmt2(value)} kWh/100 km.")
        }
    }

    // ------- sauvegarde -------
    suspend fun exportJson(): String = withContext(Dispatchers.IO) {
        // The snapshot takes params from the current UI state rather than reading them separately.
        BackupCodec.encode(repo.snapshotWith(state.value.params))
    }

    fun importJson(text: String, onDone: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = BackupCodec.decode(text)
            // When decoding fails, nothing reaches the repository and the callback receives false.
            if (result.isFailure) {
                say("Fichier illisible — rien n'a été modifié.")
                // onDone is called from the IO coroutine, not from the main thread.
                onDone(false); return@launch
            }
            val backup = result.getOrThrow()
            // Restore runs only after the whole backup has decoded successfully.
            repo.restore(backup)
            say("Sauvegarde restaurée : ${backup.entries.size} jour(s) de saisie.")
            onDone(true)
        }
    }
}
