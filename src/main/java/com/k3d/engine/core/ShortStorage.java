/*
 * Holds x, y and z shorts per vertex in a direct, native-order ShortBuffer, written by vertex slot
 * or appended at a running index that add advances; clone copies the buffer from its start with
 * that index. offset, stride and enabled are fixed at 0, 1 and false and only read back.
 */
package com.k3d.engine.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class ShortStorage {

	private int offset,stride;
	private boolean enabled;
    private ShortBuffer data;
    private int index;

    public ShortStorage(ShortBuffer datas, int index) {

    	offset=0;
    	stride=1;
    	enabled=false;
        ByteBuffer bb = ByteBuffer.allocateDirect(datas.limit() * 2);
        bb.order(ByteOrder.nativeOrder());
        data = bb.asShortBuffer();
        data.put(datas);
        this.index= index;
    }

    public void putAt(int offset, short x, short y, short z) {
        // The offset parameter is a vertex index and hides the field: vertex 4 spans shorts 12 to
        // 14, which is bytes 24 to 29.
        data.position(offset*3);
        data.put(x);
        data.put(y);
        data.put(z);
    }

    public ShortStorage(int numOfVertices) {

    	offset=0;
    	stride=1;
    	enabled=false;
        ByteBuffer bb = ByteBuffer.allocateDirect(numOfVertices * 3 * 2);
        bb.order(ByteOrder.nativeOrder());
        data = bb.asShortBuffer();
    }

    public int getIndex() {
        return index;
    }

    public void add(short x, short y, short z) {
        putAt(this.index, x, y, z);
        this.index++;
    }

    public ShortBuffer getData() {
        return data;
    }

    @Override
    public ShortStorage clone() {
        data.position(0);
        return new ShortStorage(this.data, this.getIndex());
    }
    
    public int getOffset(){
    	return offset;
    }
    
    public int getStride(){
    	return stride;
    }
    
    public boolean isEnabled(){
    	return enabled;
    }    
}
