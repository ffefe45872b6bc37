// Stand-in for Minecraft's CommandSource (intermediary class_2172): suggestion helper.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public interface class_2172 {
    /** suggestMatching: the candidates that start with what is typed. */
    static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            if (candidate.toLowerCase().startsWith(typed)) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }
}
