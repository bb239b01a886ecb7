/*
 * Holds one REST call's outcome as read by ServiceLayer.check: a Status filled in place, the raw
 * JSON body used for error messages, and the parsed model.
 */
package net.bravatec.services;

public class RestResponse {
    private final Status status = new Status();
    private String json;
    private Object content;

    public RestResponse(String uri) {
    }

    public Status getStatus() {
        return status;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
