/*
 * A stateless Kotlin no-argument function whose invoke always returns false; MainActivity passes
 * its shared INSTANCE to FallbackNavigateUpListener.
 */
package com.melrino.simcardinfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FalseProvider extends Lambda<Boolean> implements Function0<Boolean> {

	public static final FalseProvider INSTANCE = new FalseProvider();

	public FalseProvider() {
		super(0);
	}

	@Override
	public java.lang.Boolean invoke() {
		return false;
	}
}
