package eu.weldaria.games;

/** The offline menu's questions and answers: the help page. */
public class Faq extends Help {
}
