/*
 * Response holder with private success and message strings and a public list of Dependants.
 */
package galtenix.org.hrmselfservice.models;

import java.util.List;

public class DependantsResponse {
    private String success;

    public List<Dependants> data;

    private String message;


}
