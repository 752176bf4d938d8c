// Stand-in for the host ad framework, which cannot be had here: where an overlay is shown.
package com.sysafen.enhance.sdks.implementation.overlay;

public enum Position
{
    TOP,
    BOTTOM
}
