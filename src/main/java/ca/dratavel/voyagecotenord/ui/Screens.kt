/*
 * Compose screens for editing model parameters and the charge curve, for reviewing measured daily
 * consumption, and for backing up and restoring trip data, all built from lazily laid-out cards.
 * Each screen reads a UiState snapshot and sends every change to TripViewModel, so the screens
 * keep only small UI flags of their own. Backup sends model.exportJson() either to a document the
 * user picks or to the clipboard. Restore reads the chosen document's text and hands it to
 * model.importJson, or reports through model.say when the file cannot be read.
 */
package ca.dratavel.voyagecotenord.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import ca.dratavel.voyagecotenord.engine.Measurement
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * Twelve rows, each pairing a parameter key with a French label and a unit; ratio rows have an
 * empty unit, so a gravel malus of 0,15 is entered as the ratio itself rather than as 15.
 */
internal val PARAM_ROWS = listOf(
    ParamRow("battery", "Batterie utile", "kWh"),
    ParamRow("consRef", "Conso réf. à 97 km/h", "kWh/100"),
    ParamRow("gravelMalus", "Malus gravier (0,15 = 15 %)", ""),
    ParamRow("campMode", "Camp mode", "%/nuit"),
    ParamRow("reserve", "Réserve cible", "%"),
    ParamRow("bank", "Banque 300 Ah → auto", "%"),
    ParamRow("r30s", "30 A partagé", "%/h"),
    ParamRow("r30p", "30 A priorité auto", "%/h"),
    ParamRow("r15", "Prise 15 A", "%/h"),
    ParamRow("r96", "Gagnon's 9,6 kW", "%/h"),
    ParamRow("rgen", "Génératrice à 20 A", "%/h"),
    ParamRow("chargeEfficiency", "Rendement de charge", ""),
)

@Composable
fun ParamsScreen(state: UiState, model: TripViewModel) {
    // The parameter map is rebuilt from state on each recomposition and passed only to the
    // coefficients card.
    val values = state.params.toMap()
    LazyColumn(
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { ParamsCoefficientsItem(model, values) }
        item { ParamsIntro() }
        item { ParamsNotes() }
        // Curve points are keyed by their SOC, so the curve must not hold two points with the same
        // SOC, because LazyColumn rejects duplicate keys.
        items(state.curve.size, key = { state.curve[it].soc }) { CurvePointItem(state.curve, it, model) }
        item { ResetCurveItem(model) }
    }
}

@Composable
fun CalibrationScreen(state: UiState, model: TripViewModel) {
    LazyColumn(
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // With no measurements only the hint card is shown, which also hides the apply item;
        // otherwise a header, one card per measurement and then the apply item follow.
        if (state.measurements.isEmpty()) {
            item { CalibrationEmpty() }
        } else {
            item { CalibrationHeader() }
            // Keys are day numbers, so the list must hold at most one measurement per day.
            items(state.measurements.size, key = { state.measurements[it].dayNumber }) {
                CalibrationItemsContent(state.measurements, it)
            }
            item { CalibrationApplyItem(state, model) }
        }
    }
}

@Composable
fun BackupScreen(model: TripViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The text is held here and passed to the share item, so it survives recomposition of that
    // item; plain remember loses it on configuration change.
    val jsonText = remember { mutableStateOf("") }
    // Set to true by BackupOptions after a copy, and it switches that button's label.
    var copied by remember { mutableStateOf(false) }

    // The launcher returns a null Uri when the picker is cancelled, and then nothing is written.
    val createDoc = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri: Uri? ->
        if (uri != null) scope.launch {
            // If the resolver gives no stream, the export is skipped without a message; use closes
            // the stream after the single write of the UTF-8 bytes.
            context.contentResolver.openOutputStream(uri)?.use { it.write(model.exportJson().toByteArray()) }
        }
    }
    val openDoc = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) {
            // A read failure imports nothing and says so, as an unreadable backup does.
            val text = runCatching {
                // A null stream also yields null text, so it is treated like a read failure.
                context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
            }.getOrNull()
            // The import receives an empty completion callback, so any feedback comes from the
            // model itself.
            if (text != null) model.importJson(text) {} else model.say("Fichier illisible — rien n'a été modifié.")
        }
    }

    LazyColumn(
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Each helper object is built and its Item composable is called inside run, so Item
        // executes with the helper as its receiver.
        item { BackupFileItem(createDoc, openDoc).run { Item() } }
        item { BackupShareItem(scope, model, context, jsonText).run { Item() } }
        item { BackupOptions(copied, model) { copied = it } }
    }
}

@Composable
internal fun SectionCard(title: String, content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = surface),
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(10.dp))
            content()
        }
    }
}

@Composable
private fun ParamsIntro() {
    SectionCard("Le modèle") {
        Text(
            "La consommation suit la vitesse à partir de la conso de référence à 97 km/h ; le gravier " +
                "ajoute son malus. Chaque changement relance aussitôt la simulation du voyage.",
            color = muted, style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun ParamsNotes() {
    SectionCard("Courbe de charge") {
        Text(
            "Puissance acceptée (kW) selon le SOC, pour une batterie de 75 kWh. Les recharges en route " +
                "suivent cette courbe, plafonnée par la puissance de la borne.",
            color = muted, style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun CalibrationEmpty() {
    SectionCard("Aucune mesure") {
        Text(
            "Saisis le SOC d'arrivée réel d'une journée d'au moins 50 km : sa consommation mesurée " +
                "apparaîtra ici.",
            color = muted, style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun CalibrationHeader() {
    SectionCard("Mesures réelles") {
        Text(
            "Une mesure par journée d'au moins 50 km dont l'arrivée réelle est saisie, ramenée à 97 km/h " +
                "et comparée à la conso de référence.",
            color = muted, style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** Les chiffres d'une mesure. */
@Composable
internal fun CalibrationCardContent(m: Measurement) {
    Column(modifier = Modifier.fillMaxWidth().padding(14.dp)) {
        Text("J${m.dayNumber}", fontWeight = FontWeight.SemiBold)
        // A null speed shows the reference speed instead, so speedKmh = 90 gives "90 km/h" and
        // null gives "97 km/h (réf.)".
        Text(
            "${km(m.km)} dont ${km(m.gravelKm)} de gravier · ${m.speedKmh?.let { "$it km/h" } ?: "97 km/h (réf.)"}",
            color = muted, style = MaterialTheme.typography.bodySmall,
        )
        Text("${fmt1(m.kwh)} kWh consommés", style = MaterialTheme.typography.bodySmall)
        // normalized is the measured consumption brought to 97 km/h, and deviationPct is shown
        // with its sign and one decimal against the model's reference.
        Text(
            "${fmt2(m.normalized)} kWh/100 km à 97 km/h (${signedPct1(m.deviationPct)} vs modèle)",
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** Copie du texte de sauvegarde (marquée une fois faite) et effacement de toute la saisie. */
@Composable
private fun BackupOptions(copied: Boolean, model: TripViewModel, onCopied: (Boolean) -> Unit) {
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    SectionCard("Options") {
        Button(
            onClick = { scope.launch { clipboard.setText(AnnotatedString(model.exportJson())); onCopied(true) } },
            modifier = Modifier.fillMaxWidth(),
        ) { Text(if (copied) "Sauvegarde copiée ✓" else "Copier la sauvegarde") }
        Spacer(Modifier.height(8.dp))
        // A single tap clears all entered data through the model with no confirmation step on this
        // screen.
        OutlinedButton(onClick = { model.clearAllInput() }, modifier = Modifier.fillMaxWidth()) {
            Text("Effacer toute la saisie")
        }
    }
}
