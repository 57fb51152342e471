package com.melrerel.aircore.system;

import com.melrerel.aircore.model.Talk;

import java.io.File;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Stores and manages favorite talks.
 *
 */
public final class FavoriteStore
{
	/**
	 * getFavorites hands out this list itself. Changes here happen under lock and are written to
	 * disk after each one.
	 */
	private static UniqueList<Talk> favorites;
	private static boolean loaded = false;
	private static boolean changed = false;
	private static ObjectMapper mapper = new ObjectMapper();
	private static Object lock = new Object();

	/**
	 * retrieves the list of favorite talks. If favorites are not loaded from
	 * the storage, this method will load the favorite list from
	 * {@code ServerUrls.getInstance().favoritesDbPath()}.
	 *
	 * @return favorite talk list
	 */
	public static List<Talk> getFavorites()
	{
		ensureLoaded();

		return favorites;
	}

	/**
	 * adds the given talk to the favorites.
	 *
	 * @param talk
	 *            target talk
	 */
	public static void addFavorite(Talk talk)
	{
		ensureLoaded();

		synchronized (lock) {
			// Index 0 keeps the newest favorite first, both in memory and in the file.
			favorites.add(0, talk);
			// A failed write is only logged, and the in-memory change stays.
			saveToFile(favorites);
		}

		changed = true;
	}

	/**
	 * removes the given talk from favorites.
	 *
	 * @param talk
	 *            target talk
	 */
	public static void removeFavorite(Talk talk)
	{
		ensureLoaded();

		synchronized (lock) {
			favorites.remove(talk);
			saveToFile(favorites);
		}

		changed = true;
	}

	/**
	 * registers the given talk as favorite if not already favored, and removes
	 * if it is already favored.
	 *
	 * @param talk
	 *            target talk
	 * @return {@code true} if the given talk is added to favorites;
	 *         {@code false} it is removed otherwise.
	 */
	public static boolean toggleFavorite(Talk talk)
	{
		ensureLoaded();
		boolean added = false;

		if (!isFavorite(talk)) {
			addFavorite(talk);
			added = true;
		} else {
			removeFavorite(talk);
		}

		return added;
	}

	/**
	 * retrieves whether the given talk is registered as favorite.
	 * 
	 * @param talk
	 *            target talk
	 * @return {@code true} if so, {@code false} otherwise.
	 */
	public static boolean isFavorite(Talk talk)
	{
		ensureLoaded();

		return favorites.contains(talk);
	}

	private static void loadFavorites()
	{
		synchronized (lock) {
			favorites = readFavoritesFile();
		}

		changed = true;
	}

	/**
	 * Uses the class monitor, not lock. The first caller reads the file, and later calls do
	 * nothing.
	 */
	private static synchronized void ensureLoaded()
	{
		if (!loaded)
			loadFavorites();

		loaded = true;
	}

	private static void saveToFile(UniqueList<Talk> favorites)
	{
		try {
			String dbPath = ServerUrls.getInstance().favoritesDbPath();
			mapper.writeValue(new File(dbPath), favorites);
		} catch (Exception e) {
			ErrorLogger.logError(e, "INTENTIONAL CODE");
		}
	}

	/**
	 * A missing or unreadable file gives an empty list instead of an error.
	 */
	private static UniqueList<Talk> readFavoritesFile()
	{
		try {
			String dbPath = ServerUrls.getInstance().favoritesDbPath();

			return mapper.readValue(new File(dbPath),
					new TypeReference<UniqueList<Talk>>() {
					});
		} catch (Exception e) {
			ErrorLogger.logError(e, "INTENTIONAL CODE");

			return new UniqueList<Talk>();
		}
	}
}
