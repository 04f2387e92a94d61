/*
 * Stores catalogue products in a local SQLite table and turns them back into Product objects.
 * Either insert method empties the products table and refills it in one transaction, from Product
 * objects or from raw JSON objects, with the list and map fields stored as JSON text. Reading
 * takes two steps: selectProducts opens a cursor on one submenu's rows, already on its first row,
 * and parseProducts walks it, rebuilds each Product with Gson and closes both the cursor and the
 * helper. The inner OpenHelper builds the schema from an asset script on first open and runs one
 * asset script per version step when DB_VERSION rises.
 */
package lg.electronics.catalogue.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lg.electronics.catalogue.models.Product;
import lg.electronics.catalogue.utils.L;

public class DBHandler {
	public static final String DB_FILE_NAME = "LGECatalogue.db";
	/**
	 * Asset read by OpenHelper.onCreate; each non-blank line must hold one whole SQL statement,
	 * because lines are executed one at a time.
	 */
	public static final String DB_INSTALLER_FILE = "db_installer.sql";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an older file, which then needs an
	 * asset named db_upgrade_N-(N+1).sql for every step, e.g. going from 3 to 4 needs
	 * db_upgrade_3-4.sql.
	 */
	public static final int DB_VERSION = 3;

	private static final String TABLE_PRODUCTS = "products";
	
	private Context context;
	private SharedPreferences settings;
	private String dbName;
	private File dbFile;		// For ref only
	/**
	 * Shared by every method; parseProducts closes it, and the next getReadableDatabase or
	 * getWritableDatabase call reopens it.
	 */
	private OpenHelper dbHelper;

	// Construct
	public DBHandler(Context context) {
		this.context = context;
		settings = PreferenceManager.getDefaultSharedPreferences(context);
		dbName = DB_FILE_NAME;
		dbFile = new File("/data/data/" + context.getPackageName() + "/databases/" + dbName);
		dbHelper = new OpenHelper(context);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean insertAllProducts(List<Product> products) {
		// A null list returns false without touching the table; an empty list still commits the
		// DELETE, leaving the table empty, and returns true.
		if (products != null) {
			boolean allInserted = true;
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Every existing product is deleted first, so after a successful call the table holds
			// only the given list.
			db.beginTransaction();
			try {
				db.execSQL("DELETE FROM products");
			
				for (Product product : products) {
					ContentValues insertValues = new ContentValues();
					insertValues.put("menu_id", product.getMenuId());
					insertValues.put("submenu_id", product.getSubMenuId());
					insertValues.put("part_number", product.getPartNumber());
					insertValues.put("subcategory", product.getSubcategory());
					insertValues.put("release_time", product.getReleaseTime());
					insertValues.put("name", product.getName());
					insertValues.put("headline", product.getHeadline());
					insertValues.put("short_description", product.getShortDescription());
					insertValues.put("description", product.getDescription());
					insertValues.put("image_large", product.getImageLarge());
					insertValues.put("updated", product.getUpdated());
					// SQLite stores this boolean as 1 or 0, and parseProducts turns it back with
					// getInt > 0.
					insertValues.put("is_new", product.isNew());
					insertValues.put("web", product.getWeb());
					insertValues.put("support", product.getSupport());
					// Missing key content is written as empty text rather than null; parseProducts
					// reads that back as a null map.
					insertValues.put("key_content", product.getKeyContentJson() != null ? product.getKeyContentJson().toString() : "");
					insertValues.put("key_features", product.getKeyFeaturesJsonArray().toString());
					insertValues.put("features", product.getFeaturesJsonArray().toString());
					insertValues.put("specs", product.getSpecsJson() != null ? product.getSpecsJson().toString() : "");
					insertValues.put("images", product.getImagesJsonArray().toString());
					insertValues.put("reviews", product.getReviewsJsonArray() != null ? product.getReviewsJsonArray().toString() : "");
				
					// A -1 result marks one failed row: the flag drops to false, but the loop goes
					// on and the transaction still commits the other rows, so true means every row
					// went in.
					if (db.insertWithOnConflict(TABLE_PRODUCTS, "_id", insertValues, SQLiteDatabase.CONFLICT_REPLACE) < 0) {
						allInserted = false;
					}
				}
			
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// A product without its JSON arrays ends up here: the transaction rolls back, so the
				// stored products stay and false is returned.
				L.e(e);
				allInserted = false;
			} finally {
				db.endTransaction();
				// The database is closed at the end of every call, so the next call opens it again
				// through the helper.
				db.close();
			}
			
			return allInserted;
		} else {
			return false;
		}
	}
	
	public boolean insertAllProducts(JsonArray products) {
		// Same replace-all contract as the List overload, but values come straight from the JSON
		// objects, so the key names read here must match the feed.
		if (products != null) {
			boolean allInserted = true;
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL("DELETE FROM products");
			
				// Elements that are not objects are skipped and do not count as failures. Every key
				// read below must be present, because a missing key makes get return null and the
				// chained call throws, which rolls the whole list back.
				for (int i = 0; i < products.size(); i++) {
					JsonObject jo = null;
					if (products.get(i).isJsonObject()) {
						jo = products.get(i).getAsJsonObject();
					}
					if (jo != null) {
						ContentValues insertValues = new ContentValues();
						insertValues.put("menu_id", jo.get("menu_id").getAsString());
						insertValues.put("submenu_id", jo.get("submenu_id").getAsString());
						insertValues.put("part_number", jo.get("part_number").getAsString());
						insertValues.put("subcategory", jo.get("subcategory").getAsString());
						insertValues.put("release_time", jo.get("release_time").getAsLong());
						insertValues.put("name", jo.get("name").getAsString());
						insertValues.put("headline", jo.get("headline").getAsString());
						insertValues.put("short_description", jo.get("short_description").getAsString());
						insertValues.put("description", jo.get("description").getAsString());					
						insertValues.put("image_large", jo.get("image_large").getAsString());
						insertValues.put("updated", jo.get("updated").getAsLong());
						// The feed's key is "new", while the column is is_new.
						insertValues.put("is_new", jo.get("new").getAsBoolean());
						insertValues.put("web", jo.get("web").getAsString());
						insertValues.put("support", jo.get("support").getAsString());
						// A key that is present but holds JSON null or a primitive is stored as
						// empty text instead of throwing; only a missing key throws.
						insertValues.put("key_content", jo.get("key_content").isJsonObject() ? jo.get("key_content").getAsJsonObject().toString() : "");
						insertValues.put("key_features", jo.get("key_features").isJsonArray() ? jo.get("key_features").getAsJsonArray().toString() : "");
						insertValues.put("features", jo.get("features").isJsonArray() ? jo.get("features").getAsJsonArray().toString() : "");
						insertValues.put("specs", jo.get("specs").isJsonObject() ? jo.get("specs").getAsJsonObject().toString() : "");
						insertValues.put("images", jo.get("images").isJsonArray() ? jo.get("images").getAsJsonArray().toString() : "");
						insertValues.put("reviews", jo.get("reviews").isJsonArray() ? jo.get("reviews").getAsJsonArray().toString() : "");
					
						// As in the List overload, a failed row only clears the flag, and the
						// other rows still commit.
						if (db.insertWithOnConflict(TABLE_PRODUCTS, "_id", insertValues, SQLiteDatabase.CONFLICT_REPLACE) < 0) {
							allInserted = false;
						}
					}
				}
			
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// A product that lacks a read key ends up here: the transaction rolls back, so the
				// stored products stay and false is returned.
				L.e(e);
				allInserted = false;
			} finally {
				db.endTransaction();
				db.close();
			}
			
			return allInserted;
		} else {
			return false;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public Cursor selectProducts(long submenuId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The id is bound as its decimal text, e.g. 42 becomes "42"; with no matching row the
		// cursor is empty and parseProducts returns an empty list.
		Cursor cursor = db.query(TABLE_PRODUCTS, null, "submenu_id=?", new String[] { Long.toString(submenuId) }, null, null, null);
		// parseProducts reads from the cursor's current row and never rewinds, so the cursor has
		// to start on the first row. The database stays open for the cursor's later windows, and
		// parseProducts closes it.
		cursor.moveToFirst();
		return cursor;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////
	public ArrayList<Product> parseProducts(Cursor cursor) {
		ArrayList<Product> items = new ArrayList<Product>();

		if (cursor != null) {
			// An empty cursor skips parsing but is still closed below.
			if (cursor.getCount() != 0)
			{
				// Indexes are looked up once for the whole walk; getColumnIndex gives -1 for a
				// column the table lacks.
				int index_id = cursor.getColumnIndex("_id");
				int index_menu_id = cursor.getColumnIndex("menu_id");
				int index_submenu_id = cursor.getColumnIndex("submenu_id");
				int index_part_number = cursor.getColumnIndex("part_number");
				int index_subcategory = cursor.getColumnIndex("subcategory");
				int index_release_time = cursor.getColumnIndex("release_time");
				int index_name = cursor.getColumnIndex("name");
				int index_headline = cursor.getColumnIndex("headline");
				int index_short_description = cursor.getColumnIndex("short_description");
				int index_description = cursor.getColumnIndex("description");
				int index_image_large = cursor.getColumnIndex("image_large");
				int index_updated = cursor.getColumnIndex("updated");
				int index_is_new = cursor.getColumnIndex("is_new");
				int index_web = cursor.getColumnIndex("web");
				int index_support = cursor.getColumnIndex("support");
				int index_key_content = cursor.getColumnIndex("key_content");
				int index_key_features = cursor.getColumnIndex("key_features");
				int index_features = cursor.getColumnIndex("features");
				int index_specs = cursor.getColumnIndex("specs");
				int index_reviews = cursor.getColumnIndex("reviews");
				int index_images = cursor.getColumnIndex("images");
				
				Gson gson = new Gson();

				// Each pass builds one Product from the current row and then moves to the next;
				// the walk ends after the last row.
				while (!cursor.isAfterLast() && !cursor.isClosed()) {
					try {
						String keyContentString = cursor.getString(index_key_content);
						String keyFeaturesString = cursor.getString(index_key_features);
						String featuresString = cursor.getString(index_features);
						String specsString = cursor.getString(index_specs);
						String imagesString = cursor.getString(index_images);
						// A missing reviews column gives -1 here, so reviewsString stays null and
						// Gson returns null reviews instead of throwing.
						String reviewsString = index_reviews > 0 ? cursor.getString(index_reviews) : null;

						// Gson returns null for a null or empty string, so rows written with empty
						// text for key content or specs yield null maps.
						Map<String, String> keyContent = gson.fromJson(keyContentString, HashMap.class);
						List<String> keyFeaturesList = gson.fromJson(keyFeaturesString, new TypeToken<List<String>>() {}.getType());
						List<Product.Feature> featuresList = gson.fromJson(featuresString, new TypeToken<List<Product.Feature>>() {}.getType());
						// Parsing into a LinkedHashMap keeps the spec groups in the order they
						// appear in the stored JSON.
						LinkedHashMap<String, Map<String, String>> specs =  gson.fromJson(specsString, LinkedHashMap.class);
						List<String> imagesList = gson.fromJson(imagesString, new TypeToken<List<String>>() { }.getType());
						List<Product.Review> reviewsList = gson.fromJson(reviewsString, new TypeToken<List<Product.Review>>() { }.getType());

						String subcategory = "";
						if (index_subcategory > 0) {
							subcategory = cursor.getString(index_subcategory);			// column may be absent
						}
						
						// Add to the list
						Product product = new Product(
							cursor.getLong(index_menu_id),
							cursor.getLong(index_submenu_id),
							cursor.getString(index_part_number),
							subcategory,
							cursor.getLong(index_release_time),
							cursor.getString(index_name),
							cursor.getString(index_headline),
							cursor.getString(index_short_description),
							cursor.getString(index_description),
							cursor.getString(index_image_large),
							cursor.getLong(index_updated),
							cursor.getInt(index_is_new) > 0,
							cursor.getString(index_web),
							cursor.getString(index_support),
							keyContent,
							keyFeaturesList,
							featuresList,
							imagesList,
							specs,
							reviewsList);
						items.add(product);
						cursor.moveToNext();
					} catch (Exception e) {
						L.e("CURSOR EXCEPTION: " + e);
						// A row that fails to parse ends the walk: the products already added are
						// returned, later rows are dropped, and the cursor is still closed below.
						break;
					}
				}

				cursor.close();
			}
			else
			{
				cursor.close();
			}
		}
		// Runs even for a null cursor; it closes the database that selectProducts left open, so
		// the cursor has to be fully read before this point.
		dbHelper.close();

		return items;
	}
	
	/**
	 * E.g. {"a":1,"b":{"c":2}} gives [a, b]. Malformed JSON makes Gson throw out of this method.
	 */
	static List<String> getKeysFromJson(String json)   throws Exception {          
	    Object things = new Gson().fromJson(json, Object.class);
	    List<String> keys = new ArrayList<String>();
	    collectAllTheKeys(keys, things);
	    return keys;
	}

	// Only the top-level keys of a map are collected
	static void collectAllTheKeys(List<String> keys, Object value) {
		// Gson parses a JSON object into a Map, so only that case adds keys; an array or primitive
		// leaves the list unchanged.
		if (value instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) value;
			keys.addAll(map.keySet());
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////
	private class OpenHelper extends SQLiteOpenHelper {
		/**
		 * These stream fields are shared by onCreate and onUpgrade, and each run reassigns them
		 * before reading.
		 */
		private AssetManager am;
		private InputStream is;
		private BufferedReader br;

		public OpenHelper(Context context) {
			// SQLiteOpenHelper compares DB_VERSION with the version stored in the file to choose
			// between onCreate, onUpgrade or neither.
			super(context, dbName, null, DBHandler.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Run the installer script line by line
			try {
				am = context.getAssets();
				is = am.open(DB_INSTALLER_FILE);
				br = new BufferedReader(new InputStreamReader(is));
				String str_line;
				while ((str_line = br.readLine()) != null)
				{
					// Each trimmed, non-blank line is executed as one statement, so a statement
					// split over two lines would fail in execSQL.
					String sql = str_line.trim();
					if ((sql != null) && (sql.length() > 0)) {
				    	db.execSQL(sql);
					}
				}
				br.close();
			} catch (IOException e) {
				// An unreadable asset is only printed and onCreate returns normally, while an SQL
				// error from execSQL is not caught and leaves onCreate by exception.
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Run one upgrade script per version step
            for (int i = oldVersion; i < newVersion; i++) {
				// This logs the whole range rather than the current step, so it repeats once per
				// step.
				L.i("DB Upgrade: " + oldVersion + " - " + newVersion);    	
				// Example: upgrading from 1 to 3 runs db_upgrade_1-2.sql, then db_upgrade_2-3.sql.
				String upgradeScriptFilename = "db_upgrade_" + i + "-" + (i + 1) + ".sql";
				
				try {
					am = context.getAssets();
					is = am.open(upgradeScriptFilename);
					br = new BufferedReader(new InputStreamReader(is));
					String str_line;
					while ((str_line = br.readLine()) != null)
					{
						String sql = str_line.trim();
						if ((sql != null) && (sql.length() > 0)) {
					    	db.execSQL(sql);
						}
					}
					br.close();
					
					L.i("DB Upgrade success! from " + oldVersion + " to " + newVersion);
				} catch (IOException e) {
					// A failing step is only printed, and the loop goes on to the next step's
					// script.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
		}
	} // END SQLiteOpenHelper
}
