package ca.dratavel.voyagecotenord.data

/**
 * One leg within a day; option id and label may be null.
 */
data class Leg(
    val id: Long = 0,
    val dayNumber: Int,
    val orderIndex: Int,                  // ordering of legs within the day
    val km: Double,
    val gravel: Boolean = false,
    val optionId: String? = null,
    val optionLabel: String? = null,
    val optionDefaultOn: Boolean = true
)
