package ca.dratavel.voyagecotenord.ui

internal class CalibrationItemsKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    /**
     * Looks up the item by index, so index must lie within items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
