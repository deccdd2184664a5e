package com.melrino.simcardinfo;

import g.k.a.a;
import g.k.b.f_2;

public final class FalseProvider extends f_2 implements a<Boolean> {

	/**
	 * Always returns false; this one shared instance is used wherever such a Boolean supplier is
	 * needed.
	 */
	public static final FalseProvider INSTANCE = new FalseProvider();

	public FalseProvider() {
		super(0);
	}

	@Override
	public java.lang.Boolean invoke() {
		return false;
	}
}
