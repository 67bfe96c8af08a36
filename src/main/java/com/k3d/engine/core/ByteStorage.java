/*
 * Packs four byte-sized components per vertex into a ByteBuffer, written at a chosen vertex slot
 * or appended at a running index that add advances; clone copies the buffer from its start along
 * with that index.
 */
package com.k3d.engine.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteStorage {

    private int index;
    private ByteBuffer data;

    public ByteStorage(ByteBuffer data, int index) {

        this.data = ByteBuffer.allocate(data.limit() * 1);
        this.data.put(data);
        this.index = index;
    }

    public void putAt(int offset, short x, short y, short z,short i) {

        // Four bytes per vertex, so vertex 3 starts at byte 12.
        data.position(offset * 4);

        // Each cast keeps only the low 8 bits of the short, so 300 is stored as 44.
        data.put((byte) x);
        data.put((byte) y);
        data.put((byte) z);
        data.put((byte)i);
    }

    public ByteStorage(int numOfVertices) {
        this.data = ByteBuffer.allocateDirect(numOfVertices * 4 * 1);
        this.data.order(ByteOrder.nativeOrder());

    }

    public void clear2() {

        data.clear();

    }

    public int getIndex() {
        return index;
    }

    public void add(short x, short y, short z, short a) {

        putAt(this.index, x, y, z, a);
        this.index++;

    }

    @Override
    public ByteStorage clone() {
        data.position(0);
        return new ByteStorage(this.data, this.getIndex());
    }

}
