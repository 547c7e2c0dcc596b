/*
 * Shows the measured average consumption next to the model's current reference value, with a
 * full-width button that passes the apply action to the view model. The button is enabled only
 * when a suggested value exists.
 */
package ca.dratavel.voyagecotenord.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** "Appliquer" item of the calibration list: measured average and the button that applies it. */
@Composable
internal fun LazyItemScope.CalibrationApplyItem(
    state: UiState,
    vm: TripViewModel,
) {
    // A null suggestion is shown as 0.00 in the text, and the button below stays disabled.
    val rec = state.suggestedConsRef
    SectionCard("Appliquer") {
        Text(
            "Moyenne mesurée : ${fmt2(rec ?: 0.0)} kWh/100 km (modèle actuel : " +
                "${fmt2(state.params.consRef)})",
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(10.dp))
        Button(
            onClick = vm::applyCalibration,
            modifier = Modifier.fillMaxWidth(),
            enabled = rec != null,
            content = { Text("Appliquer la consommation à l'aller / au retour") },
        )
    }
    // Spacing below the card, outside it, separates this item from whatever follows.
    Spacer(Modifier.height(24.dp))
}
