package galtenix.org.hrmselfservice.models.tasks;

/**
 * One entry in a task's comment thread: who posted it and when. TextComment and FileDetails are
 * the kinds the comment list shows.
 */
public class Comment {

    private String commentName;
    private String commentDatePosted;
    private String commentMessage;
    private String projectComment;
    private String attachedImage;

    public Comment() {
    }

    public Comment(String detailsCreatedBy, String detailsTimestamp, String commentMessage, String projectComment, String attachedImage) {
        this.commentName = detailsCreatedBy;
        this.commentDatePosted = detailsTimestamp;
        this.commentMessage = commentMessage;
        this.projectComment = projectComment;
        this.attachedImage = attachedImage;
    }

    public String getCommentName() {
        return commentName;
    }

    public String getCommentDatePosted() {
        return commentDatePosted;
    }
}
