/*
 * Creates OMM objects through their no-argument constructors and, in FILL_EMPTY_OBJECT mode,
 * replaces each null field with a default. fillEmptyObject reads field metadata from a
 * FieldInfoCache, sets defaults from createDefaultValue, recurses into nested OMM objects and
 * appends arrayGenCount generated elements to list fields. The mode and count are instance
 * settings read during each call, so set them before createInstance.
 */
package bxm.omm.marshaller.util;

import bxm.omm.marshaller.constants.Constants;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.marshaller.info.MarshalInfo;
import bxm.omm.root.IOmmObject;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 리플렉션을 이용하여 OMM Object 생성
 * <pre>        
 *   사용법 : new OmmInstanceCreator().createInstance(ReqOMM.class)  cast as  ReqOMM
 *  </pre>
 */

public class OmmInstanceCreator {
    /**
     * DEFAULT returns the bare instance; FILL_EMPTY_OBJECT also fills its null fields.
     */
    public static enum Type {
        DEFAULT,
        FILL_EMPTY_OBJECT
    }
    private int arrayGenCount = 0;
    private Type type = Type.DEFAULT;
    
    /**
     * Array 타입 field에 대해서 instance 생성시 몇번이나 생성할건지에 대한 카운트 지정
     * default는 0
     */
    public int getArrayGenCount() {
        return arrayGenCount;
    }

    public void setArrayGenCount(int arrayGenCount) {
        this.arrayGenCount = arrayGenCount;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public final <T extends IOmmObject> T createInstance(Class<T> clazz) throws Exception {
        // Class.newInstance needs an accessible no-argument constructor and passes on anything
        // that constructor throws.
        T omm =  ((Class<T>)clazz).newInstance();
        if (type == Type.FILL_EMPTY_OBJECT) {
            fillEmptyObject(omm);
        }
        return omm;
    }
    
    @SuppressWarnings("unchecked")
    private final void fillEmptyObject(IOmmObject omm) throws Exception {
        // A new cache is built and the class registered on every call, including each recursive
        // call.
        FieldInfoCache cache = new FieldInfoCache();
        cache.regist((Class) omm.getClass());
        
        MarshalInfo info = cache.get((Class) omm.getClass());
        for(FieldInfo fi : info.getFis()) {
            Object obj = omm.get(fi.getFieldName());
            if (obj == null) {
                // A null field gets a default chosen by its type code: a new object for code 40,
                // a new list for code 30, both filled below.
                obj = fi.getTypeValue() == FieldInfo.TYPE_OMM ? fi.getType().newInstance()
                        : fi.getTypeValue() == FieldInfo.TYPE_LIST ? new ArrayList<Object>() : createDefaultValue(fi.getTypeValue());
                omm.set(fi.getFieldName(), obj);
            }
            // 40: nested OMM object, 30: array field
            if (fi.getTypeValue() == FieldInfo.TYPE_OMM) {
                // Recursion follows nested objects and ends only if the object graph has no
                // cycle.
                fillEmptyObject((IOmmObject) obj);
            } else if (fi.getTypeValue() == FieldInfo.TYPE_LIST) {
                // Elements are appended whether the list was just created or already held values,
                // so a list with one element and arrayGenCount 2 ends with three; a count of 0 or
                // less adds none.
                for(int i = 0; i < arrayGenCount; i++) {
                    // The element type is the list field's first type argument, e.g. String for
                    // List<String>; OMM element types are built through createInstance, and others
                    // through their type code.
                    Class<?> c = fi.getArgumentClasses()[0];
                    List<Object> list = (List<Object>)obj;
                    if (IOmmObject.class.isAssignableFrom(c)) {
                        // createInstance already fills the new element.
                        IOmmObject element = (IOmmObject)createInstance((Class<? extends IOmmObject>) c);
                        list.add(element);
                    } else {
                        list.add(createDefaultValue(fi.getArgumentTypeValue()[0]));
                    }
                }
            }

        }
        
        
    }
    
    /**
     * Maps a FieldInfo type code to a default: literal zeros for the numeric wrapper codes, shared
     * constants for the primitive codes and BigInteger, an empty string or empty array where
     * relevant, false for boolean, and the current time as java.sql.Date for both date codes. An
     * unknown code throws a plain Exception, which stops the filling.
     */
    private Object createDefaultValue(final int typeValue) throws Exception {
        switch(typeValue) {
        case FieldInfo.TYPE_INTEGER_WRAPPER:
            return 0;
        case FieldInfo.TYPE_LONG_WRAPPER:
            return 0L;
        case FieldInfo.TYPE_DOUBLE_WRAPPER:
            return 0.0d;
        case FieldInfo.TYPE_FLOAT_WRAPPER:
            return 0.0f;
        case FieldInfo.TYPE_FLOAT:
            return Constants.DefaultValue.FLOAT;        
        case FieldInfo.TYPE_DOUBLE:
            return Constants.DefaultValue.DOUBLE;
        case FieldInfo.TYPE_BIGDECIMAL_WRAPPER:
            return BigDecimal.ZERO;
        case FieldInfo.TYPE_BIGINTEGER_WRAPPER:
            return Constants.DefaultValue.BIGINTEGER;
        case FieldInfo.TYPE_DATE_WRAPPER:
            return new Date (System.currentTimeMillis());
        case FieldInfo.TYPE_DATE:
            return new Date (System.currentTimeMillis());
            
        case FieldInfo.TYPE_SHORT:
            return Constants.DefaultValue.SHORT;
        case FieldInfo.TYPE_BYTE:
            return Constants.DefaultValue.BYTE;
        case FieldInfo.TYPE_LONG:
            return Constants.DefaultValue.LONG;
        case FieldInfo.TYPE_INTEGER:
            return Constants.DefaultValue.INTEGER;
        case FieldInfo.TYPE_STRING:            
            return "";
        case FieldInfo.TYPE_CHARACTER:
            return Constants.DefaultValue.CHARACTER;
        case FieldInfo.TYPE_CHARACTER_ARRAY:
            return new char[0];
        case FieldInfo.TYPE_BYTE_ARRAY:
            return new byte[0];
        case FieldInfo.TYPE_BOOLEAN:
            return Boolean.FALSE;
        case FieldInfo.TYPE_BIGDECIMAL:
            return BigDecimal.ZERO;
        case FieldInfo.TYPE_BIGINTEGER:
            return Constants.DefaultValue.BIGINTEGER;
        default:
            throw new Exception("IDWK");        
        }        
    }
    
}
