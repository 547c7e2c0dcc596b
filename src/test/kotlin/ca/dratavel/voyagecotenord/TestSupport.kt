package ca.dratavel.voyagecotenord

import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import ca.dratavel.voyagecotenord.data.AppDatabase
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain

/** The app keeps one database per process; under Robolectric each test gets its own, opened anew. */
class FreshDatabase : ExternalResource() {
    override fun before() = reset()
    override fun after() = reset()
    private fun reset() {
        val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }
}

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

/** MainActivity started from the manifest, on a fresh database. */
class App {
    val compose: AppRule = createAndroidComposeRule<MainActivity>()
    val rules: RuleChain = RuleChain.outerRule(FreshDatabase()).around(compose)
}

fun SemanticsNodeInteractionsProvider.hasText(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

/** Waits for the seeded trip (or [text]) to show. */
fun AppRule.waitFor(text: String, substring: Boolean = false) = waitUntil(15_000) { hasText(text, substring) }

fun AppRule.open(screen: String) = onNodeWithContentDescription(screen).performClick()

fun AppRule.dao() = AppDatabase.get(activity).tripDao()
