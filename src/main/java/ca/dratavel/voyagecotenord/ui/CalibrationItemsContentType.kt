/*
 * Turns a per-item content type function into a lookup by index.
 */
package ca.dratavel.voyagecotenord.ui

internal class CalibrationItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
