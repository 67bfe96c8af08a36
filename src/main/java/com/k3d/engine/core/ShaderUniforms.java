/*
 * Keeps shared static native-order float buffers for one point and one vector, each three floats
 * in a 12-byte direct buffer, refilled by setPoint and setVector and rewound so readers start at
 * the first float.
 */
package com.k3d.engine.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ShaderUniforms {

    static ByteBuffer pointBytes;

    public static FloatBuffer pointBuffer;
    static float[] point;

    public static float[] vector;
    static ByteBuffer vectorBytes;
    public static FloatBuffer vectorBuffer;

    static {
        float[][] matrixList = new float[10][16];
        point = new float[3];
        pointBytes = ByteBuffer.allocateDirect(3 * 4);
        vector = new float[3];
        vectorBytes = ByteBuffer.allocateDirect(3 * 4);
    }
    public static void setPoint(float x, float y, float z, float x2, float y2,
            float z2, float x3, float y3, float z3) {

        point[0] = x;
        point[1] = y;
        point[2] = z;

        pointBytes.clear();
        pointBytes.order(ByteOrder.nativeOrder());
        // pointBuffer is null until the first call; each call makes a new view over the same
        // bytes, so an older view also sees the new values.
        pointBuffer = pointBytes.asFloatBuffer();
        pointBuffer.put(point);
        pointBuffer.position(0);

    }
    public static void setVector(float x, float y, float z) {
        vectorBytes.clear();
        vector[0] = x;
        vector[1] = y;
        vector[2] = z;

        vectorBytes.order(ByteOrder.nativeOrder());
        vectorBuffer = vectorBytes.asFloatBuffer();
        vectorBuffer.put(vector);
        vectorBuffer.position(0);

    }
}
