package ca.dratavel.voyagecotenord.engine

/** Étape en entrée du moteur — état d'exécution déjà résolu (option choisie / sautée). */
data class SimLeg(
    val id: Long,
    val orderIndex: Int,
    val km: Double,
    val gravel: Boolean = false,
    val optionId: String? = null,
    /** Étiquette de l'option. */
    val optionLabel: String? = null,
    /** Défaut planifié de l'option (« inclus au plan »). */
    val optionDefaultOn: Boolean = true,
    /** Non-null ⇒ recharge possible à la fin de l'étape. */
    val charger: SimCharger? = null,
)
