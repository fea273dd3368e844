package app.model

/** The five ambient sound channels, in the order of the channel strip. */
enum class ChannelInfo(val isFree: Boolean) {
    RAIN(true),
    FOREST(true),
    FIRE(false),
    AIRPLANE(false),
    NIGHT(false),
}
