/*
 * Robolectric tests of DBHandler on the test application's database. JSON products go in with
 * insertAllProducts and come out by submenu id with selectProducts, and parseProducts turns the
 * cursor into Product objects. An insert either replaces all stored products or, on a bad product,
 * leaves them as they were. JSON columns of the wrong shape read back as null. The tests vary FULL
 * by replacing parts of its text.
 */
package lg.electronics.catalogue.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lg.electronics.catalogue.models.Product;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

    /**
     * Single quotes work because JsonParser.parseString parses leniently. The replace calls below
     * must match this text exactly; if one doesn't, it silently changes nothing.
     */
    private static final String FULL = "{'menu_id':1,'submenu_id':11,'part_number':'P1','subcategory':'55 inch','release_time':1700000000,"
            + "'name':'TV','headline':'H','short_description':'S','description':'D','image_large':'p.png','updated':5,'new':true,"
            + "'web':'w','support':'s','key_content':{'Energy':'A'},'key_features':['K1'],"
            + "'features':[{'name':'F','video':'v'}],'specs':{'General':{'Size':'55'},'Power':{'Standby':'0.5 W'}},"
            + "'images':['a.png','b.png'],'reviews':[{'name':'R','desc':'RD','url':'u'}]}";

    private final DBHandler dbHandler = new DBHandler(RuntimeEnvironment.getApplication());

    @Test
    public void productsSurviveTheRoundTripAndMalformedJsonColumnsComeBackNull() {
        // odd is FULL with part number P2 and new false, key_content null, specs an array instead
        // of an object, and reviews an empty string.
        String odd = FULL.replace("'P1'", "'P2'").replace("'new':true", "'new':false")
                .replace("{'Energy':'A'}", "null").replace("'specs':{'General':{'Size':'55'},'Power':{'Standby':'0.5 W'}}", "'specs':[]")
                .replace("'reviews':[{'name':'R','desc':'RD','url':'u'}]", "'reviews':''");
        // The plain string in the middle is skipped rather than failing the insert, so two
        // products are stored.
        assertTrue(dbHandler.insertAllProducts(JsonParser.parseString("[" + FULL + ",'not an object'," + odd + "]").getAsJsonArray()));

        ArrayList<Product> products = dbHandler.parseProducts(dbHandler.selectProducts(11));
        assertEquals(2, products.size());
        Product full = products.get(0);
        assertEquals("P1", full.getPartNumber());
        assertEquals("55 inch", full.getSubcategory());
        assertEquals(1700000000L, full.getReleaseTime());
        assertTrue(full.isNew());
        assertEquals("A", full.getKeyContentMap().get("Energy"));
        assertEquals(Arrays.asList("General", "Power"), new ArrayList<>(full.getSpecsMap().keySet()));
        assertEquals(Arrays.asList("a.png", "b.png"), full.getImagesList());
        assertEquals("v", full.getFeaturesList().get(0).getVideo());
        assertEquals("RD", full.getReviewsList().get(0).getDescription());

        Product odd2 = products.get(1);
        assertFalse(odd2.isNew());
        // A JSON null, an array where an object belongs and an empty string all read back as null.
        assertNull(odd2.getKeyContentMap());
        assertNull(odd2.getSpecsMap());
        assertNull(odd2.getReviewsList());

        // a product that lacks a key, or a list without its JSON arrays, keeps the stored products
        assertFalse(dbHandler.insertAllProducts(JsonParser.parseString("[" + FULL + ",{'menu_id':1}]").getAsJsonArray()));
        assertFalse(dbHandler.insertAllProducts(products));
        assertEquals(2, dbHandler.parseProducts(dbHandler.selectProducts(11)).size());

        // a new list replaces the old one
        assertTrue(dbHandler.insertAllProducts(JsonParser.parseString("[" + FULL.replace("'submenu_id':11", "'submenu_id':12") + "]").getAsJsonArray()));
        // A successful insert clears the whole table, not just the submenus it brings, so submenu
        // 11 is now empty.
        assertEquals(0, dbHandler.parseProducts(dbHandler.selectProducts(11)).size());
        // The cast picks the JsonArray overload, and a null array is refused.
        assertFalse(dbHandler.insertAllProducts((JsonArray) null));
    }

    @Test
    public void productsBeyondTheFirstCursorWindowAreAllRead() {
        JsonArray products = new JsonArray();
        for (int i = 0; i < 30; i++) {
            // Thirty descriptions of 100,000 characters make about 3 MB, more than Android's
            // default 2 MB cursor window. Reading all 30 therefore needs rows past the first
            // window.
            products.add(JsonParser.parseString(FULL.replace("'P1'", "'P" + i + "'").replace("'D'", "'" + "D".repeat(100000) + "'")));
        }
        assertTrue(dbHandler.insertAllProducts(products));
        assertEquals(30, dbHandler.parseProducts(dbHandler.selectProducts(11)).size());
    }

    @Test
    public void aProductParsedFromJsonSurvivesJavaSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Gson fills the Product straight from FULL, so every object it puts inside must be
        // serializable or writeObject throws.
        new ObjectOutputStream(bytes).writeObject(new Gson().fromJson(FULL, Product.class));
        Product product = (Product) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("P1", product.getPartNumber());
    }

    @Test
    public void aCursorWithoutTheSubcategoryAndReviewsColumnsStillParses() {
        // The columns lack subcategory and reviews. The JSON columns hold empty strings, and
        // images holds an empty array.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "menu_id", "submenu_id", "part_number", "release_time", "name",
                "headline", "short_description", "description", "image_large", "updated", "is_new", "web", "support",
                "key_content", "key_features", "features", "specs", "images"});
        cursor.addRow(new Object[] {1, 1, 11, "P1", 0, "TV", "H", "S", "D", "p.png", 0, 1, "", "", "", "", "", "", "[]"});
        cursor.moveToFirst();
        Product product = dbHandler.parseProducts(cursor).get(0);
        // A missing subcategory column gives an empty string, but a missing reviews column gives
        // null. An empty features string gives null, while "[]" gives an empty images list.
        assertEquals("", product.getSubcategory());
        assertNull(product.getReviewsList());
        assertNull(product.getFeaturesList());
        assertTrue(product.getImagesList().isEmpty());
    }
}
