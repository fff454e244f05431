package bxm.omm.marshaller.fld.exception;

import java.io.IOException;

/**
 * Read 수행 시 Field을 처리 중 오류가 발생 된 경우 발생 시키는 exception
 */
public class FieldUnmarshalException extends IOException {

	/**
	 * As an IOException it surfaces from read paths that declare IOException.
	 */
	private static final long serialVersionUID = 9051193677264924287L;

	public FieldUnmarshalException() {
		super();
	}
	
	public FieldUnmarshalException(String message) {
		super(message);
	}
}
