package eu.weldaria.games.social;

/** The mobile-social account's session: the access code that the game's server handed out at login. */
public class MobileSocialSession {
	public String accessToken;
}
