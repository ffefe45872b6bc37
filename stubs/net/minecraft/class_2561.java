// Stand-in for Minecraft's Text (intermediary class_2561): a plain literal text.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    /** literal */
    static class_2561 method_43470(String text) {
        return () -> text;
    }
}
