package ca.dratavel.voyagecotenord.data

import kotlinx.serialization.Serializable

/** Contenu d'une sauvegarde : la saisie et les réglages, jamais l'itinéraire. Une sauvegarde sans
 *  paramètres ni courbe se lit quand même (vides : réglages actuels conservés). */
@Serializable
data class BackupPayload(
    val entries: List<DayEntry>,
    val optionStates: List<LegOptionState>,
    val params: Map<String, Double> = emptyMap(),
    val curve: List<CurvePointDto> = emptyList(),
)
