/*
 * Holds one place review and keeps two static caches, a single review and a list. Both are loaded
 * lazily from the "jallavo" preferences under "review" and "reviews" and saved as JSON whenever
 * setReview or setReviews replaces them. Some getters clean up text on the way out: "%20" becomes
 * a space and two HTML entities are decoded. copyFrom merges another review into this one and
 * keeps a few local values that the source lacks.
 */
package Data;

import Utils.Jallavo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;

public class Review {
	private int rating;
	private String text;
	private int downvotes;
	private int place_id;
	private long created_on;
	private String author_name;
	private String approved;
	private boolean downvoted_by_me;
	private boolean created_by_me;
	private boolean upvoted_by_me;
	private int upvotes;
	private int id;
	private boolean blocked;
	private String place_name;
	private String place_address;
	private ArrayList<String> practices;

	public static Review UserReview;

	public static Review getReview(Context context) {
		// With nothing stored, the "null" default parses to null, so this returns null and reads
		// again on every call; getReviews behaves the same way.
		if (review == null) {
			review = initialize(context, "review");
		}
		return review;
	}

	public static void setReview(Review review) {
		Review.review = review;
		// Only the two static setters write to preferences. Field changes on a cached object, for
		// example through setEditing or copyFrom, stay in memory until one of them runs.
		update("review", Review.review);
	}

	private static Review review;

	public static ArrayList<Review> getReviews(Context context) {
		if (reviews == null) {
			reviews = initializeArray(context, "reviews");
		}
		return reviews;
	}

	public static void setReviews(ArrayList<Review> reviews) {
		Review.reviews = reviews;
		update("reviews", Review.reviews);
	}

	private static ArrayList<Review> reviews;

	private static Review initialize(Context context, String param) {
		SharedPreferences prefs = context.getSharedPreferences("jallavo", Context.MODE_PRIVATE);
		String json = prefs.getString(param, "null");
		return new Gson().fromJson(json, Review.class);
	}

	private static ArrayList<Review> initializeArray(Context context, String param) {
		SharedPreferences prefs = context.getSharedPreferences("jallavo", Context.MODE_PRIVATE);
		String json = prefs.getString(param, "null");
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		Gson gson = new Gson();
		return gson.fromJson(reader, new TypeToken<ArrayList<Review>>() {
		}.getType());
	}

	private static void update(String param, Review review) {
		SharedPreferences prefs = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(param, new Gson().toJson(review));
		editor.apply();
	}

	private static void update(String param, ArrayList<Review> records) {
		SharedPreferences prefs = Jallavo.getContext().getSharedPreferences("jallavo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(param, new Gson().toJson(records));
		editor.apply();
	}

	/**
	 * Since this is an ordinary field, Gson serializes it with the rest, so a saved review keeps
	 * its editing state.
	 */
	private boolean editing;

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public int getRating() {
		return rating;
	}

	public String getText() {
		// Only the %20 escape becomes a space; other percent escapes stay as they are, and a null
		// text throws.
		return text.replace("%20", " ");
	}

	public int getDownvotes() {
		return downvotes;
	}

	public int getPlace_id() {
		return place_id;
	}

	public long getCreated_on() {
		return created_on;
	}

	public String getAuthor_name() {
		return author_name.replace("%20", " ");
	}

	public String getApproved() {
		return approved;
	}

	public boolean isDownvoted_by_me() {
		return downvoted_by_me;
	}

	public boolean isCreated_by_me() {
		return created_by_me;
	}

	public boolean isUpvoted_by_me() {
		return upvoted_by_me;
	}

	public int getUpvotes() {
		return upvotes;
	}

	public int getId() {
		return id;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public String getPlace_name() {
		return place_name.replace("&quot;", "\"").replace("&apos;", "'");
	}

	public String getPlace_address() {
		// Drops "улица" and keeps the first two comma parts: "Main 5, Town, Region" gives "Main 5,
		// Town". A null address throws.
		String[] components = place_address.replace("улица", "").trim().split(",");
		StringBuilder sb = new StringBuilder();
		sb.append(components[0]);
		if (components.length > 1) {
			sb.append(",");
			sb.append(components[1]);
		}
		return sb.toString();
	}

	public ArrayList<String> getPractices() {
		return practices;
	}

	public void copyFrom(Review review) {
		// Copies every field except editing. Numbers, flags and text are overwritten even when the
		// source holds null or zero.
		rating = review.rating;
		text = review.text;
		downvotes = review.downvotes;
		place_id = review.place_id;
		created_on = review.created_on;
		author_name = review.author_name;
		approved = review.approved;
		downvoted_by_me = review.downvoted_by_me;
		created_by_me = review.created_by_me;
		upvoted_by_me = review.upvoted_by_me;
		upvotes = review.upvotes;
		id = review.id;
		blocked = review.blocked;
		// Only these three keep the current value when the source has null, so a source without
		// place details leaves them intact. practices is shared by reference, not copied.
		place_name = review.place_name != null ? review.place_name : place_name;
		place_address = review.place_address != null ? review.place_address : place_address;
		practices = review.practices != null ? review.practices : practices;
	}
}
