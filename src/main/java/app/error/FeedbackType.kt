package app.error

/**
 * A haptic cue. HapticsManager picks its effect by ordinal: 0, 2, 9 click; 1, 4, 7 light tick;
 * 3, 5 double click; 6 the send waveform; 8 the two-pulse pattern.
 */
enum class FeedbackType {
    SELECT,
    TICK,
    CANCEL_ARM,
    CONFIRM,
    ARMED,
    ERROR,
    SEND,
    SOFT,
    PULSE,
    CANCEL_DISARM,
}
