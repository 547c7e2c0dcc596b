package ca.dratavel.voyagecotenord.ui

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable

import ca.dratavel.voyagecotenord.engine.SimDay
import ca.dratavel.voyagecotenord.engine.SimEntry

/** Interrupteur « Vider la banque dans l'auto » d'une journée ; coché si l'entrée le demande. */
internal fun bankTransferSwitch(entry: SimEntry?, vm: TripViewModel, day: SimDay): @Composable () -> Unit = {
    Switch(
        checked = entry != null && entry.bankTransfer,
        onCheckedChange = { vm.setBankTransfer(day.dayNumber, it) },
    )
}
