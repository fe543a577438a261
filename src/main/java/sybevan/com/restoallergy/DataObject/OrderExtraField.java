/*
 * Pairs an optional id with the two EditText views for a quantity and an item, holding the views
 * themselves rather than their text.
 */
package sybevan.com.restoallergy.DataObject;

import android.widget.EditText;

import com.google.gson.annotations.SerializedName;

public class OrderExtraField {

    /**
     * Leaves id, quantity and item null.
     */
    public OrderExtraField()
    {

    }

    /**
     * Leaves id null until setId is called.
     */
    public OrderExtraField(EditText quantity,EditText item) {
        this.quantity = quantity;
        this.item = item;
    }


    @SerializedName("id")
    String id;

    @SerializedName("quantity")
    EditText quantity;

    @SerializedName("item")
    EditText item;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public EditText getQuantity() {
        return quantity;
    }

    public void setQuantity(EditText quantity) {
        this.quantity = quantity;
    }

    public EditText getItem() {
        return item;
    }

    public void setItem(EditText item) {
        this.item = item;
    }
}
