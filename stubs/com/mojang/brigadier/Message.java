// Stand-in for Mojang Brigadier's Message: a text that can be shown to a command source.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
