package ca.dratavel.voyagecotenord.ui

/** Un champ paramètre identifié par sa clé. */
private data class ParamRow(val key: String, val label: String, val unit: String)
