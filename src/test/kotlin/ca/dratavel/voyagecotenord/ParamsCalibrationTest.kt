/*
 * Drives the Params and Calibration screens through the real UI. The tests cover editing and
 * resetting coefficients, editing, adding, deleting and resetting charge-curve points, and
 * applying a measured average consumption. Each change is checked in the DAO, and where it matters
 * also in the resimulated trip list. The helpers read params and curve straight from the DAO, and
 * find editable fields by label after scrolling them into view.
 */
package ca.dratavel.voyagecotenord

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import ca.dratavel.voyagecotenord.engine.CurvePoint
import ca.dratavel.voyagecotenord.engine.Params
import ca.dratavel.voyagecotenord.ui.PARAM_ROWS
import ca.dratavel.voyagecotenord.ui.fmt1
import ca.dratavel.voyagecotenord.ui.fmt2
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The Params, charge-curve and Calibration screens, reached from MainActivity's top bar. */
@RunWith(AndroidJUnit4::class)
class ParamsCalibrationTest {
    private val app = App()
    @get:Rule val rules = app.rules
    private val compose = app.compose

    private fun params() = runBlocking { compose.dao().observeParams().first() }.associate { it.key to it.value }
    private fun curve() = runBlocking { compose.dao().curve() }.map { CurvePoint(it.soc, it.kw) }
    /**
     * Matches only an editable node with this label, so a plain text showing the same words is
     * skipped.
     */
    private fun field(label: String) = compose.onNode(hasText(label) and hasSetTextAction()).performScrollTo()
    private fun back() = compose.onNodeWithContentDescription("Retour").performClick()

    @Test fun eachCoefficientIsStoredAndResimulatesTheTrip() {
        compose.waitFor("Québec → Tadoussac")
        compose.open("Paramètres")
        // Each default is rounded to one decimal and raised by 1.0, so 18.1 becomes 19.1. Every
        // stored value then differs from its default; battery is overridden to 60.
        val edited = Params.defaults().mapValues { (_, v) -> (Math.round(v * 10) + 10) / 10.0 } + ("battery" to 60.0)
        for (row in PARAM_ROWS) field(row.label).performTextReplacement(fmt1(edited.getValue(row.key)))
        // Equality holds only if the PARAM_ROWS keys cover every default key.
        compose.eventually { params() == edited }
        // A blank or half-typed field stores nothing.
        field("Batterie utile").performTextReplacement("")
        // Neither a blank nor a lone "." parses, so battery keeps 60.
        field("Batterie utile").performTextReplacement(".")
        compose.waitForIdle()
        assertEquals(60.0, params()["battery"])

        compose.onNodeWithText("Réinitialiser les coefficients").performScrollTo().performClick()
        compose.waitFor("Paramètres remis aux valeurs d'usine.")
        compose.eventually { params() == Params.defaults() }

        field("Batterie utile").performTextReplacement("60")
        back()
        // With a 60 kWh battery, day 1 arrives at 34 %.
        compose.waitFor("34 %") // J1's arrival with 60 kWh of battery, 47 % with 75
    }

    @Test fun curvePointsAreEditedResetAndDeleted() {
        compose.waitFor("Québec → Tadoussac")
        // The trip list is keyed by day number, so key 6 brings day 6's card and its charge line
        // into view.
        compose.onNode(hasScrollToKeyAction()).performScrollToKey(6)
        compose.waitFor("72 % → 90 % · 20 min")
        // The 80 % point down to 10 kW lengthens J6's 72 → 90 % charge.
        compose.open("Paramètres")
        // The curve list is keyed by SOC, so key 80 reaches the 80 % point.
        compose.onNode(hasScrollToKeyAction()).performScrollToKey(80)
        compose.onNode(hasSetTextAction() and hasAnySibling(hasText("80 %"))).performTextReplacement("10")
        compose.eventually { curve().single { it.soc == 80 }.kw == 10.0 }
        back()
        compose.onNode(hasScrollToKeyAction()).performScrollToKey(6)
        // The charge line is still there, but it no longer reads 20 min.
        compose.waitFor("72 % → 90 % · ", substring = true)
        assertFalse(compose.shows("72 % → 90 % · 20 min"))

        compose.vm.setCurvePoint(12, 300.0)
        compose.vm.deleteCurvePoint(95)
        // The point at 12 % is added and the point at 95 % removed through the view model; the DAO
        // is polled until both are stored.
        compose.eventually { curve().any { it.soc == 12 } && curve().none { it.soc == 95 } }
        compose.open("Paramètres")
        compose.scrollToText("Réinitialiser la courbe par défaut")
        compose.onNodeWithText("Réinitialiser la courbe par défaut").performClick()
        compose.waitFor("Courbe de charge restaurée.")
        compose.eventually { curve() == Params.DEFAULT_CURVE }
    }

    @Test fun calibrationListsRealDaysAndAppliesTheAverage() {
        compose.waitFor("Québec → Tadoussac")
        compose.vm.setArrivalSoc(1, 40.0)
        compose.vm.setArrivalSoc(3, 45.0)
        // Day 5's 38 km are below the measurement minimum, so only days 1 and 3 yield
        // measurements.
        compose.vm.setArrivalSoc(5, 80.0) // 38 km: no measurement
        compose.eventually { compose.vm.state.value.measurements.size == 2 }
        compose.open("Calibration")
        compose.onNodeWithText("Mesures réelles").assertIsDisplayed()
        compose.onNodeWithText("J1").assertIsDisplayed()
        // Non-null because two measurements exist.
        val average = compose.vm.state.value.suggestedConsRef!!
        compose.scrollToText("Moyenne mesurée : ${fmt2(average)} kWh/100 km", substring = true)
        compose.onNodeWithText("J3").assertExists()
        assertFalse(compose.shows("J5"))
        compose.onNodeWithText("Appliquer la consommation à l'aller / au retour").performClick()
        compose.waitFor("Consommation de référence portée à ${fmt2(average)} kWh/100 km.")
        // Applying stores the average itself as consRef, not a rounded copy.
        assertEquals(average, params()["consRef"])
        compose.open("Paramètres")
        // The field shows the new consRef to one decimal.
        field("Conso réf. à 97 km/h").assertTextContains(fmt1(average))
    }
}
