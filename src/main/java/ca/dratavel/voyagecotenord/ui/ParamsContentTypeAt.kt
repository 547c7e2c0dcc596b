package ca.dratavel.voyagecotenord.ui

import ca.dratavel.voyagecotenord.engine.CurvePoint

/** Type de contenu de la ligne à l'index donné : la fonction `contentType` appliquée à l'élément correspondant. */
class ParamsContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<CurvePoint>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws; a null result means no content type.
        return contentType(items[index])
    }
}
