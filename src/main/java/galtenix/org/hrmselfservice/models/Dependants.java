/*
 * Carries one dependant's details as ten private String fields, each with a getter and setter and
 * no other logic. Nothing is parsed, trimmed or checked, so a field reads back null until its
 * setter runs, and after that returns exactly the reference last passed in.
 */
package galtenix.org.hrmselfservice.models;

/**
 * One dependant of the user.
 */
public class Dependants {

    private String party_id;
    private String blood_relation;
    /**
     * full_name is stored apart from first_name, middle_name and last_name, and no setter here
     * derives one from the others, so the two forms can disagree.
     */
    private String full_name;
    private String gender;
    /**
     * dob is text rather than a date type, so age or ordering must be parsed out where it is used;
     * sorting these strings orders them by characters, not by date.
     */
    private String dob;
    private String salutation;
    private String first_name;
    private String middle_name;
    private String last_name;
    private String address;

    public String getParty_id() {
        return party_id;
    }

    public void setParty_id(String party_id) {
        this.party_id = party_id;
    }

    public String getBlood_relation() {
        return blood_relation;
    }

    public void setBlood_relation(String blood_relation) {
        this.blood_relation = blood_relation;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * setAddress keeps a single String, so an address with line breaks is held as one value with
     * the breaks intact.
     */
    public void setAddress(String address) {
        this.address = address;
    }
}
