package galtenix.org.hrmselfservice.models.tasks;

/**
 * A file attached to a task; fileType holds the kind of file ("pdf", "image", "txt" ...).
 */
public class FileDetails extends Comment {

    private String fileName;
    private String fileType;

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }
}
