/*
 * Builds two vertex buffers once: texture coordinates from TextureRotationUtil, and positions
 * derived from them. onDraw feeds these two buffers instead of the quad buffers passed in. The
 * program, its attribute and uniform handles and the queued draw tasks come from the library base
 * class.
 */
package jp.drasaria.cuicui.gpuimage;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.gpuimage.util.TextureRotationUtil;

/**
 * A filter drawn over a grid of Constants.NUM_OF_VERTICES_OF_ONE_SIDE cells per side instead of one
 * quad, so that a vertex shader can move parts of the picture (a warp).
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.GPUImageFilter {

    private static final int NUM = Constants.NUM_OF_VERTICES_OF_ONE_SIDE;
    /**
     * Each of the NUM by NUM cells is two triangles of three vertices; with NUM at 10 this would
     * be 600 vertices.
     */
    private static final int VERTEX_COUNT = NUM * NUM * 6;

    private final FloatBuffer mGridTextureBuffer;
    private final FloatBuffer mGridPositionBuffer;

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        float[] texture = TextureRotationUtil.getRotation(Rotation.NORMAL);
        // The position of each grid vertex is its texture coordinate moved to the -1..1 range
        // (y upwards), as the warp shader computes it.
        float[] position = new float[texture.length];
        for (int i = 0; i < texture.length; i += 2) {
            // For example, texture (0, 0) gives position (-1, 1), the top left, and (1, 1) gives
            // (1, -1).
            position[i] = texture[i] * 2f - 1f;
            position[i + 1] = 1f - texture[i + 1] * 2f;
        }
        mGridTextureBuffer = toBuffer(texture);
        mGridPositionBuffer = toBuffer(position);
    }

    private static FloatBuffer toBuffer(float[] values) {
        // glVertexAttribPointer reads direct memory in native byte order, 4 bytes per float;
        // position(0) makes it read from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Draws the grid's triangles; the given quad buffers are not used.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(getProgram());
        // Tasks queued by setters run here, after the program is in use, so their uniform writes
        // go to this program.
        runPendingOnDrawTasks();
        if (!isInitialized()) {
            return;
        }
        int position = getAttribPosition();
        // A location of -1 means the shader has no such attribute, so it is neither pointed at nor
        // enabled.
        if (position >= 0) {
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mGridPositionBuffer);
            GLES20.glEnableVertexAttribArray(position);
        }
        int coordinate = getAttribTextureCoordinate();
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, mGridTextureBuffer);
        GLES20.glEnableVertexAttribArray(coordinate);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(getUniformTexture(), 0);
        }
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, VERTEX_COUNT);
        if (position >= 0) {
            GLES20.glDisableVertexAttribArray(position);
        }
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
