package net.bravatec.services.request;

/**
 * Request 71: one page of community members from offset, filtered by name unless filter is null.
 * The service answers with this same instance, holding the Profiles in responce.
 */
public class CommunityRequest {
    /**
     * Sent as limit with every request 71. It is static, so a change applies to all later
     * requests.
     */
    public static int limit = 10;
    private String filter;
    private int offset;
    /**
     * Set by the service on its worker thread before the reply carrying this request is sent.
     */
    private Object responce;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public Object getResponce() {
        return responce;
    }

    public void setResponce(Object responce) {
        this.responce = responce;
    }
}
