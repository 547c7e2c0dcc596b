/*
 * Checks the repository's rules against the real Room singleton after FreshProcess resets the
 * process state: an empty entry deletes its row, one day or all input can be reset, params and the
 * curve return to their defaults, a restore replaces input, and the backup codec round-trips and
 * rejects what is not a backup. test() seeds the base as the app does, then runs the body in
 * runBlocking.
 */
package ca.dratavel.voyagecotenord

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ca.dratavel.voyagecotenord.data.AppDatabase
import ca.dratavel.voyagecotenord.data.BackupCodec
import ca.dratavel.voyagecotenord.data.BackupPayload
import ca.dratavel.voyagecotenord.data.CurvePointDto
import ca.dratavel.voyagecotenord.data.DayEntry
import ca.dratavel.voyagecotenord.data.LegOptionState
import ca.dratavel.voyagecotenord.data.Repository
import ca.dratavel.voyagecotenord.data.Seeder
import ca.dratavel.voyagecotenord.engine.CurvePoint
import ca.dratavel.voyagecotenord.engine.Params
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The repository's rules over the real Room database, seeded as the app seeds it. */
@RunWith(AndroidJUnit4::class)
class RepositoryTest {
    @get:Rule val fresh = FreshProcess()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db by lazy { AppDatabase.get(context) } // after the rule's reset
    private val dao by lazy { db.tripDao() }
    private val repo by lazy { Repository(dao) }

    /**
     * Seeding first means day and option leg ids exist before any entry or option state refers to
     * them.
     */
    private fun test(block: suspend () -> Unit) = runBlocking { Seeder.seedIfEmpty(context, db); block() }
    private suspend fun params() = repo.state.first().params

    @Test fun editEntryDeletesTheRowOnceTheEntryIsEmpty() = test {
        repo.editEntry(1) { it.copy(actualArrivalSoc = 30.0) }
        repo.editEntry(1) { it.copy(notes = "baleines") }
        assertEquals(DayEntry(1, actualArrivalSoc = 30.0, notes = "baleines"), dao.entry(1))
        // Once every field is null or blank (" " counts as blank), the whole row is deleted rather
        // than kept empty.
        repo.editEntry(1) { it.copy(actualArrivalSoc = null, notes = " ") }
        assertNull(dao.entry(1))
        assertEquals(emptyList<DayEntry>(), dao.entries())
    }

    @Test fun resetDayClearsThatDayOnly() = test {
        for (day in listOf(2, 5)) {
            repo.editEntry(day) { it.copy(actualStartSoc = 80.0) }
            repo.setOption(dao.optionLeg(day), false)
        }
        // Removes both the day 2 entry and day 2's option state; day 5's rows stay.
        repo.resetDay(2)
        assertEquals(listOf(5), dao.entries().map { it.dayNumber })
        assertEquals(listOf(LegOptionState(dao.optionLeg(5), false)), dao.optionStates())
        repo.clearAllInput()
        assertEquals(0, dao.entries().size + dao.optionStates().size)
        // Clearing input never touches the 17 itinerary days.
        assertEquals(17, dao.dayCount())
    }

    @Test fun resetParamsAndCurveRestoreTheDefaults() = test {
        repo.setParam("battery", 60.0)
        assertEquals(60.0, params().batteryKwh, 0.0)
        repo.resetParams()
        assertEquals(Params(), params())

        repo.setCurvePoint(12, 300.0)
        repo.setCurvePoint(50, 80.0)
        repo.deleteCurvePoint(95)
        val edited = repo.curve.first()
        // The curve comes back sorted by SOC, so the new 12 % point lands at index 2, after two
        // lower points.
        assertEquals(CurvePoint(12, 300.0), edited[2])
        assertEquals(80.0, edited.single { it.soc == 50 }.kw, 0.0)
        assertTrue(edited.none { it.soc == 95 })
        repo.resetCurve()
        assertEquals(Params.DEFAULT_CURVE, repo.curve.first())
    }

    @Test fun restoreReplacesInputAndKeepsSettingsTheBackupLacks() = test {
        repo.editEntry(3) { it.copy(actualArrivalSoc = 20.0) }
        repo.setOption(dao.optionLeg(5), false)
        repo.setParam("consRef", 19.0)
        repo.setCurvePoint(50, 80.0)
        val leg2 = dao.optionLeg(2)

        // No params, no curve: the current ones stay; the input is the backup's only.
        repo.restore(BackupPayload(listOf(DayEntry(4, genHours = 2.0)), listOf(LegOptionState(leg2, false))))
        // The backup's input replaces the current input: the day 3 entry and the day 5 option are
        // gone.
        assertEquals(listOf(DayEntry(4, genHours = 2.0)), dao.entries())
        assertEquals(listOf(LegOptionState(leg2, false)), dao.optionStates())
        // The backup has no params or curve, so consRef 19 and the 50 % point at 80 kW stay.
        assertEquals(19.0, params().consRef, 0.0)
        assertEquals(80.0, dao.curve().single { it.soc == 50 }.kw, 0.0)

        // Params given are written key by key; a curve given replaces the whole curve.
        repo.restore(BackupPayload(emptyList(), emptyList(), mapOf("reserve" to 15.0), listOf(CurvePointDto(0, 100.0), CurvePointDto(100, 20.0))))
        // reserve is written and consRef stays 19. The given curve replaces the whole curve, point
        // at 50 % included.
        assertEquals(Params(consRef = 19.0, reserve = 15.0, curve = listOf(CurvePoint(0, 100.0), CurvePoint(100, 20.0))), params())
        assertEquals(0, dao.entries().size + dao.optionStates().size)
    }

    @Test fun backupCodecRoundTripsAndRefusesWhatIsNotABackup() = test {
        repo.editEntry(6) { it.copy(plugTime = "19:00", bankTransfer = true) }
        repo.setOption(dao.optionLeg(8), true)
        // The snapshot takes the params passed in, not the stored ones, along with the stored
        // curve of 20 points.
        val payload = repo.snapshotWith(Params(consRef = 17.5))
        assertEquals(payload, BackupCodec.decode(BackupCodec.encode(payload)).getOrThrow())
        assertEquals(17.5, payload.params["consRef"])
        assertEquals(20, payload.curve.size)
        // A backup without params or curve still reads.
        assertEquals(BackupPayload(listOf(DayEntry(2)), emptyList()),
            BackupCodec.decode("""{"entries":[{"dayNumber":2}],"optionStates":[]}""").getOrThrow())
        // Each one fails: an empty string, text that is not JSON, an array, an object without the
        // required entries and optionStates lists, and an entry with "day" instead of dayNumber.
        for (bad in listOf("", "pas du json", "[]", "{}", """{"entries":[{"day":2}],"optionStates":[]}""")) {
            assertTrue(bad, BackupCodec.decode(bad).isFailure)
        }
    }
}
