/*
 * Builds a card with one decimal field per PARAM_ROWS entry. Each field shows the value stored
 * under its row's key and sends edits to the view model under that key. A button below the fields
 * asks the view model to reset the coefficients.
 */
package ca.dratavel.voyagecotenord.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** "Coefficients du modèle" item: one decimal field per model parameter and a reset button. */
@Composable
internal fun LazyItemScope.ParamsCoefficientsItem(
    vm: TripViewModel,
    values: Map<String, Double>,
) {
    SectionCard("Coefficients du modèle") {
        // A key missing from values shows an empty field. A cleared field gives null, which is
        // dropped rather than sent, and a blank unit is passed as null.
        PARAM_ROWS.forEach { row ->
            DecimalField(
                row.label,
                values[row.key],
                { v -> v?.let { vm.setParam(row.key, it) } },
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                row.unit.ifBlank { null },
            )
        }
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            onClick = { vm.resetParams() },
            content = { Text("Réinitialiser les coefficients") },
        )
    }
}
