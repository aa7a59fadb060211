/*
 * Holds one chat entry: sender and receiver identity, text, attachment file details, delivery and
 * read state, and audio playback position. As a Parcelable it can be passed between Android
 * components. Values enter through the setters or the long constructor. writeToParcel flattens a
 * subset of the fields in a fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The two marker flags can only be switched on, never
 * off, so an instance marked as a section header or notification stays marked.
 */
package galtenix.org.hrmselfservice.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMessage implements Parcelable {

    /**
     * Every attachment detail, including size, duration and the downloaded and uploaded states, is
     * kept as a String, so callers parse any numbers themselves. Each may be null, which
     * writeString and readString carry through a Parcel unchanged.
     */
    private String sender_name, sender_id, _jid, _name, message, message_id, time, message_type, file_name, file_size,
            file_thumbnail, file_url, file_duration, file_downloaded, file_uploaded, receiver;
    private long date;
    private int flag, delivery_status, page_count, seek_bar_progress;
    private boolean audio_playing;
    /**
     * The long constructor leaves both of these at 0. Only chat_type is parcelled, so
     * new_message_count comes back as 0 in a copy rebuilt from a Parcel.
     */
    private int new_message_count, chat_type;
    /**
     * The long constructor sets none of these six flags. Only message_sent and message_read are
     * parcelled, so isSectionHeader, isNotification, message_new and message_starred read back as
     * false after a Parcel round trip.
     */
    private boolean isSectionHeader, isNotification, message_new, message_sent, message_read, message_starred;

    /**
     * Leaves every String null, every number 0 and every flag false until the setters fill them
     * in.
     */
    public ChatMessage() {
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public int getNew_message_count() {
        return new_message_count;
    }

    public void setNew_message_count(int message_count) {
        this.new_message_count = message_count;
    }

    public boolean isMessage_sent() {
        return message_sent;
    }

    public void setMessage_sent(boolean message_sent) {
        this.message_sent = message_sent;
    }

    public boolean isMessage_read() {
        return message_read;
    }

    public void setMessage_read(boolean message_read) {
        this.message_read = message_read;
    }

    public boolean isMessage_starred() {
        return message_starred;
    }

    public void setMessage_starred(boolean message_starred) {
        this.message_starred = message_starred;
    }

    public boolean isMessage_new() {
        return message_new;
    }

    public void setMessage_new(boolean message_new) {
        this.message_new = message_new;
    }

    /**
     * Fills every field it is given; chat_type, new_message_count and the six boolean flags stay 0
     * or false. receiver is the last argument here but is written right after file_uploaded in the
     * Parcel, so argument order is no guide to Parcel order.
     */
    public ChatMessage(String sender_name, String sender_id, String _jid, String _name, String message, String message_id, String time, String message_type, String file_name, String file_size, String file_thumbnail, String file_url, String file_duration, String file_downloaded, String file_uploaded, long date, int flag, int delivery_status, int page_count, int seek_bar_progress, boolean audio_playing, String receiver) {
        this.sender_name = sender_name;
        this.sender_id = sender_id;
        this._jid = _jid;
        this._name = _name;
        this.message = message;
        this.message_id = message_id;
        this.time = time;
        this.message_type = message_type;
        this.file_name = file_name;
        this.file_size = file_size;
        this.file_thumbnail = file_thumbnail;
        this.file_url = file_url;
        this.file_duration = file_duration;
        this.file_downloaded = file_downloaded;
        this.file_uploaded = file_uploaded;
        this.date = date;
        this.flag = flag;
        this.delivery_status = delivery_status;
        this.page_count = page_count;
        this.seek_bar_progress = seek_bar_progress;
        this.audio_playing = audio_playing;
        this.receiver = receiver;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String get_jid() {
        return _jid;
    }

    public void set_jid(String _jid) {
        this._jid = _jid;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_thumbnail() {
        return file_thumbnail;
    }

    public void setFile_thumbnail(String file_thumbnail) {
        this.file_thumbnail = file_thumbnail;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_duration() {
        return file_duration;
    }

    public void setFile_duration(String file_duration) {
        this.file_duration = file_duration;
    }

    public String getFile_downloaded() {
        return file_downloaded;
    }

    public void setFile_downloaded(String file_downloaded) {
        this.file_downloaded = file_downloaded;
    }

    public String getFile_uploaded() {
        return file_uploaded;
    }

    public void setFile_uploaded(String file_uploaded) {
        this.file_uploaded = file_uploaded;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(int delivery_status) {
        this.delivery_status = delivery_status;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public int getSeek_bar_progress() {
        return seek_bar_progress;
    }

    public void setSeek_bar_progress(int seek_bar_progress) {
        this.seek_bar_progress = seek_bar_progress;
    }

    public boolean isAudio_playing() {
        return audio_playing;
    }

    public void setAudio_playing(boolean audio_playing) {
        this.audio_playing = audio_playing;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    /**
     * One-way switch: no method clears isSectionHeader, so a reused instance stays a header, and
     * the flag is not parcelled.
     */
    public void setToSectionHeader() {
        isSectionHeader = true;
    }

    public boolean isSectionHeader() {
        return isSectionHeader;
    }

    /**
     * Like setToSectionHeader, this can only turn isNotification on, and the value is lost when
     * the object is parcelled.
     */
    public void setToNotification() {
        isNotification = true;
    }

    public boolean isNotification() {
        return isNotification;
    }



    /**
     * The Android framework finds this static field by name to rebuild instances. createFromParcel
     * delegates to the protected Parcel constructor, and newArray returns an array of nulls of the
     * requested length.
     */
    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes only strings, a long, ints and bytes, none of
        // which is a file descriptor needing special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the Parcel layout: sixteen strings, then date, then five ints, then
        // three bytes. The Parcel constructor must read the same types in the same order. Adding,
        // removing or swapping a field on one side only would shift every later read onto the
        // wrong data.
        dest.writeString(sender_name);
        dest.writeString(sender_id);
        dest.writeString(_jid);
        dest.writeString(_name);
        dest.writeString(message);
        dest.writeString(message_id);
        dest.writeString(time);
        dest.writeString(message_type);
        dest.writeString(file_name);
        dest.writeString(file_size);
        dest.writeString(file_thumbnail);
        dest.writeString(file_url);
        dest.writeString(file_duration);
        dest.writeString(file_downloaded);
        dest.writeString(file_uploaded);
        dest.writeString(receiver);
        dest.writeLong(date);
        dest.writeInt(flag);
        dest.writeInt(delivery_status);
        dest.writeInt(page_count);
        dest.writeInt(seek_bar_progress);
        dest.writeInt(chat_type);
        // Each boolean goes out as one byte, 1 for true and 0 for false. For example,
        // audio_playing true writes 1, which the reader turns back into true by testing != 0.
        dest.writeByte((byte) (audio_playing ? 1 : 0));
        dest.writeByte((byte) (message_sent ? 1 : 0));
        dest.writeByte((byte) (message_read ? 1 : 0));
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so any change to one method must
     * be mirrored in the other.
     */
    protected ChatMessage(Parcel in) {
        sender_name = in.readString();
        sender_id = in.readString();
        _jid = in.readString();
        _name = in.readString();
        message = in.readString();
        message_id = in.readString();
        time = in.readString();
        message_type = in.readString();
        file_name = in.readString();
        file_size = in.readString();
        file_thumbnail = in.readString();
        file_url = in.readString();
        file_duration = in.readString();
        file_downloaded = in.readString();
        file_uploaded = in.readString();
        receiver = in.readString();
        date = in.readLong();
        flag = in.readInt();
        delivery_status = in.readInt();
        page_count = in.readInt();
        seek_bar_progress = in.readInt();
        chat_type = in.readInt();
        // Any nonzero byte reads as true; only 0 gives false.
        audio_playing = in.readByte() != 0;
        message_sent = in.readByte() != 0;
        message_read = in.readByte() != 0;
    }

}
