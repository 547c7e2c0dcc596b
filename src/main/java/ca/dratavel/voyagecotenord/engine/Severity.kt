/*
 * Two severity levels; Critical is declared first, so its ordinal is 0 and Warning's is 1.
 */
package ca.dratavel.voyagecotenord.engine

enum class Severity {
    Critical,

    Warning,
}
