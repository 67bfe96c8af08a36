package app.render;

import android.opengl.GLES20;

import com.k3d.engine.core.EngineCore;

import scene.SizedNode;

import java.nio.Buffer;

/**
 * Helpers that lay out grid mesh vertices for a node and upload them to the
 * node's vertex buffer.
 *
 * <p>{@link #applyGridOffsets} handles a 4×4 vertex grid;
 * {@link #buildGridVertices} handles a grid with any number of segments where
 * the segments within {@code gripsize} pixels of an edge keep the node's own
 * spacing and the interior segments stretch to fill the extra space.
 */
public class GridMesh {

    /**
     * Lays out a 4×4 vertex grid of {@code width × height}; the inner columns
     * and rows sit {@code stretch} thirds of the node's own size in from the edges.
     *
     * @param node    the node whose mesh is updated (provides its own size)
     * @param width   target width
     * @param height  target height
     * @param stretch how many thirds of the node's size the inner lines sit from the edges
     */
    public static void applyGridOffsets(SizedNode node, int width, int height, float stretch) {
        // Vertices are row-major: the column is vertex % 4 and the row is vertex / 4, so vertex 6
        // sits at column 2, row 1. Positions are pixels divided by 256, so width 512 puts the
        // outer columns at ±1.0. With node.width 300 and stretch 1, the inner columns move
        // 0.390625 inward. width / 2 is integer division, so 513 and 512 both give 256.
        int vertex;
        for (vertex = 0; vertex < 16; vertex++) {
            // Columns 1 and 2 sit inward from the outer edges.
            if (vertex % 4 == 0)
                node.getMesh().getVertices().setX(vertex, -((int) width / 2) / 256f);
            if (vertex % 4 == 1)
                node.getMesh().getVertices().setX(vertex, -((int) width / 2) / 256f + node.width / 3f / 256f * stretch);
            if (vertex % 4 == 2)
                node.getMesh().getVertices().setX(vertex, ((int) width / 2) / 256f - node.width / 3f / 256f * stretch);
            if (vertex % 4 == 3)
                node.getMesh().getVertices().setX(vertex, ((int) width / 2) / 256f);

            // Rows 1 and 2 sit inward from the outer edges.
            if (vertex / 4 == 0)
                node.getMesh().getVertices().setY(vertex, -((int) height / 2) / 256f);
            if (vertex / 4 == 1)
                node.getMesh().getVertices().setY(vertex, -((int) height / 2) / 256f + node.height / 3f / 256f * stretch);
            if (vertex / 4 == 2)
                node.getMesh().getVertices().setY(vertex, ((int) height / 2) / 256f - node.height / 3f / 256f * stretch);
            if (vertex / 4 == 3)
                node.getMesh().getVertices().setY(vertex, ((int) height / 2) / 256f);
        }
        ((Buffer) node.getMesh().getVertices().getData()).position(0);
        // The upload reads from the buffer's position, which the line above resets to 0. The cast
        // to Buffer keeps that call on the base-class method.
        EngineCore.uploadVertexBuffer(node.getMesh().getVertices().getData(), 4, GLES20.GL_ARRAY_BUFFER, node.vertexBufferId);
    }

    /**
     * Lays out a {@code (segments + 1) × (row_segments + 1)} vertex grid of
     * {@code width × height}: columns and rows within {@code gripsize} pixels
     * of an edge keep the node's own spacing; interior segments stretch to fill
     * the rest.
     *
     * @param node         the node whose mesh is updated (provides its own size)
     * @param gripsize     size in pixels of the fixed border
     * @param width        target width
     * @param height       target height
     * @param segments     number of column segments in the grid
     * @param row_segments number of row segments in the grid
     */
    public static void buildGridVertices(SizedNode node, int gripsize, int width,
            int height, int segments, int row_segments) {
        // Number of whole columns/rows covered by the fixed border.
        float col_width = node.width / segments;
        float row_height = node.height / row_segments;
        // Counts the whole segments that fit inside the border, truncated. For example, node.width
        // 120 and segments 12 give col_width 10, and gripsize 25 then gives 2.
        int cols_per_node_pixel = (int) (gripsize / col_width);
        int rows_per_node_pixel = (int) (gripsize / row_height);
        // Row-major layout: col is vertex % (segments + 1) and row is vertex / (segments + 1).
        // With k border segments, columns 0..k are laid out from the left edge and columns
        // segments-k..segments from the right edge, each at the node's own spacing.
        for (int vertex = 0; vertex < (segments + 1) * (row_segments + 1); vertex++) {

            // == X axis placement ==
            int col = vertex % (segments + 1);
            // A column that passes both tests takes the left branch. The interior branch therefore
            // runs only when segments - 2k is at least 2, so its divisor is never zero. Example:
            // width 240, node.width 120, segments 12 and k 2 put border columns 10 px apart, with
            // column 2 at -100 and column 10 at 100. The 8 interior segments each span (240 - 40)
            // / 8 = 25 px.
            if (col <= cols_per_node_pixel)
                node.getMesh().getVertices().setX(vertex, -(width / 2) / 256f + col * (node.width / segments) / 256f);
            else if (col >= segments - cols_per_node_pixel)
                node.getMesh().getVertices().setX(vertex, width / 2 / 256f - (segments - col) * (node.width / segments) / 256f);
            else
                // Interior column: stretch proportionally.
                node.getMesh().getVertices().setX(vertex, -(width / 2) / 256f + cols_per_node_pixel * (node.width / segments) / 256f
                        + (col - cols_per_node_pixel) * ((width - 2 * cols_per_node_pixel * (node.width / segments))
                                / (segments - 2 * cols_per_node_pixel))
                                / 256f);

            // == Y axis placement ==
            int row = vertex / (segments + 1);
            // Rows follow the same rules, using height, row_segments and rows_per_node_pixel.
            if (row <= rows_per_node_pixel)
                node.getMesh().getVertices().setY(vertex, -(height / 2) / 256f + row * (node.height / row_segments) / 256f);
            else if (row >= row_segments - rows_per_node_pixel)
                node.getMesh().getVertices().setY(vertex, height / 2 / 256f - (row_segments - row) * (node.height / row_segments) / 256f);
            else
                node.getMesh().getVertices().setY(vertex, -(height / 2) / 256f + rows_per_node_pixel * (node.height / row_segments) / 256f
                        + (row - rows_per_node_pixel) * ((height - 2 * rows_per_node_pixel * (node.height / row_segments))
                                / (row_segments - 2 * rows_per_node_pixel))
                                / 256f);
        }
        // Upload the computed positions to the GPU as the node's vertex buffer.
        ((Buffer) node.getMesh().getVertices().getData()).position(0);
        // Starts the upload at the first vertex.
        EngineCore.uploadVertexBuffer(node.getMesh().getVertices().getData(), 4, GLES20.GL_ARRAY_BUFFER, node.vertexBufferId);
    }
}
