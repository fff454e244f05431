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
     * DEFAULT only constructs the object. FILL_EMPTY_OBJECT also sets null fields to defaults and
     * fills nested objects and lists.
     */
    public static enum Type {
        DEFAULT,
        FILL_EMPTY_OBJECT
    }
    /**
     * Each fill appends this many elements to every non-null list field, on top of what it already
     * holds; 0 leaves lists unchanged.
     */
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
        // newInstance needs an accessible no-argument constructor, and its exceptions propagate.
        T omm =  ((Class<T>)clazz).newInstance();
        if (type == Type.FILL_EMPTY_OBJECT) {
            fillEmptyObject(omm);
        }
        return omm;
    }
    
    @SuppressWarnings("unchecked")
    private final void fillEmptyObject(IOmmObject omm) throws Exception {
        // A new FieldInfoCache is built on every call, including each recursive one.
        FieldInfoCache cache = new FieldInfoCache();
        cache.regist((Class) omm.getClass());
        
        MarshalInfo info = cache.get((Class) omm.getClass());
        for(FieldInfo fi : info.getFis()) {
            Object obj = omm.get(fi.getFieldName());
            if (obj == null) {
                // A null field gets a default chosen by its type code: a new object for code 40,
                // a new list for code 30, both filled below.
                obj = fi.getTypeValue() == 40 ? fi.getType().newInstance()
                        : fi.getTypeValue() == 30 ? new ArrayList<Object>() : createDefaultValue(fi.getTypeValue());
                omm.set(fi.getFieldName(), obj);
            }
            // 40: nested OMM object, 30: array field
            if (fi.getTypeValue() == 40) {
                // Recursion follows nested objects and ends only if the object graph has no
                // cycle.
                fillEmptyObject((IOmmObject) obj);
            } else if (fi.getTypeValue() == 30) {
                for(int i = 0; i < arrayGenCount; i++) {
                    // Only the first type argument is used, so the field must declare one.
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
     * Maps a field type code to a default value; an unknown code throws. Codes 17 and 18 return a
     * java.sql.Date at the current time, so results differ from call to call.
     */
    private Object createDefaultValue(final int typeValue) throws Exception {
        switch(typeValue) {
        case 23:
            return 0;
        case 24:
            return 0L;
        case 21:
            return 0.0d;
        case 22:
            return 0.0f;
        case 4:
            return (float)0;        
        case 5:
            return (double)0;
        case 19:
            return BigDecimal.ZERO;
        case 20:
            return Constants.DefaultValue.BIGINTEGER;
        case 18:
            return new Date (System.currentTimeMillis());
        case 17:
            return new Date (System.currentTimeMillis());
            
        case 6:
            return (short)0;
        case 16:
            return (byte)0;
        case 3:
            return (long)0;
        case 2:
            return (int)0;
        case 1:            
            return "";
        case 15:
            return (char)99;
        case 26:
            return new char[0];
        case 25:
            return new byte[0];
        case 14:
            return Boolean.FALSE;
        case 10:
            return BigDecimal.ZERO;
        case 11:
            return Constants.DefaultValue.BIGINTEGER;
        default:
            throw new Exception("IDWK");        
        }        
    }
    
}
