/*
 * Holds one qualification record as twenty-two String fields and one int, each private with a
 * plain getter and setter and no other logic. Strings start null and count starts at 0 until set,
 * and setters accept any value without checking. Years, scores and dates stay text, and because no
 * equals or hashCode is defined, two instances with equal values are still different objects.
 */
package galtenix.org.hrmselfservice.models;

/**
 * One qualification of the user; count is its position in the list.
 */
public class Qualifications {

    /**
     * id, eqal_id, per_party_id and qualification_id are four separate Strings here; the class
     * does not tie them together.
     */
    private String id;
    private String record_type;
    /**
     * year_of_passing is a String, so comparing two years uses text order, which matches numeric
     * order only when both have the same number of digits: "999" sorts after "2010".
     */
    private String year_of_passing;
    private String atempt_to_pass;
    private String no_of_unit;
    private String uom;
    private String grade_obtained;
    /**
     * percentage_of_score and grade_obtained are separate strings; no conversion between a grade
     * and a percentage happens here.
     */
    private String percentage_of_score;
    /**
     * grade_in_equivalant_scale is stored as given and is not derived from grade_obtained or
     * percentage_of_score.
     */
    private String grade_in_equivalant_scale;
    private String attending_mode;
    private String university;
    private String institute;
    private String sponsor;
    private String course_type;
    private String course_nature;
    /**
     * record_on and verified_on are text with no check that one follows the other.
     */
    private String record_on;
    private String verified_on;
    private String eqal_id;
    private String per_party_id;
    private String qualification_id;
    private String short_name;
    private String description;
    /**
     * count reads 0 until setCount runs, which looks the same as an assigned 0.
     */
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public String getYear_of_passing() {
        return year_of_passing;
    }

    public void setYear_of_passing(String year_of_passing) {
        this.year_of_passing = year_of_passing;
    }

    public String getAtempt_to_pass() {
        return atempt_to_pass;
    }

    public void setAtempt_to_pass(String atempt_to_pass) {
        this.atempt_to_pass = atempt_to_pass;
    }

    public String getNo_of_unit() {
        return no_of_unit;
    }

    public void setNo_of_unit(String no_of_unit) {
        this.no_of_unit = no_of_unit;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getGrade_obtained() {
        return grade_obtained;
    }

    public void setGrade_obtained(String grade_obtained) {
        this.grade_obtained = grade_obtained;
    }

    public String getPercentage_of_score() {
        return percentage_of_score;
    }

    public void setPercentage_of_score(String percentage_of_score) {
        this.percentage_of_score = percentage_of_score;
    }

    public String getGrade_in_equivalant_scale() {
        return grade_in_equivalant_scale;
    }

    public void setGrade_in_equivalant_scale(String grade_in_equivalant_scale) {
        this.grade_in_equivalant_scale = grade_in_equivalant_scale;
    }

    public String getAttending_mode() {
        return attending_mode;
    }

    public void setAttending_mode(String attending_mode) {
        this.attending_mode = attending_mode;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getInstitute() {
        return institute;
    }

    public void setInstitute(String institute) {
        this.institute = institute;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String getCourse_nature() {
        return course_nature;
    }

    public void setCourse_nature(String course_nature) {
        this.course_nature = course_nature;
    }

    public String getRecord_on() {
        return record_on;
    }

    public void setRecord_on(String record_on) {
        this.record_on = record_on;
    }

    public String getVerified_on() {
        return verified_on;
    }

    public void setVerified_on(String verified_on) {
        this.verified_on = verified_on;
    }

    public String getEqal_id() {
        return eqal_id;
    }

    public void setEqal_id(String eqal_id) {
        this.eqal_id = eqal_id;
    }

    public String getPer_party_id() {
        return per_party_id;
    }

    public void setPer_party_id(String per_party_id) {
        this.per_party_id = per_party_id;
    }

    public String getQualification_id() {
        return qualification_id;
    }

    public void setQualification_id(String qualification_id) {
        this.qualification_id = qualification_id;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }

    /**
     * setCount stores the number only; adding, removing or reordering items does not update it, so
     * callers must set it again after any change to the list.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
