/*
 * Renders one row of the charging-curve editor as a card with a point's charge level and an
 * editable power field. Edits are handed to a CurvePointSetter built from the view model and that
 * point, so the row keeps no state of its own.
 */
package ca.dratavel.voyagecotenord.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import ca.dratavel.voyagecotenord.engine.CurvePoint

@Composable
fun LazyItemScope.CurvePointItem(items: List<CurvePoint>, index: Int, vm: TripViewModel) {
    // items[index] throws if index is outside the list, so callers must pass an index from this
    // same list.
    val point = items[index]
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = surface),
    ) {
        Row(
            Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("${point.soc} %", fontWeight = FontWeight.SemiBold, modifier = Modifier.width(64.dp))
            // Modifier.weight(1f) comes from the Row scope and lets the field take the width left
            // after the 64 dp label.
            DecimalField(
                label = "kW acceptés",
                value = point.kw,
                onValue = CurvePointSetter(vm, point),
                modifier = Modifier.weight(1f),
                suffix = "kW",
            )
        }
    }
}
