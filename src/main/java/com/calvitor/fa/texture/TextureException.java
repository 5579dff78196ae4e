/*
 * Unchecked error for texture problems such as a missing file or a duplicate uri.
 */
package com.calvitor.fa.texture;

public class TextureException extends RuntimeException
{
    private static final long serialVersionUID = -4368358527573540824L;

    public TextureException(String msg) {
        super(msg);
    }
}
