/*
 * Shows the measurement at the given index inside a rounded card in the Surface colour, and leaves
 * its contents to CalibrationCardContent.
 */
package ca.dratavel.voyagecotenord.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import ca.dratavel.voyagecotenord.engine.Measurement

/** One measurement of the calibration list, shown in a rounded card. */
@Composable
internal fun LazyItemScope.CalibrationItemsContent(
    items: List<Measurement>,
    index: Int,
) {
    // The index must lie within items; an out-of-range index throws.
    val measurement = items[index]
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Surface),
    ) {
        CalibrationCardContent(measurement)
    }
}
