/*
 * Renders the expanded body of a day card inside an AnimatedVisibilityScope: the charging stops
 * computed for the day, switches for optional legs, fields for what was actually observed,
 * night-specific inputs and a reset action. Data comes in from a DayResult, the planned SimDay,
 * the current option toggle map and an optional SimEntry of recorded values. Edits go back out
 * through TripViewModel setters keyed by day number or leg id. Displayed values prefer what the
 * entry recorded and fall back to the day's planned defaults where the code provides one.
 */
package ca.dratavel.voyagecotenord.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ca.dratavel.voyagecotenord.engine.DayResult
import ca.dratavel.voyagecotenord.engine.NightType
import ca.dratavel.voyagecotenord.engine.SimDay
import ca.dratavel.voyagecotenord.engine.SimEntry

/**
 * Because invoke is an extension on AnimatedVisibilityScope, it can only be called from within
 * such a scope. When entry is null, each field falls back to the day's default or receives null.
 */
internal class DayCardVisibleContent(private val result: DayResult, private val day: SimDay, private val optionStates: Map<Long, Boolean>, private val vm: TripViewModel, private val entry: SimEntry?) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Column {
            Spacer(modifier = Modifier.height(12.dp))
            HorizontalDivider(color = outline)
            Spacer(modifier = Modifier.height(12.dp))

            Text("RECHARGES EN ROUTE", color = muted, style = MaterialTheme.typography.labelSmall)
            Spacer(modifier = Modifier.height(6.dp))
            // An empty stop list still shows a placeholder, so the header never stands alone.
            if (result.stops.isEmpty()) {
                Text("aucune", color = muted, style = MaterialTheme.typography.bodySmall)
            } else {
                result.stops.forEach { StopRow(it) }
            }

            // Only legs that carry an optionId get a switch. When there are none, the whole
            // section and its spacing are skipped.
            val optionals = day.legs.filter { it.optionId != null }
            if (optionals.isNotEmpty()) {
                Spacer(modifier = Modifier.height(14.dp))
                Text("VISITES OPTIONNELLES", color = muted, style = MaterialTheme.typography.labelSmall)
                optionals.forEach { leg ->
                    val onState = optionStates[leg.id] ?: leg.optionDefaultOn
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(leg.optionLabel ?: "Visite", style = MaterialTheme.typography.bodySmall)
                            Text(km(leg.km), color = muted, style = MaterialTheme.typography.labelSmall)
                        }
                        // The switch is driven by onState, so it only changes position once
                        // setOption updates the optionStates passed back in.
                        Switch(
                            checked = onState,
                            onCheckedChange = { vm.setOption(leg.id, it) },
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(14.dp))
            Text("CE QUE J'AI VU", color = gold, style = MaterialTheme.typography.labelSmall)
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The two SOC fields share the row equally through weight(1f). They have no
                // planned default, so each starts from the recorded value or null.
                DecimalField(
                    "SOC arrivée",
                    entry?.actualArrivalSoc,
                    { vm.setArrivalSoc(day.dayNumber, it) },
                    Modifier.weight(1f),
                    "%",
                )
                DecimalField(
                    "SOC départ",
                    entry?.actualStartSoc,
                    { vm.setStartSoc(day.dayNumber, it) },
                    Modifier.weight(1f),
                    "%",
                )
            }
            Spacer(modifier = Modifier.height(10.dp))

            // Only AC and GEN nights take extra input. Any other night type shows nothing between
            // the SOC row and the night summary.
            when (day.nightType) {
                NightType.AC -> {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // A recorded plug or unplug time overrides the day's planned one, and each
                        // edit is stored under the day number.
                        TimeField("Branché", entry?.plugTime ?: day.defaultPlug, { vm.setPlug(day.dayNumber, it) })
                        TimeField("Débranché", entry?.unplugTime ?: day.defaultUnplug, { vm.setUnplug(day.dayNumber, it) })
                    }
                }

                NightType.GEN -> {
                    Column {
                        // Generator hours fall back to the day's planned default in the same way,
                        // with "h" as the unit.
                        DecimalField(
                            "Heures de génératrice",
                            entry?.genHours ?: day.defaultGenHours,
                            { vm.setGenHours(day.dayNumber, it) },
                            Modifier.fillMaxWidth(),
                            "h",
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        LabelledRow("Vider la banque dans l'auto", content = bankTransferSwitch(entry, vm, day))
                    }
                }

                else -> {}
            }

            Spacer(modifier = Modifier.height(12.dp))
            // The summary comes from the computed result, not from the fields above, so it shows
            // the engine's outcome for the night.
            Text("Nuit : ${result.nightSummary}", color = muted, style = MaterialTheme.typography.bodySmall)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // This clears everything recorded for this dayNumber, its legs' option toggles
                // included.
                TextButton(onClick = { vm.resetDay(day.dayNumber) }) { Text("Réinitialiser la journée") }
            }
        }
    }
}
