/*
 * Declares the Room database over the seven entity tables, converted through Converters, and hands
 * out one shared instance. Every data access goes through tripDao().
 */
package ca.dratavel.voyagecotenord.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/** Base Room de l'application ; l'implémentation est AppDatabase_Impl. */
@Database(
    entities = [TripDay::class, Leg::class, Charger::class, DayEntry::class, LegOptionState::class, Param::class, CurvePointEntity::class],
    version = 1,
    exportSchema = false,
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun tripDao(): TripDao

    companion object {
        @Volatile private var instance: AppDatabase? = null

        /** Une seule instance par processus. */
        fun get(context: Context): AppDatabase = instance ?: synchronized(this) {
            // This second null check, inside the lock, stops two threads that both saw null from
            // building two databases. The application context keeps the singleton from holding on
            // to an activity.
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "voyage-cote-nord.db")
                .build().also { instance = it }
        }
    }
}
