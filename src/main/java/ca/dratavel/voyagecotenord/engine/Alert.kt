package ca.dratavel.voyagecotenord.engine

/** Une alerte datée. */
data class Alert(
    val dayNumber: Int,
    val dateLabel: String,
    val message: String,
    val severity: Severity,
)
