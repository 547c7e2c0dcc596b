/*
 * Builds the app shell: it collects the view model's state, screen and message flows, then picks a
 * title, a back button, action icons and a body for the current screen. Each message goes to a
 * snackbar and is consumed only after the snackbar ends. The trip screen shows alerts, one card
 * per day and a footer in a lazy list. Expansion of each day is kept in a local map, and a
 * floating button scrolls to today's card. Screens change only through model.go.
 */
package ca.dratavel.voyagecotenord.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch

/**
 * Carcasse de navigation : barre du haut contextuelle + contenu d'écran
 * + flux d'erreurs éphémères (snackbars).
 */
@Composable
fun VoyageApp(model: TripViewModel = viewModel()) {
    VoyageTheme {
        val state by model.state.collectAsState()
        val screen by model.screen.collectAsState()
        val message by model.message.collectAsState()
        val snackbar = remember { SnackbarHostState() }
    
        // Keyed on the message, so a new value cancels the running effect and starts a new one,
        // and null shows nothing. A message that is replaced while still on screen is cancelled
        // before consumeMessage runs, and the newer message consumes itself later.
        LaunchedEffect(message) {
            val m = message ?: return@LaunchedEffect
            showMessage(m, snackbar, model)
        }
    
        Scaffold(
            containerColor = background,
            topBar = {
                TopAppBar(
                    title = { ScreenTitle(screen) },
                    navigationIcon = { BackButton(model, screen) },
                    actions = { ScreenActions(model, screen) },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = background,
                        titleContentColor = onBackground,
                    ),
                )
            },
            snackbarHost = { SnackbarHost(snackbar) },
        ) { padding ->
            Box(Modifier.padding(padding)) { ScreenContent(model, state, screen) }
        }
    }
}

@Composable
private fun TripScreen(state: UiState, model: TripViewModel) {
    // Computed once while this screen stays composed, so it is not recomputed if the date changes
    // while the screen is open. It may be null, and the code below handles that case.
    val today = remember { model.todayDayNumber() }
    // This list state is shared by the LazyColumn and the floating button, which uses it to scroll
    // the same list.
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    /** Jour → déplié/replié. Par défaut : jours passés repliés, aujourd'hui et suivants dépliés. */
    val expanded = remember { mutableStateMapOf<Int, Boolean>() }
    // If two results have the same dayNumber, associateBy keeps the last one.
    val resultByDay = state.results.associateBy { it.dayNumber }

    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 96.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            if (state.alerts.isNotEmpty()) {
                item(key = "alerts") { AlertsBanner(state) }
            }
            // A day with no matching result still takes a list slot but draws nothing. This keeps
            // each day's index equal to its position in state.days, which the scroll offset below
            // depends on.
            items(state.days, key = { it.dayNumber }) { day ->
                val result = resultByDay[day.dayNumber] ?: return@items
                // If today is unknown, every day opens expanded. With today = 5, day 3 starts
                // collapsed and days 5 and later start open. A toggle stores the opposite of the
                // shown value, so the first tap on a day that is open by default stores false.
                val defaultExpanded = today == null || day.dayNumber >= today
                DayCard(
                    day = day,
                    result = result,
                    entry = state.entriesRaw[day.dayNumber],
                    optionStates = state.optionStates,
                    reserve = state.params.reserve,
                    isToday = day.dayNumber == today,
                    expanded = expanded[day.dayNumber] ?: defaultExpanded,
                    onToggleExpanded = { expanded[day.dayNumber] = !(expanded[day.dayNumber] ?: defaultExpanded) },
                    vm = model,
                )
            }
            // The footer is always the last item, after every day.
            item(key = "footer") { TripFooter() }
        }

        // FAB « Aujourd'hui » — fait défiler jusqu'à la carte du jour courant
        val todayIndex = state.days.indexOfFirst { it.dayNumber == today }
        // The button appears only when today is known and matches a day in the list.
        if (today != null && todayIndex >= 0) {
            ExtendedFloatingActionButton(
                onClick = {
                    scope.launch {
                        // When alerts are present, the alerts banner takes index 0, so each day
                        // moves down by one. With todayIndex 2 and alerts shown, the list scrolls
                        // to item 3.
                        val offset = if (state.alerts.isNotEmpty()) 1 else 0
                        listState.animateScrollToItem(todayIndex + offset)
                    }
                },
                icon = { Icon(Icons.Default.MyLocation, "Aujourd'hui") },
                text = { Text("Aujourd'hui", fontWeight = FontWeight.SemiBold) },
                containerColor = accent,
                modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
            )
        }
    }
}

@Composable
private fun AlertsBanner(state: UiState) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.fillMaxWidth()) {
        // Each alert gets its own banner, with text such as "J4 · <date> — <message>" and that
        // alert's severity.
        state.alerts.forEach { alert ->
            NoteBanner(
                text = "J${alert.dayNumber} · ${alert.dateLabel} — ${alert.message}",
                severity = alert.severity,
            )
        }
    }
}

/** Affiche le message dans la snackbar, puis le marque comme lu. */
private suspend fun showMessage(message: String, snackbar: SnackbarHostState, model: TripViewModel) {
    // showSnackbar suspends until the snackbar is dismissed or the coroutine is cancelled. Because
    // of this, the message is marked as read only after it has been shown.
    snackbar.showSnackbar(message)
    model.consumeMessage()
}

@Composable
private fun ScreenTitle(screen: Screen) {
    // This when is used as an expression, so it must cover every Screen. Any new screen needs a
    // title here.
    val title = when (screen) {
        Screen.Trip -> "Voyage Côte-Nord"
        Screen.Params -> "Paramètres"
        Screen.Calibration -> "Calibration"
        Screen.Backup -> "Sauvegarde"
    }
    Text(title, style = MaterialTheme.typography.headlineSmall)
}

/** Retour au voyage depuis les autres écrans. */
@Composable
private fun BackButton(model: TripViewModel, screen: Screen) {
    // On the trip screen no navigation icon is drawn, because that screen is the root.
    if (screen != Screen.Trip) {
        IconButton(onClick = { model.go(Screen.Trip) }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Retour", tint = onBackground)
        }
    }
}

@Composable
private fun ScreenActions(model: TripViewModel, screen: Screen) {
    // All three destinations always stay visible. The one matching the current screen is tinted
    // with the accent color, and the others are muted.
    listOf(
        Triple(Screen.Params, Icons.Default.Tune, "Paramètres"),
        Triple(Screen.Calibration, Icons.Default.Speed, "Calibration"),
        Triple(Screen.Backup, Icons.Default.Save, "Sauvegarde"),
    ).forEach { (target, icon, label) ->
        IconButton(onClick = { model.go(target) }) {
            Icon(icon, label, tint = if (screen == target) accent else muted)
        }
    }
}

@Composable
private fun ScreenContent(model: TripViewModel, state: UiState, screen: Screen) {
    // While loading is true, the trip screen shows an empty body. The other screens render right
    // away, whatever the loading state.
    when (screen) {
        // Not before the days arrive: a list first laid out with only its footer would stay
        // scrolled to that footer, at the end, once the days come in.
        Screen.Trip -> if (!state.loading) TripScreen(state, model)
        Screen.Params -> ParamsScreen(state, model)
        Screen.Calibration -> CalibrationScreen(state, model)
        // The backup screen receives only the model, not the UI state.
        Screen.Backup -> BackupScreen(model)
    }
}

/** Pied de liste : comment lire les chiffres. */
@Composable
private fun TripFooter() {
    // This explains the underline convention used on the day cards: an underlined figure is an
    // entered real value, with the model's value below it.
    Text(
        "Chiffres soulignés : valeurs réelles saisies, avec la valeur du modèle dessous. " +
            "Les autres viennent de la simulation.",
        color = muted, style = MaterialTheme.typography.bodySmall,
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
    )
}
