package bxm.omm.marshaller.fld.exception;

import java.io.IOException;

/**
 * 필드를 쓰기 수행 할 경우 발생 시키는 exception
 */
public class FieldMarshalException extends IOException {
	
	/**
	 * As an IOException it surfaces from write paths that declare IOException.
	 */
	private static final long serialVersionUID = 6507469510849855362L;

	public FieldMarshalException() {
		super();
	}
	
	public FieldMarshalException(String message) {
		super(message);
	}

}
