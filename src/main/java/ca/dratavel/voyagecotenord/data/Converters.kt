/*
 * Room type converters that store NightType as its enum name and read that name back.
 */
package ca.dratavel.voyagecotenord.data

import androidx.room.TypeConverter
import ca.dratavel.voyagecotenord.engine.NightType

class Converters {
    @TypeConverter
    fun nightTypeToString(v: NightType): String = v.name

    /**
     * Any stored text that is not a NightType name becomes NightType.NONE instead of throwing.
     */
    @TypeConverter
    fun stringToNightType(v: String): NightType = try { NightType.valueOf(v) } catch (_: Throwable) { NightType.NONE }
}
