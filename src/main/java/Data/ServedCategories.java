/*
 * Records which vehicle categories a place serves: each of the 27 Category fields is non-null only
 * when that category is present. isServing and getCategory look up a category by a key string
 * equal to the field name. They do so through two parallel if-chains over the same 27 keys, so
 * isServing(k) always equals getCategory(k) != null. Adding a category means adding a field, a
 * getter and a branch to each chain.
 */
package Data;

public class ServedCategories {
	/**
	 * Whether a category is served depends only on whether its field is null; the contents of
	 * Category are not checked here.
	 */
	private Category bicycle;

	public Category getBicycle() {
		return bicycle;
	}

	/**
	 * Each getter returns the field directly, so a null result means that category is not served.
	 */
	public Category getBig_cruiser() {
		return big_cruiser;
	}

	public Category getBuggy() {
		return buggy;
	}

	public Category getClass_c() {
		return class_c;
	}

	public Category getClass_d() {
		return class_d;
	}

	public Category getClass_e() {
		return class_e;
	}

	public Category getClass_s() {
		return class_s;
	}

	public Category getCrossover() {
		return crossover;
	}

	public Category getCruiser() {
		return cruiser;
	}

	public Category getCruiser_native() {
		return cruiser_native;
	}

	public Category getCompact_crossover() {
		return compact_crossover;
	}

	public Category getCompact_van() {
		return compact_van;
	}

	public Category getLimo() {
		return limo;
	}

	public Category getMinivan() {
		return minivan;
	}

	public Category getMotorcycle() {
		return motorcycle;
	}

	public Category getScooter() {
		return scooter;
	}

	public Category getSmall_cruiser_native() {
		return small_cruiser_native;
	}

	public Category getSmall_imported() {
		return small_imported;
	}

	public Category getSmall_native() {
		return small_native;
	}

	public Category getSnow_bike() {
		return snow_bike;
	}

	public Category getVan() {
		return van;
	}

	public Category getVery_small_imported() {
		return very_small_imported;
	}

	public Category getVery_small_native() {
		return very_small_native;
	}

	public Category getQuad_bike() {
		return quad_bike;
	}

	public Category getUniversal() {
		return universal;
	}

	public Category getUniversal_native() {
		return universal_native;
	}

	public Category getWater_bike() {
		return water_bike;
	}

	/**
	 * Nothing in this class assigns these fields; each one stays null, and so counts as not
	 * served, until something outside the class sets it.
	 */
	private Category big_cruiser;
	private Category buggy;
	private Category class_c;
	private Category class_d;
	private Category class_e;
	private Category class_s;
	private Category crossover;
	private Category cruiser;
	private Category cruiser_native;
	private Category compact_crossover;
	private Category compact_van;
	private Category limo;
	private Category minivan;
	private Category motorcycle;
	private Category scooter;
	private Category small_cruiser_native;
	private Category small_imported;
	private Category small_native;
	private Category snow_bike;
	private Category van;
	private Category very_small_imported;
	private Category very_small_native;
	private Category quad_bike;
	private Category universal;
	private Category universal_native;
	private Category water_bike;

	/**
	 * Matching is exact and case-sensitive: "van" matches only van, not compact_van, and "Van"
	 * matches nothing. A null argument throws NullPointerException from equals before any branch
	 * is chosen.
	 */
	public boolean isServing(String category) {
		// Branches are tried in order and return at the first equal key; the keys are distinct, so
		// the order does not change any result.
		if (category.equals("bicycle")) {
			return bicycle != null;
		}
		if (category.equals("big_cruiser")) {
			return big_cruiser != null;
		}
		if (category.equals("buggy")) {
			return buggy != null;
		}
		if (category.equals("class_c")) {
			return class_c != null;
		}
		if (category.equals("class_d")) {
			return class_d != null;
		}
		if (category.equals("class_e")) {
			return class_e != null;
		}
		if (category.equals("class_s")) {
			return class_s != null;
		}
		if (category.equals("crossover")) {
			return crossover != null;
		}
		if (category.equals("cruiser")) {
			return cruiser != null;
		}
		if (category.equals("cruiser_native")) {
			return cruiser_native != null;
		}
		if (category.equals("compact_crossover")) {
			return compact_crossover != null;
		}
		if (category.equals("compact_van")) {
			return compact_van != null;
		}
		if (category.equals("limo")) {
			return limo != null;
		}
		if (category.equals("minivan")) {
			return minivan != null;
		}
		if (category.equals("motorcycle")) {
			return motorcycle != null;
		}
		if (category.equals("scooter")) {
			return scooter != null;
		}
		if (category.equals("small_cruiser_native")) {
			return small_cruiser_native != null;
		}
		if (category.equals("small_imported")) {
			return small_imported != null;
		}
		if (category.equals("small_native")) {
			return small_native != null;
		}
		if (category.equals("snow_bike")) {
			return snow_bike != null;
		}
		if (category.equals("van")) {
			return van != null;
		}
		if (category.equals("very_small_imported")) {
			return very_small_imported != null;
		}
		if (category.equals("very_small_native")) {
			return very_small_native != null;
		}
		if (category.equals("quad_bike")) {
			return quad_bike != null;
		}
		if (category.equals("universal")) {
			return universal != null;
		}
		if (category.equals("universal_native")) {
			return universal_native != null;
		}
		if (category.equals("water_bike")) {
			return water_bike != null;
		}
		// An unknown key returns false, the same answer as a known category that is not served, so
		// callers cannot tell the two apart.
		return false;
	}

	/**
	 * Returns the stored Category for the key, or null both for an unserved category and for an
	 * unknown key; null input throws as in isServing.
	 */
	public Category getCategory(String category) {
		// Keep this chain in step with isServing. A key present in one chain but missing from the
		// other would make isServing and getCategory disagree.
		if (category.equals("bicycle")) {
			return bicycle;
		}
		if (category.equals("big_cruiser")) {
			return big_cruiser;
		}
		if (category.equals("buggy")) {
			return buggy;
		}
		if (category.equals("class_c")) {
			return class_c;
		}
		if (category.equals("class_d")) {
			return class_d;
		}
		if (category.equals("class_e")) {
			return class_e;
		}
		if (category.equals("class_s")) {
			return class_s;
		}
		if (category.equals("crossover")) {
			return crossover;
		}
		if (category.equals("cruiser")) {
			return cruiser;
		}
		if (category.equals("cruiser_native")) {
			return cruiser_native;
		}
		if (category.equals("compact_crossover")) {
			return compact_crossover;
		}
		if (category.equals("compact_van")) {
			return compact_van;
		}
		if (category.equals("limo")) {
			return limo;
		}
		if (category.equals("minivan")) {
			return minivan;
		}
		if (category.equals("motorcycle")) {
			return motorcycle;
		}
		if (category.equals("scooter")) {
			return scooter;
		}
		if (category.equals("small_cruiser_native")) {
			return small_cruiser_native;
		}
		if (category.equals("small_imported")) {
			return small_imported;
		}
		if (category.equals("small_native")) {
			return small_native;
		}
		if (category.equals("snow_bike")) {
			return snow_bike;
		}
		if (category.equals("van")) {
			return van;
		}
		if (category.equals("very_small_imported")) {
			return very_small_imported;
		}
		if (category.equals("very_small_native")) {
			return very_small_native;
		}
		if (category.equals("quad_bike")) {
			return quad_bike;
		}
		if (category.equals("universal")) {
			return universal;
		}
		if (category.equals("universal_native")) {
			return universal_native;
		}
		// water_bike is the last key; anything that gets past it falls through to null.
		if (category.equals("water_bike")) {
			return water_bike;
		}
		// Example: getCategory("truck") compares against all 27 keys, matches none and ends here.
		return null;
	}
}
