package app.error

/**
 * count is the number of pulses; count 2 gives 0, 60, 80, 60.
 */
data class ReasonHapticProfile(val count: Int) {
	// Waveform timings: 60 ms pulses separated by 80 ms pauses, starting at once.
	fun timings(): LongArray =
		LongArray(count * 2) { index ->
			when {
				index % 2 == 1 -> 60L
				index == 0 -> 0L
				else -> 80L
			}
		}
}
