package de.melreza.games.fatsquirrel.utilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages all map serialization functionality needed by the game.
 *
 */
public class ResourceManager {

    /**
     * Loaded objects are kept by Path and never removed. Later loads return the same instance, and
     * save does not update this cache.
     */
    private static Map<Path, Object> resources = new HashMap<>();

    /**
     * Saves a map serializable data to a given file path.
     *
     * @param data Serializable data to save
     * @param path Path to file
     * @throws IOException Thrown if an IO error occurs
     */
    public static void save(Serializable data, Path path) throws IOException {
        // Files.newOutputStream creates the file or truncates an existing one. The stream is
        // closed even if writing fails.
        try (final ObjectOutputStream saveStream = new ObjectOutputStream(Files.newOutputStream(path))) {
            saveStream.writeObject(data);
        }
    }

    /**
     * Loads a map serialized data located at a given file path.
     *
     * @param path Path to file
     * @return The map serialized data
     * @throws Exception Thrown if an IO error occurs or the object to deserialize is an instance of an not existing class
     */
    public static Object load(Path path) throws Exception {
        // Paths are compared by equals, so a relative and an absolute path to the same file are
        // cached separately.
        if (resources.containsKey(path)) return resources.get(path);

        try (final ObjectInputStream loadStream = new ObjectInputStream(Files.newInputStream(path))) {
            Object resource = loadStream.readObject();
            // An object is cached only after it has been read successfully. A failed read leaves
            // the cache unchanged.
            resources.put(path, resource);

            return resource;
        }
    }
}
