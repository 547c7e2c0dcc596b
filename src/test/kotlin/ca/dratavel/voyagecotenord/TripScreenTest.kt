/*
 * Drives MainActivity through Compose test actions on the seeded trip and checks both the rendered
 * French text and what TripDao stored. Each test first waits for the first card's route, then acts
 * through text fields, switches, Robolectric time-picker dialogs or list scrolling. It then waits
 * for the resimulated text and reads the stored DayEntry or option states back with runBlocking.
 * Results are polled, not asserted at once, because the screen updates only after the input is
 * handled.
 */
package ca.dratavel.voyagecotenord

import android.app.TimePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import ca.dratavel.voyagecotenord.data.DayEntry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

/** The Trip screen's jobs, each from MainActivity on the seeded trip. */
@RunWith(AndroidJUnit4::class)
class TripScreenTest {
    private val app = App()
    /**
     * The chain runs FreshProcess outside the compose rule, so the database and factory statics
     * are cleared before the activity starts and again after it finishes.
     */
    @get:Rule val rules = app.rules
    /**
     * This is the same rule object already inside the chain, so it must not be registered as a
     * rule a second time.
     */
    private val compose = app.compose

    /**
     * Only editable nodes with the label match, and index 0 takes the first one in the semantics
     * tree.
     */
    private fun field(label: String) = compose.onAllNodes(hasText(label) and hasSetTextAction())[0]
    /**
     * Returns null when the day has no stored row, which the clearing and reset tests depend on.
     */
    private fun entry(day: Int): DayEntry? = runBlocking { compose.dao().entry(day) }
    /**
     * The list is keyed by day number, so passing the day as the key brings that day's card into
     * view.
     */
    private fun scrollTo(day: Int) = compose.onNode(hasScrollToKeyAction()).performScrollToKey(day)
    private fun until(text: String, substring: Boolean = false) = compose.waitFor(text, substring)

    @Test fun headerCollapsesAndExpandsTheCard() {
        until("Québec → Tadoussac")
        // Requiring a click action selects the header itself rather than other text that shows the
        // same route.
        val header = compose.onNode(hasText("Québec → Tadoussac") and hasClickAction())
        header.performClick()
        // "déplier" appears only while the card is collapsed.
        until("déplier")
        assertFalse(compose.shows("Baie-Saint-Paul")) // J1's stop
        header.performClick()
        until("Baie-Saint-Paul")
    }

    @Test fun loggingArrivalAndStartSocResimulates() {
        until("Québec → Tadoussac")
        field("SOC arrivée").performTextReplacement("35")
        until("modèle 47 %")
        compose.onNodeWithText("35 %").assertIsDisplayed()
        until("69 %") // MATIN: 35 + 14 h × 2,4 %/h
        field("SOC arrivée").performTextReplacement("35,5")
        until("36 %")
        // The comma input is parsed as 35.5 even though the screen shows it rounded.
        assertEquals(35.5, entry(1)!!.actualArrivalSoc)
        field("SOC arrivée").performTextReplacement("")
        // Clearing the only logged value removes the whole entry row instead of storing a null.
        compose.waitUntil { entry(1) == null }
        compose.waitUntil { !compose.shows("modèle", substring = true) }

        field("SOC départ").performTextReplacement("90")
        until("modèle 100 %")
        until("37 %") // ARRIVÉE follows the real start
        assertEquals(90.0, entry(1)!!.actualStartSoc)
    }

    @Test fun acNightTimePickersAndGeneratorInputChangeTheMorning() {
        until("Nuit : Camping Tadoussac (30 A) — 14 h à 2.4 %/h")
        fun pick(button: String, hour: Int) {
            compose.onNodeWithText(button).performScrollTo().performClick()
            // Robolectric records the dialog the click opened, and the test drives that dialog
            // directly instead of the on-screen picker.
            val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
            dialog.updateTime(hour, 0)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The buttons are found by the time they show, so each pick changes which label the next
        // lookup must use.
        pick("18:00", 20)
        until("Nuit : Camping Tadoussac (30 A) — 12 h à 2.4 %/h")
        until("76 %") // 47,1 + 12 × 2,4
        pick("08:00", 6)
        until("Nuit : Camping Tadoussac (30 A) — 10 h à 2.4 %/h")
        // Both times are stored as "HH:mm" strings.
        assertEquals("20:00" to "06:00", entry(1)!!.let { it.plugTime to it.unplugTime })

        scrollTo(14) // GEN night, camp mode: 55,9 + 3 h × 2,6 − 5
        until("Nuit : Camping du Bic (sans service) — 3 h − camp 5 %")
        field("Heures de génératrice").performTextReplacement("5")
        until("Nuit : Camping du Bic (sans service) — 5 h − camp 5 %")
        until("64 %")
        compose.onAllNodes(isToggleable()).onLast().performScrollTo().performClick() // the bank switch, after the visit's
        until("Nuit : Camping du Bic (sans service) — 5 h + transfert banque 10 % − camp 5 %")
        until("74 %")
        assertEquals(5.0 to true, entry(14)!!.let { it.genHours to it.bankTransfer })
    }

    @Test fun anOptionalVisitSwitchTakesItsLegOff() {
        until("Québec → Tadoussac")
        scrollTo(2)
        until("54 km")
        // onNode fails if more than one toggleable matches, so this relies on a single switch
        // being composed near day 2.
        val switch = compose.onNode(isToggleable()).performScrollTo()
        switch.performClick()
        until("6 km")
        switch.assertIsOff()
        switch.performClick()
        until("54 km")
    }

    @Test fun resettingADayClearsItsEntryAndOptions() {
        until("Québec → Tadoussac")
        scrollTo(2)
        until("Cap-de-Bon-Désir (aller-retour)")
        compose.onNode(isToggleable()).performScrollTo().performClick()
        field("SOC arrivée").performTextReplacement("50")
        // The test waits until both the entry and the option state are stored, so the reset is
        // checked against real rows.
        compose.waitUntil { entry(2) != null && runBlocking { compose.dao().optionStates() }.isNotEmpty() }
        compose.onNodeWithText("Réinitialiser la journée").performScrollTo().performClick()
        until("Jour 2 réinitialisé.")
        assertNull(entry(2))
        // The reset also deletes the day's option states, not just its entry.
        assertEquals(emptyList<Any>(), runBlocking { compose.dao().optionStates() })
        until("54 km")
    }

    @Test fun alertsBannerShowsCriticalAndWarningLines() {
        until("Québec → Tadoussac")
        field("SOC arrivée").performTextReplacement("5")
        compose.waitUntil { entry(1) != null }
        // The banner sits at the top of the list, above the day cards.
        compose.onNode(hasScrollToKeyAction()).performScrollToIndex(0)
        // A substring match is used because this critical line carries more advice after
        // "Ralentir".
        until("J1 · dim. 2 août — arrivée à 5 %. Ralentir", substring = true)
        field("SOC arrivée").performTextReplacement("11")
        compose.onNode(hasScrollToKeyAction()).performScrollToIndex(0)
        until("J1 · dim. 2 août — marge mince (11 %). Surveiller le vent de face.")
    }

    @Test fun outsideTheTripNoDayIsTodayAndEveryCardIsOpen() {
        until("Québec → Tadoussac")
        // The seeded trip's dates do not include the day the test runs, so no day counts as today.
        assertNull(compose.vm.todayDayNumber())
        assertFalse(compose.shows("Aujourd'hui"))
        assertFalse(compose.shows("aujourd'hui"))
        // A visible section inside the card shows that the card starts expanded when no day is
        // today.
        compose.onNodeWithText("RECHARGES EN ROUTE").assertIsDisplayed()
    }
}
