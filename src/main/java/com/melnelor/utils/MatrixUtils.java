package com.melnelor.utils;

import android.graphics.Matrix;

/**
 * Reads android.graphics.Matrix values through getValues() into nine-float arrays, where index 0
 * is the x scale.
 */
public abstract class MatrixUtils {
	/**
	 * 
	 * @param matrix1
	 * @param matrix2
	 * @return matrix1.scaleX <=> matrix2.scaleX
	 */
	public static int compareScaleX(Matrix matrix1, Matrix matrix2) {
		float[] matrixValues1 = new float[9];
		float[] matrixValues2 = new float[9];
		matrix1.getValues(matrixValues1);
		matrix2.getValues(matrixValues2);
		return Float.compare(matrixValues1[0], matrixValues2[0]);
	}

	public static boolean equals(Matrix matrix1, Matrix matrix2) {
		float[] matrixValues1 = new float[9];
		float[] matrixValues2 = new float[9];
		matrix1.getValues(matrixValues1);
		matrix2.getValues(matrixValues2);
		for (int i = 0; i < 9; i++) {
			// Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
			if (Float.compare(matrixValues1[i], matrixValues2[i]) != 0) {
				return false;
			}
		}
		return true;
	}

	public static float getScaleXRatio(Matrix matrix1, Matrix matrix2) {
		float[] matrixValues1 = new float[9];
		float[] matrixValues2 = new float[9];
		matrix1.getValues(matrixValues1);
		matrix2.getValues(matrixValues2);
		// Gives matrix2's x scale over matrix1's, for example 3 over 2 gives 1.5; a zero scale in
		// matrix1 gives infinity or NaN.
		return matrixValues2[0]/matrixValues1[0];
	}
	
	public static float getScaleX(Matrix matrix1) {
		float[] matrixValues = new float[9];
		matrix1.getValues(matrixValues);
		return matrixValues[0];
	}
}
