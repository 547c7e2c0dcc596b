/*
 * Key function that returns null for any item it receives.
 */
package ca.dratavel.voyagecotenord.ui

internal object CalibrationItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
