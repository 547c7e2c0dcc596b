package ca.dratavel.voyagecotenord

import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import ca.dratavel.voyagecotenord.data.AppDatabase
import ca.dratavel.voyagecotenord.data.TripDao
import ca.dratavel.voyagecotenord.ui.TripViewModel
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain

/** One process under Robolectric runs every test: each starts without the statics that a process
 *  keeps, the app's database and the view-model factory's Application (a past test's, whose files
 *  the database would open). */
class FreshProcess : ExternalResource() {
    override fun before() = reset()
    override fun after() = reset()
    private fun reset() {
        val db = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (db.get(null) as AppDatabase?)?.close()
        db.set(null, null)
        AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }
}

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

/** MainActivity started from the manifest, on a fresh database. */
class App {
    val compose: AppRule = createAndroidComposeRule<MainActivity>()
    val rules: RuleChain = RuleChain.outerRule(FreshProcess()).around(compose)
}

fun SemanticsNodeInteractionsProvider.shows(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

/** Waits for the seeded trip (or [text]) to show. */
fun AppRule.waitFor(text: String, substring: Boolean = false) = waitUntil(15_000) { shows(text, substring) }

fun AppRule.eventually(condition: () -> Boolean) = waitUntil(15_000, condition)

/** Scrolls the screen's list until a node with [text] is composed and shown. */
fun AppRule.scrollToText(text: String, substring: Boolean = false) =
    onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text, substring))

fun AppRule.open(screen: String) = onNodeWithContentDescription(screen).performClick()

fun AppRule.dao() = AppDatabase.get(activity).tripDao()

/** The id of the first optional leg of [day]. */
suspend fun TripDao.optionLeg(day: Int): Long =
    days().single { it.day.dayNumber == day }.legs.first { it.leg.optionId != null }.leg.id

/** The activity's own view model. */
val AppRule.vm: TripViewModel get() = ViewModelProvider(activity)[TripViewModel::class.java]
