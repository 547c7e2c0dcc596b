/*
 * Launches the real app under Compose test rules and checks two things. First, seeding happens
 * once: the 17-day itinerary appears, and the first card shows exactly the simulator's figures.
 * Second, every top-bar screen opens with its content below the bar and returns to the trip list.
 * Both the rule chain and the Compose rule come from one App object, so they act on the same
 * launch.
 */
package ca.dratavel.voyagecotenord

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import ca.dratavel.voyagecotenord.data.Repository
import ca.dratavel.voyagecotenord.engine.Params
import ca.dratavel.voyagecotenord.engine.Simulator
import ca.dratavel.voyagecotenord.ui.pct0
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppTest {
    private val app = App()
    @get:Rule val rules = app.rules
    private val compose = app.compose

    @Test fun launchSeedsOnceAndShowsTheTrip() {
        compose.waitFor("Québec → Tadoussac")
        // Seeding has written the days by the time the first title is on screen, so the repository
        // reads the seeded base here.
        val days = runBlocking { Repository(compose.dao()).days() }
        assertEquals((1..17).toList(), days.map { it.dayNumber })
        // The first card's figures are the simulator's over the seeded data.
        val first = Simulator.simulate(days, emptyMap(), emptyMap(), Params())[0]
        compose.onNodeWithText(pct0(first.arrivalSoc)).assertIsDisplayed()
        // The !! holds only because seeded day 1 gets a morning SOC from its night.
        compose.onNodeWithText(pct0(first.morningSoc!!)).assertIsDisplayed()

        // A second launch finds the base seeded and adds nothing.
        ActivityScenario.launch(MainActivity::class.java).use { compose.waitForIdle() }
        val again = runBlocking { compose.dao().days() }
        assertEquals(17, again.size)
        // Leg totals are compared too, not only the day count, so duplicated legs under the same
        // 17 days would also fail.
        assertEquals(days.sumOf { it.legs.size }, again.sumOf { it.legs.size })
    }

    @Test fun navigatesToEachScreenAndBack() {
        compose.waitFor("Québec → Tadoussac")
        // Each pair is a top-bar action label and a text that only that screen shows.
        for ((action, shows) in listOf(
            "Paramètres" to "Coefficients du modèle",
            "Calibration" to "Aucune mesure",
            "Sauvegarde" to "Partage texte",
        )) {
            compose.open(action)
            compose.onNodeWithText(action).assertIsDisplayed() // title
            compose.onNodeWithText(shows).assertIsDisplayed()
            // The screen's first rows sit below the top bar, not under it.
            val bar = compose.onNodeWithText(action).getUnclippedBoundsInRoot()
            // Fails if the screen's first row starts above the bottom edge of the top bar, that
            // is, drawn under it.
            assertTrue(compose.onNodeWithText(shows).getUnclippedBoundsInRoot().top >= bar.bottom)
            // Returning must bring back the app title and the first day card, so every pass of the
            // loop starts from the trip list.
            compose.onNodeWithContentDescription("Retour").performClick()
            compose.onNodeWithText("Voyage Côte-Nord").assertIsDisplayed()
            compose.onNodeWithText("Québec → Tadoussac").assertIsDisplayed()
        }
    }
}
