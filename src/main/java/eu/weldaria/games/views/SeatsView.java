package eu.weldaria.games.views;

/** The type of a GameBoard field that nothing sets or reads. */
public class SeatsView {
}
