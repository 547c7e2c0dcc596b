/*
 * Renders one trip day as a Material 3 card, plus a shaded row for a single charging stop. The
 * header row is the only tap target: tapping calls onToggleExpanded, and the caller owns the
 * expanded flag passed back in, which drives both the "replier"/"déplier" label and the animated
 * details section. The three SOC figures read from the same DayResult and share the reserve value.
 * StopRow shows either a skipped-stop line or the charge line with minutes and power.
 */
package ca.dratavel.voyagecotenord.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ca.dratavel.voyagecotenord.engine.DayResult
import ca.dratavel.voyagecotenord.engine.SimDay
import ca.dratavel.voyagecotenord.engine.SimEntry
import ca.dratavel.voyagecotenord.engine.Stop

/** A single day card: header (date, distance, speed), SOC row, notes, expandable details. */
@Composable
fun DayCard(
    day: SimDay,
    result: DayResult,
    entry: SimEntry?,
    optionStates: Map<Long, Boolean>,
    reserve: Double,
    isToday: Boolean,
    expanded: Boolean,
    onToggleExpanded: () -> Unit,
    vm: TripViewModel,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is extended rather than replaced, so any spacing set by the parent
    // list still applies.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = surface)
    ) {
        Column(Modifier.padding(14.dp)) {
            // Header
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { onToggleExpanded() }
            ) {
                // weight(1f) gives this column all the width left after the right-hand column is
                // measured, pushing the distance to the end edge.
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The day number gets a "J" prefix, so dayNumber 3 shows "J3", in the
                        // accent colour only on today's card.
                        Text(
                            "J${day.dayNumber}", fontSize = 15.sp, fontWeight = FontWeight.Bold,
                            color = if (isToday) accent else muted
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(day.dateLabel, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        // The tag and its spacer are added together, so other days get no stray
                        // gap.
                        if (isToday) {
                            Spacer(Modifier.width(8.dp))
                            Text("aujourd'hui", style = MaterialTheme.typography.labelSmall, color = accent)
                        }
                    }
                    Text(day.title, style = MaterialTheme.typography.bodySmall, color = muted)
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text(km(result.totalKm), fontWeight = FontWeight.Medium)
                    // The speed line appears only when the day sets speedKmh; null hides it.
                    if (day.speedKmh != null) {
                        Text("${day.speedKmh} km/h", style = MaterialTheme.typography.labelSmall, color = warn)
                    }
                    // This label mirrors the expanded flag and sits inside the clickable header,
                    // so it changes on every tap.
                    Text(
                        if (expanded) "replier" else "déplier",
                        style = MaterialTheme.typography.labelSmall, color = muted
                    )
                }
            }

            Spacer(Modifier.height(12.dp))

            // SOC row: DÉPART / ARRIVÉE / MATIN
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                // DÉPART and ARRIVÉE pass a projected value plus a flag saying whether the first
                // value is real.
                SocFigure("DÉPART", result.startSoc, result.projectedStartSoc,
                    result.startIsReal, reserve, Modifier.weight(1f))
                SocFigure("ARRIVÉE", result.arrivalSoc, result.projectedArrivalSoc,
                    result.arrivalIsReal, reserve, Modifier.weight(1f))
                // MATIN has no projected value and is always passed as not real.
                SocFigure("MATIN", result.morningSoc, null, false, reserve, Modifier.weight(1f))
            }

            // The spacer and banner appear only when the day has a note.
            day.note?.let {
                Spacer(Modifier.height(10.dp))
                NoteBanner(it)
            }

            // The details are composed only while expanded, and they animate in and out when the
            // flag changes.
            AnimatedVisibility(visible = expanded) {
                DayCardVisibleContent(result, day, optionStates, vm, entry).run { invoke() }
            }
        }
    }
}

/**
 * Shows one stop's name, then its charge details.
 */
@Composable
internal fun StopRow(stop: Stop) {
    // The padding before background spaces rows apart, and the padding after it insets the text
    // inside the shaded box.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .background(surfaceMuted, RoundedCornerShape(10.dp))
            .padding(10.dp)
    ) {
        Text(stop.name, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodySmall)
        if (stop.skipped) {
            // A negative arrival SOC is clamped to zero for display, so -0.03 is shown as
            // pct0(0.0).
            Text(
                "arrêt non requis (" + pct0(maxOf(stop.arrivalSoc, 0.0)) + ")",
                style = MaterialTheme.typography.labelSmall, color = muted
            )
        } else {
            Text(
                "${pct0(maxOf(stop.arrivalSoc, 0.0))} → ${pct0(stop.targetSoc)} · ${stop.minutes} min",
                style = MaterialTheme.typography.bodySmall
            )
            // Shows the average power absorbed next to the charger's rated power, both rounded
            // through fmt0.
            Text(
                "${fmt0(stop.avgKw)} kW moyens absorbés (borne ${fmt0(stop.chargerKw)} kW)",
                style = MaterialTheme.typography.labelSmall, color = muted
            )
        }
    }
}
