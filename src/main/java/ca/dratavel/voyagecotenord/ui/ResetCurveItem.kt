/*
 * Adds a full-width button that calls resetCurve on the view model, with an 8 dp spacer above it
 * and a 24 dp spacer below it.
 */
package ca.dratavel.voyagecotenord.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.ResetCurveItem(vm: TripViewModel) {
    Spacer(Modifier.height(8.dp))
    // The click only forwards to resetCurve, so the default curve it restores comes from the view
    // model.
    OutlinedButton(
        onClick = { vm.resetCurve() },
        modifier = Modifier.fillMaxWidth(),
        content = { Text("Réinitialiser la courbe par défaut") },
    )
    Spacer(Modifier.height(24.dp))
}
