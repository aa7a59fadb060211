/*
 * Gson model for the login reply, holding the success code, message and token.
 */
package galtenix.org.hrmselfservice.httprequest;

public class LoginResponse {
    public String message;
    public String token;
    public int success;
}
