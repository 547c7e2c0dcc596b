package ca.dratavel.voyagecotenord.ui

/** Un champ paramètre identifié par sa clé. */
internal data class ParamRow(val key: String, val label: String, val unit: String)
