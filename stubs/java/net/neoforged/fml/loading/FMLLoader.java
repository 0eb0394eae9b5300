// Stand-in for NeoForge's mod loader: reads each META-INF/neoforge.mods.toml on the class path,
// names its mixin configs and constructs its @Mod classes, never loading a mixin class itself.
package net.neoforged.fml.loading;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public final class FMLLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /**
     * Only a config key that directly follows a [[mixins]] header is matched, with whitespace
     * between, instead of the TOML file being parsed as NeoForge does.
     */
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

    private FMLLoader() {}

    /** The mixin configs named by every mods.toml on the class path. */
    public static List<String> mixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        for (URL toml : resources(MODS_TOML)) {
            try (InputStream in = toml.openStream()) {
                Matcher m = MIXIN_CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) configs.add(m.group(1));
            }
        }
        return configs;
    }

    /** Constructs every @Mod class beside a mods.toml with its own event bus and container. */
    public static List<Object> loadMods() throws Exception {
        List<String> mixinPackages = new ArrayList<>();
        for (String config : mixinConfigs()) {
            try (InputStream in = ClassLoader.getSystemResourceAsStream(config)) {
                String pkg = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().get("package").getAsString();
                mixinPackages.add(pkg.replace('.', '/') + "/");
            }
        }
        List<Object> mods = new ArrayList<>();
        for (URL toml : resources(MODS_TOML)) {
            Path root = path(toml).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace('\\', '/');
                    if (mixinPackages.stream().anyMatch(name::startsWith)) continue;
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                    if (node.visibleAnnotations == null
                            || node.visibleAnnotations.stream().noneMatch(a -> a.desc.equals(MOD_ANNOTATION))) continue;
                    IEventBus bus = BusBuilder.builder().build();
                    // Only a public constructor taking exactly an IEventBus and a ModContainer is
                    // used, while NeoForge also accepts other argument sets such as a Dist; the
                    // @Mod value is never read and the container is empty.
                    mods.add(Class.forName(node.name.replace('/', '.'))
                            .getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, new ModContainer()));
                }
            }
        }
        return mods;
    }

    public static List<URL> resources(String name) throws IOException {
        return Collections.list(ClassLoader.getSystemClassLoader().getResources(name));
    }

    /** A class-path resource as a path, in a folder or inside a jar. */
    public static Path path(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                }
            }
            return Path.of(uri);
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
