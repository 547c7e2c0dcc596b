/*
 * Immutable screen state bundling a loading flag, simulated days with their computed results,
 * parameters and curve, raw user inputs keyed by option id and by day number, plus alerts,
 * measurements and an optional suggestedConsRef.
 */
package ca.dratavel.voyagecotenord.ui

import ca.dratavel.voyagecotenord.engine.Alert
import ca.dratavel.voyagecotenord.engine.CurvePoint
import ca.dratavel.voyagecotenord.engine.DayResult
import ca.dratavel.voyagecotenord.engine.Measurement
import ca.dratavel.voyagecotenord.engine.Params
import ca.dratavel.voyagecotenord.engine.SimDay
import ca.dratavel.voyagecotenord.engine.SimEntry

/**
 * Every field has a default, so UiState() is a loading state with empty collections, default
 * Params and Params.DEFAULT_CURVE; copy() derives new states while keeping unchanged fields.
 */
data class UiState(
    val loading: Boolean = true,
    val days: List<SimDay> = emptyList(),

    val results: List<DayResult> = emptyList(),
    val params: Params = Params(),
    val curve: List<CurvePoint> = Params.DEFAULT_CURVE,

    // Entrées utilisateur
    val optionStates: Map<Long, Boolean> = emptyMap(),          // État base d'une option (toggle ON/OFF)
    val entriesRaw: Map<Int, SimEntry> = emptyMap(),   // Entrées saisies brutes par jour

    val alerts: List<Alert> = emptyList(),
    val measurements: List<Measurement> = emptyList(),
    val suggestedConsRef: Double? = null
)
