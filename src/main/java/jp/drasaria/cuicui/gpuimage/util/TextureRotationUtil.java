/*
 * Builds, once when the class loads, texture coordinate tables in four orientations for a grid of
 * num by num cells, where num is Constants.NUM_OF_VERTICES_OF_ONE_SIDE, and hands one out by
 * rotation. Each cell is two triangles of six vertices: a corner, its neighbour along x, its
 * neighbour along y, then those two neighbours again and the opposite corner. Each table therefore
 * holds num*num*12 floats. The rotated tables visit cells in the same order but start each cell
 * from a different texture corner.
 */
package jp.drasaria.cuicui.gpuimage.util;

import android.graphics.PointF;

import java.math.BigDecimal;

import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.util.LogUtil;

public class TextureRotationUtil {
	private static final String TAG = TextureRotationUtil.class.getSimpleName();
    /**
     * These are evaluated in declaration order at class load; a num of 0 makes the BigDecimal
     * division below throw, which fails class initialisation.
     */
    public static final float TEXTURE_NO_ROTATION[] = makeCoordsNoRotation(Constants.NUM_OF_VERTICES_OF_ONE_SIDE);
    public static final float TEXTURE_ROTATED_90[] = makeCoordsRotation90(Constants.NUM_OF_VERTICES_OF_ONE_SIDE);
    public static final float TEXTURE_ROTATED_180[] = makeCoordsRotation180(Constants.NUM_OF_VERTICES_OF_ONE_SIDE);
    public static final float TEXTURE_ROTATED_270[] = makeCoordsRotation270(Constants.NUM_OF_VERTICES_OF_ONE_SIDE);

    /*
     * Builds texture coordinates for a num x num grid of cells,
     * each cell made of two triangles (6 vertices, 2 values each).
     */
    private static float[] makeCoordsNoRotation(int num) {
    	float[] coords;
    	coords = new float[num*num*6*2];
    	int index = 0;
    	
    	BigDecimal divide = new BigDecimal(num);
    	BigDecimal divided = new BigDecimal("1.0");
    	// The gap is rounded half-up to two decimals, so num=4 gives 0.25 but num=3 gives 0.33,
    	// while the rotated tables use the unrounded float 1/num.
    	BigDecimal gap = divided.divide(divide, 2, BigDecimal.ROUND_HALF_UP);
    	
    	for(int j=0; j<num; j++ ) {
    		for (int i=0; i<num; i++) {
    			BigDecimal stX = new BigDecimal("0.0").add(gap.multiply(new BigDecimal(i)));
    			// Rows run from y=1 toward 0 and i steps across x; with num=2 the first cell is
    			// (0,1),(0.5,1),(0,0.5),(0.5,1),(0,0.5),(0.5,0.5).
    			BigDecimal stY = new BigDecimal("1.0").subtract(gap.multiply(new BigDecimal(j)));

                coords[index] = stX.floatValue();
                coords[index+1] = stY.floatValue();

                coords[index+2] = stX.add(gap).floatValue();
                coords[index+3] = stY.floatValue();

                coords[index+4] = stX.floatValue();
                coords[index+5] = stY.subtract(gap).floatValue();

                // Slots 6 to 9 repeat the second and third vertices, so the two triangles share
                // the cell's diagonal.
                coords[index+6] = coords[index+2];
                coords[index+7] = coords[index+3];

                coords[index+8] = coords[index+4];
                coords[index+9] = coords[index+5];

                coords[index+10] = stX.add(gap).floatValue();
                coords[index+11] = stY.subtract(gap).floatValue();
                
                index += 12;
    		}
    	}
    	return coords;
    }

    private static float[] makeCoordsRotation90(int num) {
    	float[] coords;
    	coords = new float[num*num*6*2];
    	int index = 0;
    	
    	float gap = 1/(float)num;
    	
    	PointF st = new PointF();
    	
    	for(int j=0; j<num; j++ ) {
    		for (int i=0; i<num; i++) {
    			// Row index j now drives x and column i drives y, a quarter turn of the unrotated
    			// layout; with num=2 the first cell is
    			// (1,1),(1,0.5),(0.5,1),(1,0.5),(0.5,1),(0.5,0.5).
    			st.x = 1.0f - (float)j*gap;
    			st.y = 1.0f - (float)i*gap;
                coords[index] = st.x;
                coords[index+1] = st.y;

                coords[index+2] = st.x;
                coords[index+3] = st.y - gap;

                coords[index+4] = st.x - gap;
                coords[index+5] = st.y;

                coords[index+6] = coords[index+2];
                coords[index+7] = coords[index+3];

                coords[index+8] = coords[index+4];
                coords[index+9] = coords[index+5];

                coords[index+10] = st.x - gap;
                coords[index+11] = st.y - gap;
                
                index += 12;
    		}
    	}
    	return coords;
    }

    private static float[] makeCoordsRotation180(int num) {
    	float[] coords;
    	coords = new float[num*num*6*2];
    	int index = 0;
    	
    	float gap = 1/(float)num;
    	
    	PointF st = new PointF();
    	
    	for(int j=0; j<num; j++ ) {
    		for (int i=0; i<num; i++) {
    			// Both axes are mirrored against the unrotated table, so with num=2 the first cell
    			// starts at (1,0) and ends at (0.5,0.5).
    			st.x = 1.0f - (float)i*gap;
    			st.y = 0.0f + (float)j*gap;
                coords[index] = st.x;
                coords[index+1] = st.y;

                coords[index+2] = st.x - gap;
                coords[index+3] = st.y;

                coords[index+4] = st.x;
                coords[index+5] = st.y + gap;

                coords[index+6] = coords[index+2];
                coords[index+7] = coords[index+3];

                coords[index+8] = coords[index+4];
                coords[index+9] = coords[index+5];

                coords[index+10] = st.x - gap;
                coords[index+11] = st.y + gap;
                
                index += 12;
    		}
    	}
    	return coords;
    }

    private static float[] makeCoordsRotation270(int num) {
    	float[] coords;
    	coords = new float[num*num*6*2];
    	int index = 0;
    	
    	float gap = 1/(float)num;
    	
    	PointF st = new PointF();
    	
    	for(int j=0; j<num; j++ ) {
    		for (int i=0; i<num; i++) {
    			// As in the 90-degree table, j drives x and i drives y, but both count up from 0;
    			// with num=2 the first cell is (0,0),(0,0.5),(0.5,0),(0,0.5),(0.5,0),(0.5,0.5).
    			st.x = 0.0f + (float)j*gap;
    			st.y = 0.0f + (float)i*gap;
                coords[index] = st.x;
                coords[index+1] = st.y;

                coords[index+2] = st.x;
                coords[index+3] = st.y + gap;

                coords[index+4] = st.x + gap;
                coords[index+5] = st.y;

                coords[index+6] = coords[index+2];
                coords[index+7] = coords[index+3];

                coords[index+8] = coords[index+4];
                coords[index+9] = coords[index+5];

                coords[index+10] = st.x + gap;
                coords[index+11] = st.y + gap;
                
                index += 12;
    		}
    	}
    	return coords;
    }

    /**
     * The class has only static members, and the private constructor stops instances from being
     * made.
     */
    private TextureRotationUtil() {
    }

    public static float[] getRotation(final Rotation rotation) {
        float[] rotatedTex = TEXTURE_NO_ROTATION;

        // Any value other than the three listed, NORMAL included, falls through to the unrotated
        // table. The returned array is the shared static field itself, so writing into it changes
        // it for every later caller.
        switch (rotation) {
            case ROTATION_90:
            	LogUtil.d(TAG, "ROTATION_90");
                rotatedTex = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
            	LogUtil.d(TAG, "ROTATION_180");
                rotatedTex = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
            	LogUtil.d(TAG, "ROTATION_270");
                rotatedTex = TEXTURE_ROTATED_270;
                break;
            default:
            	LogUtil.d(TAG, "NO_ROTATION");
            	rotatedTex = TEXTURE_NO_ROTATION;
                break;
        }
        return rotatedTex;
    }
}
