/*
 * Parses a two-item JSON array into PaymentItem objects and checks the typed getters. It then
 * turns the list back into JSON and checks that each object keeps the same keys with the same
 * values.
 */
package jp.talveren.android.sdk.api.wallet;

import static org.junit.Assert.assertEquals;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentItemTest {

    @Test
    public void jsonArrayOfTwoItemsBecomesAListAndBackWithEveryField() throws Exception {
        // The second item's unitPrice is the string "250", not a number, so the test also covers a
        // price given as text.
        JSONArray in = new JSONArray("["
                + "{\"itemId\":\"a1\",\"itemName\":\"Tiles\",\"unitPrice\":100,\"quantity\":2,"
                + "\"imageUrl\":\"img/a1.png\",\"description\":\"first\"},"
                + "{\"itemId\":\"b2\",\"itemName\":\"Table\",\"unitPrice\":\"250\",\"quantity\":1,"
                + "\"imageUrl\":\"img/b2.png\",\"description\":\"second\"}]");

        List<PaymentItem> list = PaymentItem.getListFromJSONArray(in);
        assertEquals(2, list.size());
        assertEquals(100, list.get(0).getUnitPrice());
        assertEquals(2, list.get(0).getQuantity());
        assertEquals(250, list.get(1).getUnitPrice());
        assertEquals("Table", list.get(1).getItemName());

        JSONArray out = PaymentItem.getJSONArrayFromList(list);
        assertEquals(2, out.length());
        for (int i = 0; i < 2; i++) {
            JSONObject expected = in.getJSONObject(i);
            JSONObject actual = out.getJSONObject(i);
            // Equal key counts, together with every input key being found, mean the output has no
            // extra or missing fields.
            assertEquals(expected.length(), actual.length());
            for (Iterator<String> keys = expected.keys(); keys.hasNext();) {
                String key = keys.next();
                // Values are compared through getString, so 100 and "100" match; only the text
                // form of each value has to survive the round trip.
                assertEquals(key, expected.getString(key), actual.getString(key));
            }
        }
    }
}
