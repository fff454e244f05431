package bxm.omm.marshaller.fld.exception;

import java.io.IOException;

/**
 * Bytes로 변환 된 Field의 길이가 오버플로우 된 경우 발생 시키는 exception
 */
public class ByteLengthOverflowException extends IOException {
	
	/**
	 * As an IOException it passes through stream methods that only declare IOException.
	 */
	private static final long serialVersionUID = -7892333472382709542L;

	public ByteLengthOverflowException() {
		super();
	}
	
	public ByteLengthOverflowException(String message) {
		super(message);
	}

}
