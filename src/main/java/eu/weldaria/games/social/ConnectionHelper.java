package eu.weldaria.games.social;

/** A connection to the social server that the login screen may hold; it keeps nothing open itself. */
public class ConnectionHelper {

	public void close() {
	}
}
