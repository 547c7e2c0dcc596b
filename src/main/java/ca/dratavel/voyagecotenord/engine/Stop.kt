package ca.dratavel.voyagecotenord.engine

/**
 * Un arrêt de recharge issu de la simulation pure.
 *
 * @param legId étape terminée par l'arrêt.
 * @param name  nom du chargeur.
 * @param chargerKw puissance nominale du chargeur.
 * @param arrivalSoc, targetSoc, minutes, avgKw le calcul de charge ([Physics.chargeCalc]).
 * @param skipped vrai quand la charge n'était pas nécessaire (SoC déjà suffisant).
 */
data class Stop(
    val legId: Long,
    val name: String,
    val chargerKw: Double,
    val arrivalSoc: Double,
    val targetSoc: Double,
    val minutes: Int,
    val avgKw: Double,
    val skipped: Boolean = false,
)
