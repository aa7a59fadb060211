package galtenix.org.hrmselfservice.models.tasks;

/**
 * A text comment. Its id is stored with the comment and names the task the comment belongs to.
 */
public class TextComment extends Comment {

    private String commentID;
    private String commentType;
    private String comment;

    public TextComment() {
    }

    public TextComment(String commentID, String commentName, String commentDatePosted, String commentType, String comment) {
        super(commentName, commentDatePosted, comment, null, null);
        this.commentID = commentID;
        this.commentType = commentType;
        this.comment = comment;
    }

    public String getCommentID() {
        return commentID;
    }

    public String getComment() {
        return comment;
    }
}
