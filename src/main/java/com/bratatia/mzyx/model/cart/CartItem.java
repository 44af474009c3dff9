/*
 * Mutable record for one cart line: a product name, an identifier string, an int type code and two
 * flags. Every field starts at its Java default (null, 0 or false), and each setter stores its
 * argument without checks.
 */
package com.bratatia.mzyx.model.cart;

public class CartItem {
    private String productName;
    private String uuid;
    private int type;
    /**
     * selected and editable are separate flags; setting one never changes the other.
     */
    private boolean selected;
    private boolean editable;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
