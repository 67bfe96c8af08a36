// Stand-in for the k3d engine's position value object (MainPage only declares fields of this type).
package com.k3d.engine.vos;

public class Position {
}
