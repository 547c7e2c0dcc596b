package ca.dratavel.voyagecotenord.ui

import ca.dratavel.voyagecotenord.engine.CurvePoint

/** Clé de la ligne à l'index donné : la fonction `key` appliquée à l'élément correspondant. */
class ParamsKeyAt(private val key: (Any?) -> Any, private val items: List<CurvePoint>) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException before key runs.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
