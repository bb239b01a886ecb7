/*
 * A mutable bundle of the four values a like call needs: a Facebook SDK HttpMethod, plus a type,
 * its id and a Facebook id as strings. Every field starts null and is filled through its setter.
 */
package net.bravatec.apis;

import com.facebook.HttpMethod;

/**
 * Parameter of request 25: POST likes the item, GET reads its like count.
 */
public class LikeParam {
    private HttpMethod method;
    private String type;
    private String typeId;
    private String facebookId;

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }
}
