/*
 * Shows a "Fichier" card in a lazy list item whose two buttons only start the launchers supplied
 * by the caller: one creates a document under a suggested name, the other picks an existing
 * document. The class keeps no state of its own, and whatever is written to or read from the
 * returned Uri is handled wherever the launchers were registered.
 */
package ca.dratavel.voyagecotenord.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Fichier
internal class BackupFileItem(
    private val createDoc: ManagedActivityResultLauncher<String, Uri?>,
    private val openDoc: ManagedActivityResultLauncher<Array<String>, Uri?>,
) {
    @Composable
    fun LazyItemScope.Item() {
    SectionCard("Fichier") {
        Text(
            "L'export ne contient que ta saisie et tes réglages : l'itinéraire est " +
                "reconstruit à l'installation. Le fichier reste petit et lisible.",
            color = muted, style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(12.dp))
        // The string is the launcher's input: a suggested name ending in .json, which matches the
        // JSON type offered first on import.
        Button(onClick = { createDoc.launch("voyage-cote-nord-sauvegarde.json") }, modifier = Modifier.fillMaxWidth()) {
            Text("Exporter un fichier de sauvegarde")
        }
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            onClick = { openDoc.launch(arrayOf("application/json", "text/plain", "*/*")) },
            modifier = Modifier.fillMaxWidth()
        ) { Text("Importer un fichier") }
    }
    }
}
