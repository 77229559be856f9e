package eu.weldaria.games;

/** The type of GameBoardTour's keyboardHandler field, which nothing sets or reads. */
class TournamentKeyboard {
}
