/*
 * Immutable holder for a complaint, set entirely by the constructor. The content is read back
 * through getMesssage, spelled as the field is.
 */
package privitra.hb.com.model;

/**
 * A complaint record: shop id, status text and content.
 */
public class Complaint {
    private String id;
    private String status;
    private String messsage;

    public Complaint(String id, String status, String messsage) {
        this.id = id;
        this.status = status;
        this.messsage = messsage;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getMesssage() {
        return messsage;
    }
}
