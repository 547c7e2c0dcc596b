/*
 * Pairs a charge duration in minutes with an average power.
 */
package ca.dratavel.voyagecotenord.engine

data class ChargeResult(val minutes: Int, val avgKw: Double)
