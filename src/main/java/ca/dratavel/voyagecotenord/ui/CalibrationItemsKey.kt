/*
 * Turns a per-item key function into a lookup by index.
 */
package ca.dratavel.voyagecotenord.ui

internal class CalibrationItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
