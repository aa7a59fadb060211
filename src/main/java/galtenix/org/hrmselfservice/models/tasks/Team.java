/*
 * Adds a team member's name and an int image value to Comment. One constructor also passes five
 * comment strings to Comment's constructor; the other sets only the two member fields and leaves
 * the Comment part to Comment's no-argument constructor.
 */
package galtenix.org.hrmselfservice.models.tasks;

public class Team extends Comment {

    private String tvTeamMemberName;
    private int tvTeamMemberImage;

    public Team(String detailsCreatedBy, String detailsTimestamp, String commentMessage, String projectComment, String attachedImage, String tvTeamMemberName, int tvTeamMemberImage) {
        super(detailsCreatedBy, detailsTimestamp, commentMessage, projectComment, attachedImage);
        this.tvTeamMemberName = tvTeamMemberName;
        this.tvTeamMemberImage = tvTeamMemberImage;
    }

    /**
     * The implicit super() call requires Comment to have a no-argument constructor.
     */
    public Team(String tvTeamMemberName, int tvTeamMemberImage) {
        this.tvTeamMemberName = tvTeamMemberName;
        this.tvTeamMemberImage = tvTeamMemberImage;
    }

    public String getTvTeamMemberName() {
        return tvTeamMemberName;
    }

    public void setTvTeamMemberName(String tvTeamMemberName) {
        this.tvTeamMemberName = tvTeamMemberName;
    }

    public int getTvTeamMemberImage() {
        return tvTeamMemberImage;
    }

    public void setTvTeamMemberImage(int tvTeamMemberImage) {
        this.tvTeamMemberImage = tvTeamMemberImage;
    }
}
