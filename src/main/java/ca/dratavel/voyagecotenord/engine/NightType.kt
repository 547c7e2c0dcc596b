package ca.dratavel.voyagecotenord.engine

/**
 * What powers a night, as named by a seed night's `type`.
 * Missing or unknown values map to [NONE].
 */
enum class NightType {
    DCFC, AC, GEN, FERRY, NONE;

    companion object {
        /**
         * Matching ignores case; a null or unrecognised type yields NONE.
         */
        fun fromSeed(raw: String?): NightType = when (raw?.lowercase()) {
            "dcfc" -> DCFC
            "ac" -> AC
            "gen" -> GEN
            "ferry" -> FERRY
            else -> NONE
        }
    }
}
