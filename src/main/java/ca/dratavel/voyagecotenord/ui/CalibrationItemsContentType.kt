package ca.dratavel.voyagecotenord.ui

internal class CalibrationItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Same index-to-item lookup as CalibrationItemsKey; the content type may be null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
