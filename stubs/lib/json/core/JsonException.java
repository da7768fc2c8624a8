// Stand-in for the unknown library lib.json.core: the error its parser throws for text that is not
// the JSON asked for (wraps fastjson's JSONException).
package lib.json.core;

public class JsonException extends RuntimeException {

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
