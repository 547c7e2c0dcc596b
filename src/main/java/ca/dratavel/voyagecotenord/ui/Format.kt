package ca.dratavel.voyagecotenord.ui

import java.util.Locale

/**
 * Mini-utilitaires d'affichage en français canadien ("4,5 %", "92 km").
 */
private val FR: Locale = Locale.CANADA_FRENCH

fun fmt0(v: Double): String = String.format(FR, "%.0f", v)
fun fmt1(v: Double): String = String.format(FR, "%.1f", v)
fun fmt2(v: Double): String = String.format(FR, "%.2f", v)

fun pct0(v: Double): String = "${fmt0(v)} %"
fun pct1(v: Double): String = "${fmt1(v)} %"
fun km(v: Double): String = "${fmt0(v)} km"

/** Variation signée : "+0,3 %" ou "-0,2 %". */
fun signedPct1(v: Double): String {
    // Negative values already get "-" from the formatter, so only positive ones need a sign; zero
    // stays unsigned.
    val sign = if (v > 0) "+" else ""
    return "$sign${fmt1(v)} %"
}

/** Durée en heures (6,5) sous la forme "6 h 30". */
fun hoursLabel(h: Double): String {
    // Rounding to whole minutes first avoids "6 h 60": 6.5 gives 390 min, "6 h 30"; 6.999 gives
    // 420 min, "7 h".
    val totalMin = Math.round(h * 60).toInt()
    val hh = totalMin / 60
    val mm = totalMin % 60
    return if (mm == 0) "$hh h" else "$hh h $mm"
}

/**
 * Analyse un nombre saisi par l'utilisateur en français : accepte la virgule ou
 * le point décimal, ignore les espaces. Renvoie null si vide ou invalide.
 */
fun parseDecimal(text: String): Double? {
    // "1 234,5" with a plain or no-break space gives 1234.5.
    val s = text.trim().replace(',', '.').replace(" ", "").replace("\u00A0", "")
    if (s.isEmpty()) return null
    return s.toDoubleOrNull()
}
