package unnamed;

/**
 * The outcome of an in-app billing operation: the billing response code and a message.
 */
public class IabResult {
    public final int response;
    public final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message + " (response: " + response + ")";
    }
}
