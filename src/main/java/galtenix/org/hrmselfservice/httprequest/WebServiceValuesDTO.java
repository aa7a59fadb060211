package galtenix.org.hrmselfservice.httprequest;

/**
 * One name and value sent to the server.
 */
public class WebServiceValuesDTO {
    private final String name;
    private final String value;

    public WebServiceValuesDTO(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
