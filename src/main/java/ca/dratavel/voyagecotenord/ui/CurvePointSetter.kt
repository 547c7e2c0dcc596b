package ca.dratavel.voyagecotenord.ui

import ca.dratavel.voyagecotenord.engine.CurvePoint

/** Change handler of a charging-curve field; sets the value for the point's state of charge. */
internal class CurvePointSetter(
    private val vm: TripViewModel,
    private val point: CurvePoint,
) : (Double?) -> Unit {
    /**
     * A null value is dropped, leaving the point at this state of charge unchanged.
     */
    override fun invoke(value: Double?) {
        if (value != null) vm.setCurvePoint(point.soc, value)
    }
}
