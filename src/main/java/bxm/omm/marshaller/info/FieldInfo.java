/*
 * Holds the fixed-length layout of one message field: its reflected field, Java type and type
 * code, length, decimal places, fill, alignment, format text and formatter. Setting the field or
 * type derives typeValue through getTypeValue, and setting argument classes derives
 * argumentTypeValue index by index. setFormat builds the date or decimal formatter that the
 * matching getFormattedString uses, so it (or setDateFormat / setDecimalFormat) must run before
 * formatting. FieldInfoCache fills these objects from class metadata.
 */
package bxm.omm.marshaller.info;

import bxm.common.util.StringUtils;
import bxm.common.util.ThreadSafeSimpleDateFormat;
import bxm.omm.format.wrapper.BigDecimalFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.BigIntegerFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.DateFormattedWrapper;
import bxm.omm.format.wrapper.DoubleFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.FloatFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.IntegerFormattedCurrencyWrapper;
import bxm.omm.format.wrapper.LongFormattedCurrencyWrapper;
import bxm.omm.marshaller.format.OmmThreadSafeDecimalFormat;
import bxm.omm.root.IOmmObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FieldInfo {

	/**
	 * FieldInfoCache maps an align attribute of exactly "left" to ALIGN_LEFT and every other value
	 * to ALIGN_RIGHT.
	 */
	public final static int  ALIGN_LEFT 				= 0;
	public final static int  ALIGN_RIGHT 			= 1;

	/**
	 * Only FORMAT_TYPE_DATE and FORMAT_TYPE_CURRENCY make setFormat build a formatter;
	 * FORMAT_TYPE_IPADDRESS and FORMAT_TYPE_NONE are only stored.
	 */
	public final static int  FORMAT_TYPE_NONE        = -1;
	public final static int  FORMAT_TYPE_DATE        =  2;
	public final static int  FORMAT_TYPE_CURRENCY    =  3;
	public final static int  FORMAT_TYPE_IPADDRESS   =  4;

	/**
	 * Type codes returned by getTypeValue; any class it does not match gets TYPE_UNKNOWN.
	 */
	public final static int TYPE_UNKNOWN = -1;

	public final static int TYPE_STRING  =  1;
	public final static int TYPE_INTEGER =  2;
	public final static int TYPE_LONG    =  3;
	public final static int TYPE_FLOAT   =  4;
	public final static int TYPE_DOUBLE  =  5;
	public final static int TYPE_SHORT   =  6;
	public final static int TYPE_BIGDECIMAL = 10;
	public final static int TYPE_BIGINTEGER = 11;
	public final static int TYPE_BOOLEAN = 14;
	public final static int TYPE_CHARACTER = 15;
	public final static int TYPE_BYTE = 16;
	public final static int TYPE_DATE = 17;

	public final static int TYPE_DATE_WRAPPER = 18;
	public final static int TYPE_BIGDECIMAL_WRAPPER = 19;
	public final static int TYPE_BIGINTEGER_WRAPPER = 20;
	public final static int TYPE_DOUBLE_WRAPPER = 21;
	public final static int TYPE_FLOAT_WRAPPER = 22;
	public final static int TYPE_INTEGER_WRAPPER = 23;
	public final static int TYPE_LONG_WRAPPER = 24;

	public final static int TYPE_BYTE_ARRAY = 25;
	public final static int TYPE_CHARACTER_ARRAY = 26;
	
	public final static int TYPE_LIST 	=  30;
	public final static int TYPE_OMM 	=  40;

	private String fieldName = null;
	private Field field = null;
	private Class<?> type = null;
	private Class<?>[] argumentClasses = null;
	private int typeValue = TYPE_UNKNOWN;
	/**
	 * Parallel to argumentClasses: entry i is the type code of argumentClasses[i].
	 */
	private int[] argumentTypeValue = null;
	private Method arrayRefMethod = null;
	private String arrayRefName = "";
	/**
	 * Defaults to one space; FieldInfoCache replaces it with "0" for boxed numeric types when no
	 * fill is given.
	 */
	private String fill = " ";
	private int length  = 0;
	private int decimal = 0;
	private String format = "";
	private int    formatType = FORMAT_TYPE_NONE;
	private ThreadSafeSimpleDateFormat dateFormat = null;
	private OmmThreadSafeDecimalFormat decimalFormat = null;
	private int align = ALIGN_LEFT;
	
	public String getArrayRefName() {
		return arrayRefName;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
		// Keeps typeValue in step with type; for example int.class and Integer.class both give
		// TYPE_INTEGER (2).
		this.typeValue = this.getTypeValue(type);
	}

	public void setArrayRefName(String arrayRef) {
		// Whatever StringUtils.isEmpty treats as empty is stored as "", so FieldInfoCache's
		// numeric-reference check only sees real text.
		this.arrayRefName = StringUtils.isEmpty(arrayRef)?"":arrayRef;
	}

	public Method getArrayRefMethod() {
		return arrayRefMethod;
	}

	public void setArrayRefMethod(Method method) {
		this.arrayRefMethod = method;
	}

	public Class<?>[] getArgumentClasses() {
		return argumentClasses;
	}

	public void setArgumentClasses(Class<?>[] argumentClasses) {
		this.argumentClasses = argumentClasses;

		// A null or empty array leaves any earlier argumentTypeValue in place rather than clearing
		// it.
		if(argumentClasses != null && argumentClasses.length > 0){
			int size = argumentClasses.length;
			argumentTypeValue = new int[size];
			for(int i = 0; i < size; i++){
				argumentTypeValue[i] = this.getTypeValue(argumentClasses[i]);
			}
		}
	}

	public String getFieldName() {
		return fieldName;
	}

	public Field getField() {
		return field;
	}
	
	public void setFieldName(String name){
		fieldName = name;
	}
	
	public void setField(Field field){
		this.field = field;
		// field must be non-null; type and typeValue then follow the field's declared type, which
		// FieldInfoCache may differ from in argumentClasses.
		setType(field.getType());
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public String getFill() {
		return fill;
	}

	public void setFill(String f) {
		// Null is refused but an empty string is accepted and stored as is.
		if(f == null) throw new RuntimeException("Fill cannot be null");
		fill = f;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getDecimal() {
		return decimal;
	}

	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}

	public String getFormat() {
		return format;
	}
	
	/**
	 * format must not be null; it is trimmed. Only the date and currency types build a formatter;
	 * other types leave any earlier formatter in place.
	 */
	public void setFormat(String format,int formatType){
		// format must be non-null; trimming means " #,##0 " and "#,##0" build the same formatter.
		this.format = format.trim();
		this.formatType = formatType;
		switch(formatType){
			case FORMAT_TYPE_DATE:
				this.dateFormat = new ThreadSafeSimpleDateFormat(this.format);
				break;
			case FORMAT_TYPE_CURRENCY:
				this.decimalFormat = new OmmThreadSafeDecimalFormat(this.format);
				break;
		}
	}

	public String getFormattedString(Date value){
		// Needs dateFormat from setFormat with FORMAT_TYPE_DATE or from setDateFormat; otherwise
		// dateFormat is still null here.
		return dateFormat.format(value);
	}

	/**
	 * Needs decimalFormat from setFormat with FORMAT_TYPE_CURRENCY or from setDecimalFormat.
	 */
	public String getFormattedString(Number value){
		return decimalFormat.format(value);
	}

	public int getFormatType(){
		return formatType;
	}
	
	public int getTypeValue() {
		return typeValue;
	}

	public ThreadSafeSimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(ThreadSafeSimpleDateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public OmmThreadSafeDecimalFormat getDecimalFormat() {
		return decimalFormat;
	}

	public void setDecimalFormat(OmmThreadSafeDecimalFormat decimalFormat) {
		this.decimalFormat = decimalFormat;
	}

	/**
	 * Overrides the code without touching type, so the two can disagree until setType or setField
	 * runs again.
	 */
	public void setTypeValue(int typeValue) {
		this.typeValue = typeValue;
	}

	public int[] getArgumentTypeValue() {
		return argumentTypeValue;
	}

	public void setArgumentTypeValue(int[] argumentTypeValue) {
		this.argumentTypeValue = argumentTypeValue;
	}

	/**
	 * Only List and IOmmObject are matched by isAssignableFrom, so ArrayList gives TYPE_LIST and
	 * any IOmmObject implementation gives TYPE_OMM; a type that is both gets TYPE_LIST because
	 * List is tested first. The rest need an exact class, so java.sql.Timestamp, a Date subclass,
	 * gives TYPE_UNKNOWN.
	 */
	private int getTypeValue(Class<?> type){
		if(type == Integer.class || type == int.class) return TYPE_INTEGER;
		if(type == Long.class || type == long.class) return TYPE_LONG;
		if(type ==  Float.class || type == float.class) return TYPE_FLOAT;
		if(type == Double.class || type == double.class) return TYPE_DOUBLE;
		if(type == BigDecimal.class) return TYPE_BIGDECIMAL;
		if(type == BigInteger.class) return TYPE_BIGINTEGER;
		if(List.class.isAssignableFrom(type)) return TYPE_LIST;
		if(IOmmObject.class.isAssignableFrom(type)) return TYPE_OMM;
		if(type == String.class) return TYPE_STRING;
		if(type == boolean.class || type == Boolean.class) return TYPE_BOOLEAN;
		if(type == char.class || type == Character.class) return TYPE_CHARACTER;
		if(type == byte.class || type == Byte.class) return TYPE_BYTE;
		if(type == short.class || type == Short.class) return TYPE_SHORT;
		if(type == Date.class) return TYPE_DATE;
		if(type == DateFormattedWrapper.class) return TYPE_DATE_WRAPPER;
		if(type == BigDecimalFormattedCurrencyWrapper.class) return TYPE_BIGDECIMAL_WRAPPER;
		if(type == BigIntegerFormattedCurrencyWrapper.class) return TYPE_BIGINTEGER_WRAPPER;
		if(type == DoubleFormattedCurrencyWrapper.class) return TYPE_DOUBLE_WRAPPER;
		if(type == FloatFormattedCurrencyWrapper.class) return TYPE_FLOAT_WRAPPER;
		if(type == IntegerFormattedCurrencyWrapper.class) return TYPE_INTEGER_WRAPPER;
		if(type == LongFormattedCurrencyWrapper.class) return TYPE_LONG_WRAPPER;
		if(type == byte[].class) return TYPE_BYTE_ARRAY;
		if(type == char[].class) return TYPE_CHARACTER_ARRAY;

		return TYPE_UNKNOWN;
	}

	@Override
	public String toString() {
		// Builds a single-line dump of every field, ending in a newline so several can be joined
		// for logging.
		StringBuilder builder = new StringBuilder();
		builder.append("FieldInfo [fieldName=").append(fieldName)
				.append(", field=").append(field).append(", type=")
				.append(type).append(", argumentClasses=")
				.append(Arrays.toString(argumentClasses))
				.append(", typeValue=").append(typeValue)
				.append(", argumentTypeValue=")
				.append(Arrays.toString(argumentTypeValue))
				.append(", method=").append(arrayRefMethod)
				.append(", arrayRefName=").append(arrayRefName)
				.append(", fill=").append(fill).append(", length=")
				.append(length).append(", decimal=").append(decimal)
				.append(", format=").append(format).append(", formatType=")
				.append(formatType).append(", dateFormat=").append(dateFormat)
				.append(", decimalFormat=").append(decimalFormat)
				.append(", align=").append(align).append("]\n");
		return builder.toString();
	}
}
