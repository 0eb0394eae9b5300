// Stand-in for Minecraft's PackRepository: "vanilla" and file/<folder> for each folder of a data-pack
// folder that holds a pack.mcmeta; only those can be selected.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class PackRepository {
    private final Set<String> available = new LinkedHashSet<>();
    private List<String> selected = List.of();

    /**
     * Packs are listed at once and only folders count; Minecraft lists them on reload() and also
     * accepts zip files.
     */
    public PackRepository(Path packFolder) {
        available.add("vanilla");
        try (Stream<Path> packs = Files.list(packFolder)) {
            packs.filter(p -> Files.exists(p.resolve("pack.mcmeta"))).sorted()
                    .forEach(p -> available.add("file/" + p.getFileName()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean isAvailable(String id) {
        return available.contains(id);
    }

    public void setSelected(Collection<String> ids) {
        selected = ids.stream().filter(available::contains).distinct().toList();
    }

    public List<String> getSelectedIds() {
        return selected;
    }
}
