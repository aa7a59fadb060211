/*
 * Gson model for the success code and message shared by API replies.
 */
package galtenix.org.hrmselfservice.httprequest;

public class CommonResponse {
    public String message;
    public int success;
}
