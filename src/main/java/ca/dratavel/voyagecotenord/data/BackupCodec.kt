package ca.dratavel.voyagecotenord.data

import kotlinx.serialization.json.Json

/** Sauvegarde ↔ texte JSON lisible. */
object BackupCodec {
    private val json = Json { prettyPrint = true }

    fun encode(payload: BackupPayload): String = json.encodeToString(BackupPayload.serializer(), payload)

    /** Échec (texte illisible ou d'un autre format) plutôt qu'une exception. */
    fun decode(text: String): Result<BackupPayload> =
        runCatching { json.decodeFromString(BackupPayload.serializer(), text) }
}
