// Stand-in for Fabric Loader's ModOrigin: where a mod was loaded from.
package net.fabricmc.loader.api.metadata;

public record ModOrigin(Kind getKind) {
    public enum Kind { PATH, NESTED }
}
