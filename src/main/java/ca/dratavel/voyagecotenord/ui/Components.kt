package ca.dratavel.voyagecotenord.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ca.dratavel.voyagecotenord.engine.Severity
import kotlin.math.abs

val TouchTarget = 48.dp

/** Champ décimal numérique. Le texte est local (tape libre, y compris « 5. », zéro de tête) ;
 *  [onValue] est rappelé à chaque frappe avec la valeur analysée (null si incomplète). Quand
 *  [value] change, le texte n'est resynchronisé que si la valeur analysée en diffère vraiment
 *  (écart > 1e-6). Le texte resynchronisé passe par fmt1. */
@Composable
fun DecimalField(
    label: String,
    value: Double?,
    onValue: (Double?) -> Unit,
    modifier: Modifier = Modifier,
    suffix: String? = null,
) {
    // Computed once on first composition; later changes to value reach the text only through the
    // effect below.
    var text by remember { mutableStateOf(value?.let { fmt1(it) } ?: "") }
    // Keyed on value only, so typing alone never reruns this. Text that parses to the same number
    // is kept: "5." parses to 5.0, so a value of 5.0 leaves it as typed, but an outside change to
    // 7.2 rewrites it as fmt1(7.2).
    LaunchedEffect(value) {
        val parsed = parseDecimal(text)
        // Both null counts as unchanged, so blank or incomplete input is not wiped while value
        // stays null.
        val same = value == null && parsed == null ||
            (value != null && parsed != null && abs(value - parsed) <= 1e-6)
        if (!same) text = value?.let { fmt1(it) } ?: ""
    }

    OutlinedTextField(
        value = text,
        onValueChange = {
            text = it
            onValue(parseDecimal(it))
        },
        modifier = modifier.heightIn(min = TouchTarget),
        label = { Text(label, fontSize = 12.sp) },
        suffix = suffix?.let { { Text(it) } },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true,
    )
}

// ── Sélecteur d'heure HH:mm ──

/** Sélecteur d'heure HH:mm : bouton compact tactile qui ouvre le sélecteur système Android. Valeur
 *  « HH:mm » (null → affiche « --:-- », le sélecteur démarre à 18:00) ; l'heure choisie est
 *  renvoyée à [onValue] au format « HH:mm ». */
@Composable
fun TimeField(label: String, value: String?, onValue: (String?) -> Unit, modifier: Modifier = Modifier) {
    val ctx = androidx.compose.ui.platform.LocalContext.current
    Column(modifier) {
        Text(label, color = muted, style = MaterialTheme.typography.labelSmall)
        OutlinedButton(
            onClick = {
                val parts = (value ?: "18:00").split(":")
                val h = parts.getOrNull(0)?.toIntOrNull() ?: 18
                val mn = parts.getOrNull(1)?.toIntOrNull() ?: 0
                android.app.TimePickerDialog(ctx, { _, hh, mm -> onValue("%02d:%02d".format(hh, mm)) }, h, mn, true).show()
            },
            modifier = Modifier.defaultMinSize(minWidth = 104.dp, minHeight = TouchTarget),
            shape = RoundedCornerShape(10.dp),
        ) { Text(value ?: "--:--", fontSize = 17.sp, fontWeight = FontWeight.Medium) }
    }
}

// ── Chiffre SOC ──

/** Un chiffre SOC : la valeur, soulignée si [underlined], et la valeur modèle dessous quand elle
 *  est soulignée. [value] null → tiret. */
@Composable
fun SocFigure(
    caption: String,
    value: Double?,
    model: Double?,
    underlined: Boolean,
    socAdjustThreshold: Double,
    modifier: Modifier = Modifier,
) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(caption, color = muted, style = MaterialTheme.typography.labelSmall)
        Text(
            value?.let { pct0(it) } ?: "—",
            color = if (value == null) muted else socColor(value, socAdjustThreshold),
            fontSize = 26.sp, fontWeight = FontWeight.SemiBold,
            textDecoration = if (underlined) TextDecoration.Underline else null,
        )
        // Both branches emit a labelSmall line so figures with and without a model line keep equal
        // height.
        if (underlined && model != null)
            Text("modèle ${pct0(model)}", color = muted, style = MaterialTheme.typography.labelSmall)
        else
            Text(" ", style = MaterialTheme.typography.labelSmall)  // tient la place que la ligne modèle occuperait
    }
}

// ── Avertissement / note ──

@Composable
fun NoteBanner(text: String, severity: Severity = Severity.Warning, modifier: Modifier = Modifier) {
    // Only Critical gets the red scheme; every other severity uses the warning colors.
    val bg = if (severity == Severity.Critical) Color(0xFF3A1A1A) else Color(0xFF33290F)
    val fg = if (severity == Severity.Critical) bad else warn
    Box(modifier.fillMaxWidth().background(bg, RoundedCornerShape(10.dp)).padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart) {
        Text(text, color = fg, style = MaterialTheme.typography.bodySmall)
    }
}

// ── Ligne libellée « libellé ……… valeur » ──

@Composable
fun LabelledRow(label: String, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Row(modifier.fillMaxWidth().heightIn(min = TouchTarget),
        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        // SpaceBetween pushes content to the right edge; this padding keeps a gap when the label
        // is long.
        Text(label, modifier = Modifier.padding(end = 12.dp), style = MaterialTheme.typography.bodyMedium)
        content()
    }
}
