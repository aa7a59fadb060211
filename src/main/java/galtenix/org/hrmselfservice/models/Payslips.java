package galtenix.org.hrmselfservice.models;

/**
 * A stored payslip file: its name and its size as shown in the list ("12 kb").
 */
public class Payslips {
    private String name;
    private String size;

    public Payslips(String name, String size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }
}
