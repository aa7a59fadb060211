package galtenix.org.hrmselfservice.models;

/**
 * A loan category as the server sends it. Gson fills it, so the field names are the JSON keys.
 */
public class LoanCategoryData {
    String id;
    String loan_category;
    String interest_rate;
    String interest_type;
    String max_interest_spread;
    String emi_computation_formula;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoan_category() {
        return loan_category;
    }

    public String getInterest_rate() {
        return interest_rate;
    }
}
