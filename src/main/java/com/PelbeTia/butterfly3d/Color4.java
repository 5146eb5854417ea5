package com.PelbeTia.butterfly3d;

/**
 * Four floats, used as an RGBA colour (components 0-1) and as a position or vector, where w goes
 * unused.
 */
public class Color4 {
    public float x;
    public float y;
    public float z;
    public float w;

    public Color4() {
    }

    public Color4(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public void set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
