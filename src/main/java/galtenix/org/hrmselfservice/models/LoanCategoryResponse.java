/*
 * Response holder with a public int return code, a list of LoanCategoryData and a message.
 */
package galtenix.org.hrmselfservice.models;

import java.util.List;

public class LoanCategoryResponse {
    public int returnCode;

    public List<LoanCategoryData> data;
    public String message;


}
