/*
 * Holds x, y and z floats per vertex in a direct, native-order FloatBuffer, written by vertex slot
 * or appended at a running index that add advances. Every accessor first moves the shared buffer
 * position, so getData hands out the live buffer at whatever position the last call left.
 */
package com.k3d.engine.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FloatStorage {

    private int index = 0;
    private FloatBuffer data;

    public FloatStorage(FloatBuffer datas, int index) {

        ByteBuffer bb = ByteBuffer.allocateDirect(datas.limit() * 4);
        bb.order(ByteOrder.nativeOrder());
        data = bb.asFloatBuffer();
        data.put(datas);
        this.index = index;

    }

    public void setY(int offset, float y) {

        // Vertex 2 spans floats 6 to 8, so its y is float 7.
        data.position((offset * 3) + 1);
        data.put(y);

    }

    public float getX(int offset){

        data.position((offset * 3) + 0);
        return data.get();

    }

    public float getY(int offset){

        data.position((offset * 3) + 1);
        return data.get();

    }

    public void putAt(int offset, float x, float y, float z) {

        data.position(offset * 3);
        data.put(x);
        data.put(y);
        data.put(z);
    }

    public FloatStorage(int numOfVertices) {
        // Three floats of four bytes each, so 100 vertices take 1200 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(numOfVertices * 3 * 4);
        bb.order(ByteOrder.nativeOrder());
        data = bb.asFloatBuffer();
    }

    public void clear3(){

        // Resets position and limit only; the stored floats and the add index are kept.
        data.clear();

    }

    public void setX(int offset, float x) {

        data.position(offset * 3);
        data.put(x);

    }

    public int getIndex() {
        return index;
    }

    public void add(float x, float y, float z) {
        putAt(this.index, x, y, z);
        this.index++;
    }

    public FloatBuffer getData() {
        return data;
    }

    @Override
    public FloatStorage clone() {
        // Position 0 makes the copy take the buffer from its start up to the limit.
        data.position(0);
        return new FloatStorage(this.data, this.getIndex());
    }

}
