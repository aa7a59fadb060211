/*
 * Holds one leave category's figures for display: a title plus days taken, sessions taken and days
 * remaining. All of them are kept as the strings supplied, with no parsing or checks.
 */
package galtenix.org.hrmselfservice.models;

public class DashboardLeave {

    private String leaveTitle;
    private String daysTaken;
    private String sessionsTaken;
    private String daysRemaining;

    /**
     * All four parameters are Strings, so passing them in the wrong order still compiles. The
     * order is title, days taken, sessions taken, days remaining.
     */
    public DashboardLeave(String leaveTitle,String daysTaken,String sessionsTaken,String daysRemaining){
        this.leaveTitle =leaveTitle ;
        this.daysTaken =daysTaken;
        this.sessionsTaken =sessionsTaken;
        this.daysRemaining = daysRemaining;

    }

    public String getLeaveTitle() {
        return leaveTitle;
    }

    public void setLeaveTitle(String leaveTitle) {
        this.leaveTitle = leaveTitle;
    }

    public String getDaysTaken() {
        return daysTaken;
    }

    public void setDaysTaken(String daysTaken) {
        this.daysTaken = daysTaken;
    }

    public String getSessionsTaken() {
        return sessionsTaken;
    }

    public void setSessionsTaken(String sessionsTaken) {
        this.sessionsTaken = sessionsTaken;
    }

    public String getDaysRemaining() {
        return daysRemaining;
    }

    public void setDaysRemaining(String daysRemaining) {
        this.daysRemaining = daysRemaining;
    }
}
