package eu.weldaria.games.utils;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The GET and POST form of HttpRequester that the settings screen uses; the reply text is the content.
 */
public class HttpConnector extends HttpRequester {

	public static class Reply {
		public final String content;

		Reply(String content) {
			this.content = content;
		}
	}

	public Reply sendPostRequest(String url, Hashtable fields) throws IOException {
		return new Reply(request(url, fields).body);
	}

	public Reply sendGetRequest(String url) throws IOException {
		return new Reply(request(url, null).body);
	}
}
