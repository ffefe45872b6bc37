// Stand-in for Forge Config API Port's ForgeConfigRegistry: registering a spec attaches it to
// config/<modid>-<type>.toml and reads that file back.
package fuzs.forgeconfigapiport.api.config.v2;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ForgeConfigRegistry {
    public static final ForgeConfigRegistry INSTANCE = new ForgeConfigRegistry();

    private ForgeConfigRegistry() {
    }

    public void register(String modId, ModConfig.Type type, ForgeConfigSpec spec) {
        spec.load(Path.of("config", modId + "-" + type.name().toLowerCase() + ".toml"));
    }
}
