/*
 * Shows a "Partage texte" card whose two buttons each call vm.exportJson() inside a coroutine on
 * the supplied scope. One sends the result as plain text through the system share chooser, and the
 * other writes it into previewState. The card reads previewState back during composition, so
 * setting it shows the JSON below a divider. The state belongs to the caller, which decides its
 * starting value and how long it lasts.
 */
package ca.dratavel.voyagecotenord.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Partage texte (filet) + aperçu
internal class BackupShareItem(
    private val scope: CoroutineScope,
    private val vm: TripViewModel,
    private val context: Context,
    private val previewState: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Item() {
    SectionCard("Partage texte") {
        Text("Filet de sécurité : envoie-toi l'état par courriel ou message quand tu retrouves du réseau.",
            color = muted, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(12.dp))
        OutlinedButton(onClick = {
            scope.launch {
                // The JSON is exported again on each tap, so the shared text is the current state
                // rather than whatever the preview last showed.
                val json = vm.exportJson()
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "Voyage Côte-Nord — sauvegarde")
                    putExtra(Intent.EXTRA_TEXT, json)
                }
                context.startActivity(Intent.createChooser(send, "Partager la sauvegarde"))
            }
        }, modifier = Modifier.fillMaxWidth()) { Text("Partager la sauvegarde (texte)") }
        Spacer(Modifier.height(8.dp))
        // The preview is filled only on this tap, and nothing in this card refreshes it
        // afterwards.
        OutlinedButton(onClick = { scope.launch { previewState.value = vm.exportJson() } },
            modifier = Modifier.fillMaxWidth()) { Text("Afficher la sauvegarde (aperçu JSON)") }
        // An empty or whitespace-only value hides both the divider and the preview.
        if (previewState.value.isNotBlank()) {
            Spacer(Modifier.height(10.dp))
            HorizontalDivider(color = outline)
            Spacer(Modifier.height(10.dp))
            Text(previewState.value, color = muted, style = MaterialTheme.typography.labelSmall)
        }
    }
    }
}
