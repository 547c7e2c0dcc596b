/*
 * Names the four screens: Trip, Params, Calibration and Backup.
 */
package ca.dratavel.voyagecotenord.ui

enum class Screen { Trip, Params, Calibration, Backup }
