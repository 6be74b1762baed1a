package app.exit

/**
 * Vertical layout sizes resolved for one alert.
 */
data class AlertLayoutSpec(
        val topBar: Int,
        val upper: Int,
        val cancelZone: Int,
        val button: Int,
        val reasons: Int,
        val upperBudget: AlertUpperBudget,
        val compactTopBar: Boolean,
        val overflow: Boolean,
    )
