/*
 * Plain holder for a single product comment: its text, picture array, author nick and head photo,
 * a creation string, a skin type and several identifier strings. Each getter returns the stored
 * reference as it is and each setter assigns without checks, so every field is null until set.
 */
package com.bratatia.mzyx.model.comment;

/**
 * One rate comment; productUuid, tid, uuid and result are strings, so numeric use needs parsing
 * and handling for null or non-numeric text.
 */
public class ProductBrief {
    private String id;
    private String content;
    /**
     * The array itself is stored and handed back, not copied, so changing an element through
     * getPictures or the array passed to setPictures changes this comment's pictures too.
     */
    private String[] pictures;
    private String nick;
    /**
     * created is plain text; any date handling has to parse it and cope with null or an unexpected
     * format.
     */
    private String created;
    private String headPhoto;
    private String skinType;
    private String productUuid;
    private String tid;
    private String uuid;
    
    /**
     * Kept as the text the parser reads from the result key.
     */
    private String result;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getPictures() {
        return pictures;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getSkinType() {
        return skinType;
    }

    public void setSkinType(String skinType) {
        this.skinType = skinType;
    }

    public String getProductUuid() {
        return productUuid;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
