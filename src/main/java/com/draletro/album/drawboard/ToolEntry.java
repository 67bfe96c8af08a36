/*
 * Package-private record pairing a tool's numeric id with its name.
 */
package com.draletro.album.drawboard;

class ToolEntry {
    int id;
    String name;

    public ToolEntry(int id, String name, Class clazz) {
        this.id = id;
        this.name = name;
    }
}
