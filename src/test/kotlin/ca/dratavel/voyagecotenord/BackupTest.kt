/*
 * Drives the Backup screen end to end: export to a file and import it back, an unreadable import,
 * sharing as text, the JSON preview, copying to the clipboard and clearing all input. Each test
 * first stores one day entry, one option state and a changed consRef through the view model. It
 * waits until the DAO holds all three, so a backup carries something of each kind. Robolectric's
 * shadow activity captures the picker and share intents. Picker requests are answered with a temp
 * file's URI.
 */
package ca.dratavel.voyagecotenord

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import ca.dratavel.voyagecotenord.data.BackupCodec
import ca.dratavel.voyagecotenord.data.DayEntry
import ca.dratavel.voyagecotenord.data.LegOptionState
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The Backup screen, reached from MainActivity's top bar; Robolectric stands in for the document picker. */
@RunWith(AndroidJUnit4::class)
class BackupTest {
    private val app = App()
    @get:Rule val rules = app.rules
    private val compose = app.compose

    /**
     * A getter, so compose.dao() is called again on every use.
     */
    private val dao get() = compose.dao()
    private fun entries() = runBlocking { dao.entries() }
    private fun options() = runBlocking { dao.optionStates() }
    /**
     * The value comes from the first emission of the params flow. single throws if consRef is
     * missing or stored twice.
     */
    private fun consRef() = runBlocking { dao.observeParams().first() }.single { it.key == "consRef" }.value
    private fun optionLeg(day: Int) = runBlocking { dao.optionLeg(day) }

    /** Opens the Backup screen with input on day 1, an option off on day 2 and consRef at 19. */
    private fun withInput() {
        compose.waitFor("Québec → Tadoussac")
        compose.vm.setArrivalSoc(1, 40.0)
        compose.vm.setOption(optionLeg(2), false)
        compose.vm.setParam("consRef", 19.0)
        // View-model writes land asynchronously, so the DAO is polled until all three are stored
        // before the screen opens.
        compose.eventually { entries().size == 1 && options().size == 1 && consRef() == 19.0 }
        compose.open("Sauvegarde")
    }

    /** Taps [button] and answers the picker it starts with [file]. */
    private fun pick(button: String, action: String, file: File) {
        compose.onNodeWithText(button).performClick()
        val activity = shadowOf(compose.activity)
        // Takes the pending start-for-result request. The action check proves the button opened
        // the expected picker, create or open.
        val request = activity.nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        // Answers as the system picker would, with RESULT_OK and a file URI that the screen then
        // writes or reads.
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test fun exportThenImportRestoresTheInputAndAnUnreadableFileChangesNothing() {
        withInput()
        val file = File.createTempFile("sauvegarde", ".json")
        pick("Exporter un fichier de sauvegarde", Intent.ACTION_CREATE_DOCUMENT, file)
        // The export writes asynchronously, so the test waits until the file is no longer empty.
        compose.eventually { file.length() > 0 }
        // The file is read back with the same codec; getOrThrow fails the test if the export is
        // not a readable backup.
        val saved = BackupCodec.decode(file.readText()).getOrThrow()
        assertEquals(listOf(DayEntry(1, actualArrivalSoc = 40.0)), saved.entries)
        assertEquals(listOf(LegOptionState(optionLeg(2), false)), saved.optionStates)
        assertEquals(19.0, saved.params["consRef"])
        // The backup also carries the whole charge curve: 20 points, since no test here edits it.
        assertEquals(20, saved.curve.size)

        // After export, every kind of input is made to diverge: a day 3 entry, a second option off
        // and consRef 21.
        compose.vm.setArrivalSoc(3, 20.0)
        compose.vm.setOption(optionLeg(5), false)
        compose.vm.setParam("consRef", 21.0)
        compose.eventually { entries().size == 2 && options().size == 2 && consRef() == 21.0 }
        pick("Importer un fichier", Intent.ACTION_OPEN_DOCUMENT, file)
        // The status message counts the restored entries: one day.
        compose.waitFor("Sauvegarde restaurée : 1 jour(s) de saisie.")
        // Import replaces rather than merges: the day 3 entry and the day 5 option are gone, and
        // consRef returns to 19 because the backup holds params.
        assertEquals(saved.entries, entries())
        assertEquals(saved.optionStates, options())
        assertEquals(19.0, consRef(), 0.0)

        // Unterminated JSON whose entries is a number, not a list, so decoding fails.
        val bad = File.createTempFile("illisible", ".json").apply { writeText("{\"entries\": 3") }
        pick("Importer un fichier", Intent.ACTION_OPEN_DOCUMENT, bad)
        compose.waitFor("Fichier illisible — rien n'a été modifié.")
        // A failed import leaves the data exactly as the good import left it.
        assertEquals(saved.entries, entries())
        assertEquals(saved.optionStates, options())
    }

    @Test fun shareStartsAChooserWithTheJsonAndPreviewShowsIt() {
        withInput()
        // Computed up front, so the shared text must equal exportJson for the same state.
        val json = runBlocking { compose.vm.exportJson() }
        compose.onNodeWithText("Partager la sauvegarde (texte)").performScrollTo().performClick()
        // peekNextStartedActivity does not consume the intent, so the test waits until the chooser
        // has started.
        compose.eventually { shadowOf(compose.activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a plain-text ACTION_SEND whose EXTRA_TEXT is the backup JSON.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        assertEquals(json, send.getStringExtra(Intent.EXTRA_TEXT))

        compose.onNodeWithText("Afficher la sauvegarde (aperçu JSON)").performScrollTo().performClick()
        // The preview shows the full JSON text, identical to the export.
        compose.waitFor(json)
    }

    @Test fun clearAllInputKeepsTheTripAndSettingsAndCopyFillsTheClipboard() {
        withInput()
        compose.scrollToText("Copier la sauvegarde")
        compose.onNodeWithText("Copier la sauvegarde").performClick()
        compose.waitFor("Sauvegarde copiée ✓")
        val clip = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard holds the same JSON that exportJson returns for this state.
        assertEquals(runBlocking { compose.vm.exportJson() }, clip.primaryClip!!.getItemAt(0).text.toString())

        compose.onNodeWithText("Effacer toute la saisie").performClick()
        compose.waitFor("Toute la saisie a été effacée. L'itinéraire est intact.")
        // Clearing removes every day entry and option state. The 17 itinerary days and consRef 19
        // stay.
        assertTrue(entries().isEmpty() && options().isEmpty())
        assertEquals(17, runBlocking { dao.dayCount() })
        assertEquals(19.0, consRef(), 0.0)
    }
}
