/*
 * Holds one purchasable item (id, name, unit price, quantity, image URL and description) and
 * converts it to and from org.json objects. Reading uses opt lookups, so missing strings become
 * null and missing numbers become 0. The static helpers convert a whole JSONArray to a list and
 * back, one toJSONObject or JSON constructor call per element.
 */
package jp.talveren.android.sdk.api.wallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentItem {

    /**
     * The same keys are used for reading and for writing, so the output of toJSONObject can be fed
     * back into the JSON constructor.
     */
    private static final String FIELD_DESCRIPTION = "description";
    private static final String FIELD_IMAGEURL = "imageUrl";
    private static final String FIELD_QUANTITY = "quantity";
    private static final String FIELD_UNITPRICE = "unitPrice";
    private static final String FIELD_ITEMNAME = "itemName";
    private static final String FIELD_ITEMID = "itemId";

    private String mItemId;
    private String mItemName;
    private int mUnitPrice;
    private int mQuantity;
    private String mImageUrl;
    private String mDescription;

    public String getItemId () {
        return mItemId;
    }

    public String getItemName () {
        return mItemName;
    }

    public int getUnitPrice () {
        return mUnitPrice;
    }

    public int getQuantity () {
        return mQuantity;
    }

    public String getImageUrl () {
        return mImageUrl;
    }

    public String getDescription () {
        return mDescription;
    }

    public void setItemId (String itemId) {
        this.mItemId = itemId;
    }

    public void setItemName (String itemName) {
        this.mItemName = itemName;
    }

    public void setUnitPrice (int unitPrice) {
        this.mUnitPrice = unitPrice;
    }

    public void setQuantity (int quantity) {
        this.mQuantity = quantity;
    }

    public void setImageUrl (String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public void setDescription (String description) {
        this.mDescription = description;
    }

    public PaymentItem () {
    }

    /**
     * A null json leaves every field at its default: the strings null and both ints 0.
     */
    public PaymentItem (JSONObject json) {
        attachFromJSONObject(this, json);
    }

    /**
     * A null array gives null, not an empty list. An entry that is not an object still yields an
     * item, because optJSONObject returns null and the item keeps its defaults. Example:
     * [{"itemId":"a"}, 5] gives two items, the second with null strings and zero numbers.
     */
    public static List<PaymentItem> getListFromJSONArray (JSONArray json) {

        if (json != null) {
            List<PaymentItem> list = new ArrayList<PaymentItem>();
            int len = json.length();
            for (int i=0;i<len;i++){
                list.add(new PaymentItem(json.optJSONObject(i)));
            }
            return list;
        }
        return null;
    }

    /**
     * Price and quantity are written as strings, so 100 becomes "100"; optInt parses numeric
     * strings, so reading the object back restores 100.
     */
    public JSONObject toJSONObject () {

        Map<String,String> map = new HashMap<String,String>();
        map.put(FIELD_ITEMID, mItemId);
        map.put(FIELD_ITEMNAME, mItemName);
        map.put(FIELD_UNITPRICE, String.valueOf(mUnitPrice));
        map.put(FIELD_QUANTITY, String.valueOf(mQuantity));
        map.put(FIELD_ITEMID, mItemId);
        map.put(FIELD_IMAGEURL, mImageUrl);
        map.put(FIELD_DESCRIPTION, mDescription);
        return new JSONObject(map);
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    /**
     * The list must not be null, since the for-each loop throws NullPointerException on null; the
     * order of the items is kept in the array.
     */
    public static JSONArray getJSONArrayFromList (List<PaymentItem> list) {
        List<JSONObject> tmp = new ArrayList<JSONObject>();
        for (PaymentItem item : list) {
            tmp.add(item.toJSONObject());
        }
        return new JSONArray(tmp);
    }

    /**
     * Fills the given item in place and returns that same instance.
     */
    private static PaymentItem attachFromJSONObject (PaymentItem item, JSONObject json) {
        if (json != null) {
            item.setItemId(json.optString(FIELD_ITEMID, null));
            item.setItemName(json.optString(FIELD_ITEMNAME, null));
            item.setUnitPrice(json.optInt(FIELD_UNITPRICE));
            item.setQuantity(json.optInt(FIELD_QUANTITY));
            item.setImageUrl(json.optString(FIELD_IMAGEURL, null));
            item.setDescription(json.optString(FIELD_DESCRIPTION, null));
        }
        return item;
    }
}
