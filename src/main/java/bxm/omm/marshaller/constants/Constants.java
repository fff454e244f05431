package bxm.omm.marshaller.constants;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * <pre>
 * 1. 클래스명   : Constants.java
 * 2. 클래스설명 : omm constants
 * </pre>
 */
public class Constants {
	
	/**
	 * byte null 표현
	 **/
	public static final byte NULL_BYTE = (byte) 0x00;
	public static final String STRING_EMPTY = "";
	public static final boolean WITH_DOT= false;
	
	/** 
	 * clob 시작 태그(<clob>)의 길이
	 * */
	public static final int CLOB_LENGTH = 6;
	
	/**
	 * Every Java platform must support UTF-8, so this lookup does not fail when the class loads.
	 */
	public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
	
	/**
	 * "<clob>" is 6 characters long, which matches CLOB_LENGTH.
	 */
	public static final String CLOB_START = "<clob>";
	public static final String CLOB_END = "</clob>";
	
	public static final String BLOB_START = "<blob>";
	public static final String BLOB_END = "</blob>";
	
	public static char DB_QUOT = '\"';
	
	/**
	 * 길이 기본값 설정
	 */
	public static class DefaultLenth {
		/** integer 디폴트 길이 */
	 	public final static int INT = 32;
	 	/** boolean 디폴트 길이 */
	 	public final static int BOOLEAN = 8;
	 	/** short 디폴트 길이 */
	 	public final static int SHORT = 16;
	 	/** float 디폴트 길이 */
	 	public final static int FLOAT = 32;
	 	/** long 디폴트 길이 */
	 	public final static int LONG = 64;
	 	/** double 디폴트 길이 */
	 	public final static int DOUBLE = 64;
	 	/** byte 디폴트 길이 */
	 	public final static int BYTE = 8;	
	 	/** character 디폴트 길이*/
	 	public final static int CHARACTER = 16;
	}
	
	/**
	 * 기본값 설정
	 */
	public static class DefaultValue {    
	    public static final boolean BOOLEAN = false;
	    public static final byte BYTE = 0; 
	    /**
	     * 00 is an octal literal and has the same value as 0.
	     */
	    public static final short SHORT = 00;
	    public static final int INTEGER = 00;
	    public static final long LONG = 00;
	    public static final double DOUBLE = 00D;
	    public static final float FLOAT = 00f;  
	    public static final char CHARACTER = 'c';
	    public static final String STRING = STRING_EMPTY;
	    /**
	     * BigInteger and BigDecimal are immutable, so one shared instance serves every use.
	     */
	    public static final BigInteger BIGINTEGER = new BigInteger("0");
	    public static final BigDecimal BIGDECIMAL = new BigDecimal("0");
	}
	
	/**
	 * 헤더 설정
	 */
	public class Header {		
		 /** 레코드 수 길이 */
		 public static final int RECORD_COUNT_LENGTH = 4;
		 /** 데이터 길이 */
		 public static final int DATA_LENGTH = 4;
		 /** body 내 데이터 필드 디폴트 길이 */
		 public static final int DEFAULT_DATA_FIELD_LENGTH = 100;
	}
	
	/**
	 * 패딩 부문
	 **/
	public enum Padding {
		LEFT, RIGHT	  
	}
	
}
