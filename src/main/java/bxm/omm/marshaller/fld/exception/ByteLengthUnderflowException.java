package bxm.omm.marshaller.fld.exception;

import java.io.IOException;

/**
 * Bytes로 변환 된 Field의 길이가 언더플로우 된 경우 발생 시키는 exception
 */
public class ByteLengthUnderflowException extends IOException {
	
	/**
	 * As an IOException it passes through stream methods that only declare IOException.
	 */
	private static final long serialVersionUID = -4670935623132608045L;

	public ByteLengthUnderflowException() {
		super();
	}
	
	public ByteLengthUnderflowException(String message) {
		super(message);
	}

}
