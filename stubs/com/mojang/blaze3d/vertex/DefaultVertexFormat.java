// Stand-in for Blaze3D's DefaultVertexFormat (SRG names).
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat();

    private DefaultVertexFormat() {
    }
}
