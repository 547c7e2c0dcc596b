package ca.dratavel.voyagecotenord.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * One day's logbook entry. Every field except the day number is optional.
 */
@Serializable
@Entity(tableName = "day_entry")
data class DayEntry(
    @PrimaryKey val dayNumber: Int,
    val actualStartSoc: Double? = null,
    val actualArrivalSoc: Double? = null,
    val plugTime: String? = null,
    val unplugTime: String? = null,
    val genHours: Double? = null,
    val bankTransfer: Boolean = false,
    val notes: String? = null
) {
    // True when nothing beyond the day number has been recorded
    val isEmpty: Boolean
        get() = actualStartSoc == null
                && actualArrivalSoc == null
                && plugTime == null
                && unplugTime == null
                && genHours == null
                && bankTransfer == false
                && (notes.isNullOrBlank())
}
