// Stand-in for Fabric Loader: the mods are the fabric.mod.json files on the classpath.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final List<JsonObject> descriptors = new ArrayList<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    descriptors.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public List<ModContainer> getAllMods() {
        List<ModContainer> mods = new ArrayList<>();
        for (JsonObject d : descriptors) {
            // Every mod gets origin PATH here, and a missing name or description throws; Fabric
            // Loader defaults the name to the id and the description to empty.
            mods.add(new ModContainer(new ModMetadata(d.get("id").getAsString(), d.get("name").getAsString(),
                    d.get("description").getAsString(), new Version(d.get("version").getAsString())),
                    new ModOrigin(ModOrigin.Kind.PATH)));
        }
        return mods;
    }

    /** Creates the classes a key lists in each fabric.mod.json, in classpath order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject d : descriptors) {
            if (!d.has("entrypoints") || !d.getAsJsonObject("entrypoints").has(key)) continue;
            // Only class-name strings work here; Fabric Loader also takes adapter objects and
            // member references.
            for (JsonElement name : d.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                try {
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }
}
