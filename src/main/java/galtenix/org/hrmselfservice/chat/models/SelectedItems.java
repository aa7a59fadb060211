package galtenix.org.hrmselfservice.chat.models;

/**
 * A selected list row: its position and the message it shows, kept so the row can be put back.
 */
public class SelectedItems {
    private int position;
    private ChatMessage chatMessage;

    public SelectedItems() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }
}
