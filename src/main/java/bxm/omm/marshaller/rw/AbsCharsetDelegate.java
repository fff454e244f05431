/*
 * Resolves a charset by name on construction, replacing the default, then runs an empty init hook
 * that subclasses may override.
 */
package bxm.omm.marshaller.rw;

import bxm.omm.marshaller.constants.Constants;

import java.nio.charset.Charset;

public abstract class AbsCharsetDelegate {
	public AbsCharsetDelegate(String charset) {
		this.charset = Charset.forName(charset);
		init();
	}

	protected Charset charset = Constants.DEFAULT_CHARSET;

	public final Charset getCharset() {
		return charset;
	}

	protected void init() {
	}
}
