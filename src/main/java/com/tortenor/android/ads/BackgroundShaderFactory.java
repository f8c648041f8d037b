/*
 * Supplies the vertical gradient drawn behind text ads.
 */
package com.tortenor.android.ads;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

final class BackgroundShaderFactory extends ShapeDrawable.ShaderFactory {

	public final Shader resize(int width, int height) {

		// Black at the top, gray at 10% of the height, back to black by 40% and black to the
		// bottom; a new shader is built on each resize.
		return new LinearGradient(0, 0, 0, height, new int[] { Color.BLACK, Color.GRAY, Color.BLACK, Color.BLACK }, new float[] { 0, .1f, .4f, 1 }, Shader.TileMode.REPEAT);
	}

}
