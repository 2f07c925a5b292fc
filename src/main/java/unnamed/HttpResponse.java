package unnamed;

/**
 * The answer to an HTTP request: its status code.
 */
public class HttpResponse {
    /**
     * The code given to the constructor, for example 200 or 404.
     */
    private final int statusCode;

    HttpResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
