package galtenix.org.hrmselfservice.models;

/**
 * One dependant of the user.
 */
public class Dependants {

    private String party_id;
    private String blood_relation;
    private String full_name;
    private String gender;
    private String dob;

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
}
