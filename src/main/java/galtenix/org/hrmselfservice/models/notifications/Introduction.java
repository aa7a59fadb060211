/*
 * Holds the header text, body text and an int image value of one welcome item; the constructor
 * fills all three, and each getter and setter reads or replaces one field with no checks, so null
 * strings are stored as given.
 */
package galtenix.org.hrmselfservice.models.notifications;

public class Introduction {

    private String welcomeHeader;
    private String welcomeContent;
    /**
     * Kept as a plain int; nothing here looks it up or checks it.
     */
    private int welcomeImage;

    public Introduction(String welcomeHeader, String welcomeContent, int welcomeImage) {
        this.welcomeHeader = welcomeHeader;
        this.welcomeContent = welcomeContent;
        this.welcomeImage = welcomeImage;
    }

    public String getWelcomeHeader() {
        return welcomeHeader;
    }

    public void setWelcomeHeader(String welcomeHeader) {
        this.welcomeHeader = welcomeHeader;
    }

    public String getWelcomeContent() {
        return welcomeContent;
    }

    public void setWelcomeContent(String welcomeContent) {
        this.welcomeContent = welcomeContent;
    }

    public int getWelcomeImage() {
        return welcomeImage;
    }

    public void setWelcomeImage(int welcomeImage) {
        this.welcomeImage = welcomeImage;
    }
}
