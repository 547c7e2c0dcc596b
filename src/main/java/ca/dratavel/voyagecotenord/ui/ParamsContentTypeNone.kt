package ca.dratavel.voyagecotenord.ui

/** Type de contenu par défaut des lignes de l'éditeur de courbe : aucun (null). */
object ParamsContentTypeNone : (Any?) -> Any? { override fun invoke(item: Any?): Any? = null }
